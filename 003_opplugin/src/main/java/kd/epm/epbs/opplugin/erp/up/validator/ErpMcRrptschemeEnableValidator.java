/*
 * Blocks enabling a scheme that is already enabled or whose main group interface cannot be
 * reached. For each disabled scheme it asks a remote web API about the target model, using tenant
 * information built from the scheme's model and bizmodel. The answer is kept per target model in a
 * map that lives for one validate call, so each target model is queried at most once.
 */
package kd.epm.epbs.opplugin.erp.up.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.epbs.business.erp.report.bean.McRptSchemeBean;
import kd.epm.epbs.business.model.openapi.QueryNameNumberDBWebApiService;
import kd.epm.epbs.common.openapi.csty.CstyTenantInfo;
import kd.epm.epbs.common.util.IDUtils;

public class ErpMcRrptschemeEnableValidator extends AbstractValidator {

    @Override
    public void validate() {
        Map<Long,Boolean> resultMap = new HashMap<>(16);
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            boolean enable = dataEntity.getBoolean("enable");
            if(enable){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("方案%1$s已启用，无需启用。",
                        "ErpMcRrptschemeEnableValidator_0", "epm-epbs-opplugin", new Object[]{dataEntity.getString("number")}));
            }else {
                // 查询主集团是否能调用接口
                Long targetModelId = dataEntity.getLong("tarmodel");
                // A cached answer is reused without a new call, even when this scheme's model and
                // bizmodel differ from those of the scheme that filled the cache. For example, if
                // two disabled schemes share a tarmodel and the first lookup fails, both get the
                // error, but the remote API is called only once.
                if(resultMap.containsKey(targetModelId)){
                    if(!resultMap.get(targetModelId)){
                        addErrorMessage(extendedDataEntity, ResManager.loadKDString("方案%1$s主集团接口不可用，不允许启用。",
                                "ErpMcRrptschemeEnableValidator_1", "epm-epbs-opplugin", new Object[]{dataEntity.getString("number")}));
                    }
                }else if(!masterConfigisEnable(resultMap, targetModelId, McRptSchemeBean.queryTenantBean(
                        IDUtils.toLongOrZero(dataEntity.get("model")),
                        IDUtils.toLongOrZero(dataEntity.get("bizmodel"))))){
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("方案%1$s主集团接口不可用，不允许启用。",
                            "ErpMcRrptschemeEnableValidator_1", "epm-epbs-opplugin", new Object[]{dataEntity.getString("number")}));
                }
            }
        }
    }

    /**
     * Returns and caches false when the resolved result for the model is null or when any step of
     * the request throws; otherwise it returns true. The result is stored before returning, so the
     * caller does not put it in the map itself.
     */
    private boolean masterConfigisEnable(Map<Long,Boolean> resultMap, Long modelId, CstyTenantInfo cstyTenantInfo){
        boolean result = true;
        try {
            QueryNameNumberDBWebApiService.ParamBuilder paramBuilder = new QueryNameNumberDBWebApiService.ParamBuilder();
            paramBuilder.addParam("epbs_model",modelId);
            JSONObject res = paramBuilder.build(cstyTenantInfo);
            JSONObject jsonObject = QueryNameNumberDBWebApiService.resovleResult(res, "epbs_model",modelId);
            if(jsonObject == null){
                result = false;
            }
        }catch (Exception ex){
            result = false;
        }
        resultMap.put(modelId,result);
        return result;
    }
}
