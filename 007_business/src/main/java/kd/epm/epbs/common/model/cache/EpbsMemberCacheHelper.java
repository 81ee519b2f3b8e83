/*
 * Builds the member cache for one dimension of a model. It finds the dimension by number in the
 * model cache, loads that dimension's records from its type's member tree entity, and maps the
 * model's view numbers to their ids.
 */
package kd.epm.epbs.common.model.cache;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ViewBean;

public class EpbsMemberCacheHelper {

    /**
     * 读取模型下某维度的成员树
     */
    public static EpbsMemberCache get(Long modelId, String dimNumber) {
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
        // An unknown dimension number throws KDBizException naming the model and the dimension.
        DimensionBean dim = modelCache.getDimensionCollection().stream().filter(d -> d.getNumber().equals(dimNumber)).findFirst()
                .orElseThrow(() -> new KDBizException(String.format(ResManager.loadKDString("模型%1$s不存在维度%2$s。",
                        "EpbsModelCache_1", "epm-epbs-common"), modelCache.getModel().getNumber(), dimNumber)));
        // Members are loaded fresh on every call, filtered by dimension id. Collectors.toMap
        // throws IllegalStateException if two views share a number.
        return new EpbsMemberCache(Arrays.stream(BusinessDataServiceHelper.load(dim.getDimType().getMemberTreemodel(), "id",
                new QFilter("dimension", "=", dim.getId()).toArray())).map(MemberBean::new).collect(Collectors.toList()),
                modelCache.getViewCollection().stream().collect(Collectors.toMap(ViewBean::getNumber, ViewBean::getId)));
    }
}
