package kd.epm.epdm.business.di.membermap;

import java.util.LinkedHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.epm.epdm.business.common.OpValidateRules;

/**
 * 成员映射操作校验
 */
public class DIMemberMapOpValidateHelper {
    private static final DIMemberMapOpValidateHelper INSTANCE = new DIMemberMapOpValidateHelper();

    public static DIMemberMapOpValidateHelper get() {
        return INSTANCE;
    }

    /** 已启用的成员映射不能删除 */
    public LinkedHashMap<ExtendedDataEntity, String> deleteValidate(ExtendedDataEntity[] entities) {
        return OpValidateRules.check(entities, map -> map.getBoolean("enable")
                ? ResManager.loadKDString("%s：成员映射已启用，请先禁用再删除。", "DIMemberMapOpValidateHelper_0", "epm-epdm-business") : null);
    }
}
