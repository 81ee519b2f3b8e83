/*
 * Wraps the data model query service for an open API call: a new DataModelServiceImpl runs the
 * query on the parameter map, and its result is returned directly as a success, while any
 * exception becomes a query-error failure carrying the exception message.
 */
package kd.epm.epml.webapi.datamodel;

import java.io.Serializable;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epdm.mservice.DataModelService;
import kd.epm.epdm.mservice.impl.DataModelServiceImpl;

public class DataModelController implements Serializable {

    public CustomApiResult<Map<String, Object>> query(@ApiParam("queryParam") Map<String, Object> params) {
        CustomApiResult<Map<String, Object>> rst;
        try {
            DataModelService dataModelService = new DataModelServiceImpl();
            rst = CustomApiResult.success(dataModelService.query(params));
        } catch (Exception ex) {
            rst = CustomApiResult.fail("query-error", ex.getMessage());
        }
        return rst;
    }


}
