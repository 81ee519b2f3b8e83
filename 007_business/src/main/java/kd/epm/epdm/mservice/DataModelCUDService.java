package kd.epm.epdm.mservice;

import java.util.Map;

import kd.epm.epbs.business.mservice.EPDMCUDRequest;
import kd.epm.epbs.business.mservice.EPDMDataResponse;

/**
 * 数据模型数据的新增、更新、删除
 */
public interface DataModelCUDService {

    /** 当前用户没有数据模型所属模型的权限时抛出异常 */
    void checkModelPermission(Map<String, Object> params);

    EPDMDataResponse<Map<String, Object>> createCUDid(EPDMCUDRequest request);

    EPDMDataResponse<Map<String, Object>> createOpenAPI(Map<String, Object> params);

    EPDMDataResponse<Map<String, Object>> updateOpenAPI(Map<String, Object> params);

    EPDMDataResponse<Map<String, Object>> deleteOpenAPI(Map<String, Object> params);
}
