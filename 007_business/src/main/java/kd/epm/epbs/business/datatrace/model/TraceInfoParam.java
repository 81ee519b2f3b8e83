/*
 * Carries the trace information for one data change. The event type is fixed when the object is
 * built. The operation name, source id and description are set afterwards; until then the strings
 * are null and the source id is 0.
 */
package kd.epm.epbs.business.datatrace.model;

import kd.epm.epbs.common.enums.EventTypeEnum;

/**
 * 数据追踪信息：事件类型、操作名、来源、操作说明
 */
public class TraceInfoParam {
    private final EventTypeEnum eventType;
    private String opName;
    private long sourceId;
    private String opDesc;

    public TraceInfoParam(EventTypeEnum eventType) {
        this.eventType = eventType;
    }

    public EventTypeEnum getEventType() {
        return eventType;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getOpDesc() {
        return opDesc;
    }

    public void setOpDesc(String opDesc) {
        this.opDesc = opDesc;
    }
}
