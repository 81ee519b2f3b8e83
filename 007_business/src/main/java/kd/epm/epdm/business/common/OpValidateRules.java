package kd.epm.epdm.business.common;

import java.util.LinkedHashMap;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

/**
 * 操作校验：按规则收集不通过的数据及提示
 */
public class OpValidateRules {

    /** rule 返回含 %s（编码）的提示，通过时返回 null */
    public static LinkedHashMap<ExtendedDataEntity, String> check(ExtendedDataEntity[] entities, Function<DynamicObject, String> rule) {
        LinkedHashMap<ExtendedDataEntity, String> errors = new LinkedHashMap<>();
        for (ExtendedDataEntity entity : entities) {
            String msg = rule.apply(entity.getDataEntity());
            if (msg != null) {
                errors.put(entity, String.format(msg, entity.getDataEntity().getString("number")));
            }
        }
        return errors;
    }
}
