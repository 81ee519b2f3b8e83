package kd.epm.epbs.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ObjectSerialUtil {

    /**
     * JSON转为实体数据：对象为引用，对象数组为分录，$开头的键不取
     */
    public static Object deSerializedToDynaObj(String entityName, String json) {
        return toDynaObj(entityName, JSON.parseObject(json));
    }

    private static DynamicObject toDynaObj(String entityName, JSONObject json) {
        DynamicObject obj = new DynamicObject(entityName);
        json.forEach((key, value) -> {
            if (value instanceof JSONObject) {
                value = toDynaObj(key, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((JSONArray) value).forEach(row -> rows.add(toDynaObj(key, (JSONObject) row)));
                value = rows;
            } else if (value instanceof Integer) {
                value = ((Integer) value).longValue();
            }
            if (!key.startsWith("$")) {
                obj.set(key, value);
            }
        });
        return obj;
    }
}
