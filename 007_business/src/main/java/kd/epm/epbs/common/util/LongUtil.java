package kd.epm.epbs.common.util;

public class LongUtil {

    /**
     * 转为Long，空值或空串为0
     */
    public static Long toLong(Object value) {
        if (value == null || value.toString().trim().isEmpty()) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
    }
}
