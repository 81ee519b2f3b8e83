/*
 * Exposes the data model's create, update, delete and CUD-id requests as POST endpoints under
 * datamodelCUD. Every handler builds a fresh DataModelCUDServiceImpl and calls
 * checkModelPermission on the raw parameter map before running the matching service call, so
 * requests share no state. ResponseUtils.transToCustomerApiResult turns the service's
 * EPDMDataResponse into a CustomApiResult. Any exception, including one thrown by the permission
 * check, becomes a failure with code datamodelCUD-error and the exception message.
 */
package kd.epm.epml.webapi.datamodel;

import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.business.mservice.EPDMCUDRequest;
import kd.epm.epbs.business.mservice.EPDMDataResponse;
import kd.epm.epdm.mservice.DataModelCUDService;
import kd.epm.epdm.mservice.impl.DataModelCUDServiceImpl;
import kd.epm.epml.webapi.response.ResponseUtils;

import org.apache.commons.beanutils.BeanUtils;

@ApiController(value = "epdm", desc = "数据模型")
@ApiMapping(value = "datamodelCUD")
public class DataModelCUDControll {

    @ApiPostMapping(value = "/createCUDid", desc = "获取授权令牌")
    public CustomApiResult<Map<String, Object>> createCUDid(@ApiParam("params") Map<String, Object> params) {
        CustomApiResult<Map<String, Object>> rst;
        try {
            DataModelCUDService dataModelCUDService = new DataModelCUDServiceImpl();
            // The check runs first, so a failed check throws and the service call is skipped; the
            // catch below turns that exception into the error result.
            dataModelCUDService.checkModelPermission(params);

            EPDMCUDRequest epdmcudRequest = new EPDMCUDRequest();
            // Commons BeanUtils copies each map entry onto the EPDMCUDRequest property of the same
            // name; a conversion error throws and ends up in the catch.
            BeanUtils.populate(epdmcudRequest, params);
            EPDMDataResponse<Map<String, Object>> response = dataModelCUDService.createCUDid(epdmcudRequest);
            // A response code of 200 gives status true; any other code, such as 500, gives status
            // false with error code 500, and the service's message and data are kept either way.
            rst = ResponseUtils.transToCustomerApiResult(response);
        } catch (Exception ex) {
            rst = CustomApiResult.fail("datamodelCUD-error", ex.getMessage());
        }

        return rst;
    }


    @ApiPostMapping(value = "/create", desc = "新增数据")
    public CustomApiResult<Map<String, Object>> create(@ApiParam("params") Map<String, Object> params) {
        CustomApiResult<Map<String, Object>> rst;
        try {
            DataModelCUDService dataModelCUDService = new DataModelCUDServiceImpl();
            dataModelCUDService.checkModelPermission(params);
            // Unlike createCUDid, this passes the raw map straight to the service without copying
            // it into a request bean.
            EPDMDataResponse<Map<String, Object>> response = dataModelCUDService.createOpenAPI(params);
            rst = ResponseUtils.transToCustomerApiResult(response);
        } catch (Exception ex) {
            rst = CustomApiResult.fail("datamodelCUD-error", ex.getMessage());
        }
        return rst;
    }

    @ApiPostMapping(value = "/update", desc = "更新数据")
    public CustomApiResult<Map<String, Object>> update(@ApiParam("params") Map<String, Object> params) {
        CustomApiResult<Map<String, Object>> rst;
        try {
            DataModelCUDService dataModelCUDService = new DataModelCUDServiceImpl();
            dataModelCUDService.checkModelPermission(params);
            EPDMDataResponse<Map<String, Object>> response = dataModelCUDService.updateOpenAPI(params);
            rst = ResponseUtils.transToCustomerApiResult(response);
        } catch (Exception ex) {
            rst = CustomApiResult.fail("datamodelCUD-error", ex.getMessage());
        }
        return rst;
    }

    @ApiPostMapping(value = "/delete", desc = "删除数据")
    public CustomApiResult<Map<String, Object>> delete(@ApiParam("params") Map<String, Object> params) {
        CustomApiResult<Map<String, Object>> rst;
        try {
            DataModelCUDService dataModelCUDService = new DataModelCUDServiceImpl();
            dataModelCUDService.checkModelPermission(params);
            EPDMDataResponse<Map<String, Object>> response = dataModelCUDService.deleteOpenAPI(params);
            rst = ResponseUtils.transToCustomerApiResult(response);
        } catch (Exception ex) {
            rst = CustomApiResult.fail("datamodelCUD-error", ex.getMessage());
        }
        return rst;
    }
}
