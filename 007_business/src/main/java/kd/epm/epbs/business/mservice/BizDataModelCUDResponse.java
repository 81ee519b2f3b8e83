/*
 * Carries the result of a business model data save back to the caller. The code and message are
 * set at construction, and the saved data, the request's model id, business model id and trace
 * info are filled in afterwards through setters; BizModelSaveServiceHelper.setCustomParam sets the
 * last three from the request.
 */
package kd.epm.epbs.business.mservice;

import kd.epm.epbs.business.datatrace.model.TraceInfoParam;

/**
 * 业务模型数据保存结果：状态码、消息、保存的数据，及请求的模型、业务模型和追踪信息
 */
public class BizDataModelCUDResponse {
    private int code;
    private String message;
    /**
     * Typed as Object, so readers must know what shape was stored. It stays null until setData is
     * called.
     */
    private Object data;
    private long modelId;
    private long bizModelId;
    private TraceInfoParam traceInfo;

    public BizDataModelCUDResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public TraceInfoParam getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(TraceInfoParam traceInfo) {
        this.traceInfo = traceInfo;
    }
}
