package kd.epm.epdm.business.accountorg;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epdm.business.common.OpValidateRules;

/**
 * 核算组织操作校验
 */
public class AccountOrgOpValidateHelper {
    private static final AccountOrgOpValidateHelper INSTANCE = new AccountOrgOpValidateHelper();

    public static AccountOrgOpValidateHelper get() {
        return INSTANCE;
    }

    /** 被余额计算方案引用的组织不能删除 */
    public Map<ExtendedDataEntity, String> deleteValidate(AbstractValidator validator) {
        return OpValidateRules.check(validator.getDataEntities(), org ->
                QueryServiceHelper.exists("epdm_balanceplan", new QFilter("accountorg", "=", org.getPkValue()).toArray())
                        ? ResManager.loadKDString("%s：已被余额计算方案引用，不能删除。", "AccountOrgOpValidateHelper_0", "epm-epdm-business") : null);
    }

    /** 已禁用的组织不能再禁用 */
    public Map<ExtendedDataEntity, String> disableValidate(AbstractValidator validator) {
        return OpValidateRules.check(validator.getDataEntities(), org -> org.getBoolean("enable") ? null
                : ResManager.loadKDString("%s：已是禁用状态，不能再禁用。", "AccountOrgOpValidateHelper_1", "epm-epdm-business"));
    }
}
