/*
 * Field data types paired with lowercase codes.
 */
package kd.epm.epbs.common.enums.epdm;

/**
 * 数据模型字段类型
 */
public enum DataModelFieldDataTypeEnum {
    TEXT("text"), INTEGER("integer"), DECIMAL("decimal"), DATE("date"), DATETIME("datetime");

    private final String code;

    DataModelFieldDataTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static DataModelFieldDataTypeEnum getByCode(String code) {
        for (DataModelFieldDataTypeEnum value : values()) {
            // Matching ignores case, so "Decimal" gives DECIMAL. An unknown or null code gives
            // null.
            if (value.code.equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
