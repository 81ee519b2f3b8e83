/*
 * Data source types paired with their stored codes.
 */
package kd.epm.epbs.common.enums;

/**
 * 数据源类型：多维、关系型
 */
public enum DataSourceTypeEnum {
    MDD("1"), RDS("2");

    private final String value;

    DataSourceTypeEnum(String value) {
        this.value = value;
    }

    public static DataSourceTypeEnum getDataSourceType(String value) {
        // Example: "2" gives RDS. Any other code, including null, gives null.
        for (DataSourceTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
