/*
 * Applications paired with their app numbers.
 */
package kd.epm.epbs.common.enums;

/**
 * 应用
 */
public enum AppTypeEnum {
    EPBS("epbs"), EMR("emr"), EPDM("epdm");

    private final String appNum;

    AppTypeEnum(String appNum) {
        this.appNum = appNum;
    }

    public String getAppNum() {
        return appNum;
    }

    public static AppTypeEnum getEnumByAppnum(String appNum) {
        // Matches the app number exactly and case-sensitively. Unknown or null input gives null,
        // so callers must check the result.
        for (AppTypeEnum value : values()) {
            if (value.appNum.equals(appNum)) {
                return value;
            }
        }
        return null;
    }
}
