package kd.epm.epbs.common.thirdapp.isc.bean;

import java.util.Map;

import kd.epm.epbs.common.util.LongUtil;

/**
 * 集成平台回调结果：触发记录主键与编码、成功数、失败数、消息、是否成功
 */
public class IscResult {
    private final Map<String, Object> data;

    public IscResult(Map<String, Object> data) {
        this.data = data;
    }

    public Long getTriggerId() {
        return LongUtil.toLong(data.get("triggerId"));
    }

    public String getTriggerNumber() {
        Object number = data.get("triggerNumber");
        return number == null ? null : number.toString();
    }

    public Integer getSuccessCount() {
        return LongUtil.toLong(data.get("successCount")).intValue();
    }

    public Integer getFailCount() {
        return LongUtil.toLong(data.get("failCount")).intValue();
    }

    public String getMessage() {
        Object message = data.get("message");
        return message == null ? null : message.toString();
    }

    public boolean isSuccess() {
        return Boolean.parseBoolean(String.valueOf(data.get("success")));
    }
}
