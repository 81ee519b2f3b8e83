/*
 * Maps a service EPDMDataResponse onto the open API CustomApiResult shape, keeping its message and
 * data.
 */
package kd.epm.epml.webapi.response;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.business.mservice.EPDMDataResponse;

public class ResponseUtils {

    public static <T> CustomApiResult<T> transToCustomerApiResult(EPDMDataResponse<T> epdmDataResponse){
        CustomApiResult<T> customApiResult = new CustomApiResult<>();
        //设置业务执行状态，true表示业务处理成功，如果为false，可设置进一步错误信息
        customApiResult.setStatus("200".equals(String.valueOf(epdmDataResponse.getCode())));
        // Only failures carry an error code: a code of 500 sets errorCode 500, while 200 leaves it
        // unset. The code is compared as text, so a numeric or string 200 both count as success.
        if(!customApiResult.isStatus()) {
            customApiResult.setErrorCode(String.valueOf(epdmDataResponse.getCode()));
        }
        customApiResult.setMessage(epdmDataResponse.getMessage());
        customApiResult.setData(epdmDataResponse.getData());
        return customApiResult;
    }
}
