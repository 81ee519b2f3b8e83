/*
 * Static helpers used around a business model save. validityRequest makes sure the request
 * resolved both its model and its business model before anything is written, and setCustomParam
 * copies the request's identifying fields onto the response.
 */
package kd.epm.epbs.business.mservice.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.business.mservice.BizDataModelCUDRequest;
import kd.epm.epbs.business.mservice.BizDataModelCUDResponse;
import kd.epm.epbs.common.database.EpbsDBException;

public class BizModelSaveServiceHelper {

    /**
     * 模型或业务模型不存在时拒绝
     */
    public static void validityRequest(BizDataModelCUDRequest request) {
        // The model is checked first, so a request missing both reports only the model. Either
        // failure throws EpbsDBException with the requested id filled into the message.
        if (request.getModelCache() == null) {
            throw new EpbsDBException(String.format(ResManager.loadKDString("模型%s不存在。", "BizModelSaveServiceHelper_1",
                    "epm-epbs-business"), request.getModelId()));
        }
        if (request.getBizModel() == null) {
            throw new EpbsDBException(String.format(ResManager.loadKDString("业务模型%s不存在。", "BizModelSaveServiceHelper_2",
                    "epm-epbs-business"), request.getBizModelId()));
        }
    }

    /**
     * 把请求的模型、业务模型和追踪信息带回结果
     */
    public static void setCustomParam(BizDataModelCUDRequest request, BizDataModelCUDResponse response) {
        // Only the two ids and the trace info are copied; the response's code, message and data
        // stay as they were.
        response.setModelId(request.getModelId());
        response.setBizModelId(request.getBizModelId());
        response.setTraceInfo(request.getTraceInfo());
    }
}
