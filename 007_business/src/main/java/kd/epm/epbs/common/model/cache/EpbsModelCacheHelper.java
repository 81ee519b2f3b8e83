package kd.epm.epbs.common.model.cache;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 读取模型数据
 */
public class EpbsModelCacheHelper {

    public static EpbsModelCache get(Long modelId) {
        return get(BusinessDataServiceHelper.load("epbs_model", "id", new QFilter("id", "=", modelId).toArray()), modelId);
    }

    public static EpbsModelCache get(String number, String appNum) {
        return get(BusinessDataServiceHelper.load("epbs_model", "id",
                new QFilter("number", "=", number).and("srcappnum", "=", appNum).toArray()), number);
    }

    private static EpbsModelCache get(DynamicObject[] models, Object key) {
        if (models.length == 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("模型%s不存在。", "EpbsModelCacheHelper_1", "epm-epbs-common"), key));
        }
        return new EpbsModelCache(models[0]);
    }
}
