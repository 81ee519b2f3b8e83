/*
 * Shortcut to the ModelBean held by the model cache for a model id.
 */
package kd.epm.epbs.common.cache.model;

import kd.epm.epbs.common.model.bean.ModelBean;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public class ModelCacheHelper {

    public static ModelBean getModel(Long modelId) {
        return EpbsModelCacheHelper.get(modelId).getModel();
    }
}
