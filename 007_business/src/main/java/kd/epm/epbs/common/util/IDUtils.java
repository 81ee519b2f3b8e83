package kd.epm.epbs.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class IDUtils {

    /**
     * 转为Long，引用取其主键；空值返回null
     */
    public static Long toLong(Object id) {
        if (id instanceof DynamicObject) {
            return toLong(((DynamicObject) id).getPkValue());
        }
        return id == null ? null : id instanceof Number ? ((Number) id).longValue() : Long.valueOf(id.toString());
    }

    /**
     * 同toLong，空值返回0
     */
    public static Long toLongOrZero(Object id) {
        Long value = toLong(id);
        return value == null ? 0L : value;
    }
}
