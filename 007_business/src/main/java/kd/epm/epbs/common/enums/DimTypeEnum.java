/*
 * Dimension kinds paired with their stored codes.
 */
package kd.epm.epbs.common.enums;

/**
 * 维度类型：预置、自定义
 */
public enum DimTypeEnum {
    PRESET("1"), CUSTOM("2");

    private final String value;

    DimTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static DimTypeEnum getByValue(String value) {
        // Only "1" maps to PRESET; every other value, including null, falls to CUSTOM.
        return PRESET.value.equals(value) ? PRESET : CUSTOM;
    }
}
