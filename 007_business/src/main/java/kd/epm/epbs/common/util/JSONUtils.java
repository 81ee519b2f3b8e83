package kd.epm.epbs.common.util;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    /**
     * 解析失败返回null
     */
    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
