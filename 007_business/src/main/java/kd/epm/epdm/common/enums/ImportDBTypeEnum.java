package kd.epm.epdm.common.enums;

/**
 * 引入方案的数据库类型，数据源的 type 存枚举名
 */
public enum ImportDBTypeEnum {
    H2("H2"), MYSQL("MySQL"), ORACLE("Oracle"), SQLSERVER("SQL Server");

    private final String label;

    ImportDBTypeEnum(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static ImportDBTypeEnum getBy(String name) {
        for (ImportDBTypeEnum value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }
}
