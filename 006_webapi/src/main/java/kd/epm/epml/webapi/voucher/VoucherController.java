/*
 * Passes voucher batch-add and delete requests to a new VoucherCURDServiceImpl on each call. Both
 * methods reject empty input with code 400 before touching the service, and batchAdd also caps a
 * batch at 10000 records. Any exception is returned as code 400 with its message, and service
 * responses are mapped by the private getCustomApiResult.
 */
package kd.epm.epml.webapi.voucher;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.business.mservice.EPDMDataResponse;
import kd.epm.epdm.mservice.VoucherCURDService;
import kd.epm.epdm.mservice.impl.VoucherCURDServiceImpl;

public class VoucherController implements Serializable {

    public CustomApiResult<Object> batchAdd( @ApiParam("param") List<Map<String,Object>> params) {
        if(null == params || params.isEmpty()){
            return CustomApiResult.fail("400", "params is empty");
        }

        // A list of exactly 10000 maps still passes; 10001 maps are rejected.
        if(params.size() > 10000)
            return CustomApiResult.fail("400", "params is over 10000 records");

        EPDMDataResponse<Object> epdmDataResponse;
        try {
            VoucherCURDService voucherCURDService = new VoucherCURDServiceImpl();
            epdmDataResponse = voucherCURDService.batchAdd(params);
            return getCustomApiResult(epdmDataResponse);
        } catch (Exception ex) {
            return CustomApiResult.fail("400", ex.getMessage());
        }
    }


    public CustomApiResult<Object> delete( @ApiParam("param") Map<String,Object> params) {

        // A null or empty map is refused with code 400 without creating the service.
        if(null == params || params.isEmpty()){
            return CustomApiResult.fail("400", "param is empty");
        }

        EPDMDataResponse<Object> epdmDataResponse;
        try {
            VoucherCURDService voucherCURDService = new VoucherCURDServiceImpl();
            epdmDataResponse = voucherCURDService.delete(params);
            return getCustomApiResult(epdmDataResponse);
        } catch (Exception ex) {
            return CustomApiResult.fail("400", ex.getMessage());
        }

    }

    /**
     * Works like ResponseUtils.transToCustomerApiResult, except that the error code is filled in
     * for every response, so a success also carries errorCode 200.
     */
    private CustomApiResult<Object> getCustomApiResult(EPDMDataResponse<Object> epdmDataResponse){
        CustomApiResult<Object> customApiResult = new CustomApiResult<>();
        //设置业务执行状态，true表示业务处理成功，如果为false，可设置进一步错误信息
        customApiResult.setStatus("200".equals(String.valueOf(epdmDataResponse.getCode())));
        customApiResult.setErrorCode(String.valueOf(epdmDataResponse.getCode()));
        customApiResult.setMessage(epdmDataResponse.getMessage());
        customApiResult.setData(epdmDataResponse.getData());
        return customApiResult;
    }

}
