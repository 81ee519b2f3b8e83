/*
 * Event codes for data tracing; each constant's code equals its name.
 */
package kd.epm.epbs.common.enums;

/**
 * 数据追踪的事件类型
 */
public enum EventTypeEnum {
    /** 业务模型数据保存 */
    I2("I2");

    private final String code;

    EventTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
