package kd.epm.epdm.common.constant;

import java.util.Arrays;
import java.util.List;

import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;

/**
 * 引入方案常量
 */
public class EPDMImportSchemeConstant {

    /**
     * 直接赋值函数及其适用的字段类型
     */
    public enum StaticFxEnum {
        TODAY("today()", DataModelFieldDataTypeEnum.TEXT, DataModelFieldDataTypeEnum.DATE, DataModelFieldDataTypeEnum.DATETIME),
        NOW("now()", DataModelFieldDataTypeEnum.TEXT, DataModelFieldDataTypeEnum.DATETIME),
        SCHEME("scheme()", DataModelFieldDataTypeEnum.TEXT);

        private final String fx;
        private final List<DataModelFieldDataTypeEnum> dataTypes;

        StaticFxEnum(String fx, DataModelFieldDataTypeEnum... dataTypes) {
            this.fx = fx;
            this.dataTypes = Arrays.asList(dataTypes);
        }

        public List<DataModelFieldDataTypeEnum> getDataTypes() {
            return dataTypes;
        }

        /** 直接赋值对应的函数，不是函数时为空 */
        public static StaticFxEnum getFx(String value) {
            for (StaticFxEnum e : values()) {
                if (e.fx.equalsIgnoreCase(value == null ? null : value.trim())) {
                    return e;
                }
            }
            return null;
        }
    }
}
