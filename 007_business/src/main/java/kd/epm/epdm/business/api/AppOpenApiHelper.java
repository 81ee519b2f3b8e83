package kd.epm.epdm.business.api;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.business.olap.CalculateSQLBuilder;
import kd.epm.epbs.business.olap.OlapServiceHelper;
import kd.epm.epbs.business.olap.api.QueryOlapDataParam;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/**
 * 各应用的开放接口：查询应用下模型的多维数据
 */
public class AppOpenApiHelper {
    private static final AppOpenApiHelper INSTANCE = new AppOpenApiHelper();

    /**
     * 应用（AppTypeEnum）的接口；其他应用抛出异常
     */
    public static AppOpenApiHelper get(String appNum) {
        if (AppTypeEnum.getEnumByAppnum(appNum) == null) {
            throw new KDBizException(ResManager.loadKDString("应用%s不支持多维数据查询。", "AppOpenApiHelper_0", "epm-epdm-business", appNum));
        }
        return INSTANCE;
    }

    /**
     * 模型（须属于该应用）多维库中满足过滤条件的数据：每行为维度 -> 成员及度量值（value）
     */
    public CustomApiResult<Object> queryOlapDatas(String appNum, String modelNum, QueryOlapDataParam param) {
        EpbsModelCacheHelper.get(modelNum, appNum);
        CalculateSQLBuilder builder = new CalculateSQLBuilder();
        builder.setCube(modelNum);
        if (param != null) {
            builder.setFilters(param.getFilter());
        }
        return CustomApiResult.success(OlapServiceHelper.queryData(builder).getRows());
    }
}
