/*
 * Serves the multidimensional data query endpoint olap/queryOlapDatas. It logs the model number
 * and the JSON form of the filter parameters, then rejects an empty modelNum with code 001.
 * Otherwise it passes appNum, modelNum and the filter to the helper that AppOpenApiHelper.get
 * returns for appNum and returns that helper's CustomApiResult unchanged. Any exception is logged
 * with both numbers and the exception text, then returned as code 099.
 */
package kd.epm.epml.webapi.olap;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.business.olap.api.QueryOlapDataParam;
import kd.epm.epbs.common.log.EpbsLogFactory;
import kd.epm.epbs.common.log.WatchLogger;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.ThrowableHelper;
import kd.epm.epdm.business.api.AppOpenApiHelper;

import org.apache.commons.lang3.StringUtils;

@ApiController(value = "olap", desc = "多维数据")
@ApiMapping(value = "olap")
public class QueryOlapController {

    private static final WatchLogger log = EpbsLogFactory.getWatchLogInstance(true,QueryOlapController.class);

    /**
     * 获取多维数据
     */
    @ApiPostMapping(value = "/queryOlapDatas", desc = "查询多维数据")
    public CustomApiResult<Object> queryOlapDatas(
            @ApiParam(value = "应用编码", required = true, example = "emr") String appNum,
            @ApiParam(value = "体系编码", required = true, example = "CUBElhg2022011733378444001057792") String modelNum,
            @ApiParam(value = "过滤条件", required = true) QueryOlapDataParam parmas) {
        log.startWatch();
        log.info("query olap data start,modelNum:" + modelNum);
        log.info("query olap data parmas:" + JSONUtils.toJson(parmas));
        try {
            //modelNum不能为空。
            if (StringUtils.isEmpty(modelNum)) {
                // A null or empty modelNum ends the request here, before any helper lookup, with
                // code 001.
                return CustomApiResult.fail("001", "modelNum is required.");
            }
            CustomApiResult apiResult = AppOpenApiHelper.get(appNum).queryOlapDatas(appNum, modelNum, parmas);
            // Only the status flag of the helper's result is logged, not its data.
            log.infoEnd("query olap data end,isSuccess:" + apiResult.isStatus());
            return apiResult;
        } catch (Exception ex) {
            log.error(String.format("query olap data error. %s,%s. %s", appNum, modelNum, ThrowableHelper.toString(ex)));
            // Code 099 marks a thrown failure, as distinct from the 001 validation failure above.
            return CustomApiResult.fail("099", ex.getMessage());
        }
    }
}
