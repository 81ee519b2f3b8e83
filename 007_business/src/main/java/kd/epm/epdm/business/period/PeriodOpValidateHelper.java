package kd.epm.epdm.business.period;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epdm.business.common.OpValidateRules;

/**
 * 期间操作校验
 */
public class PeriodOpValidateHelper {
    private static final PeriodOpValidateHelper INSTANCE = new PeriodOpValidateHelper();

    public static PeriodOpValidateHelper get() {
        return INSTANCE;
    }

    /** 按开始日期填充期间的年份 */
    public void fillPeriodYear(ExtendedDataEntity[] entities) {
        for (ExtendedDataEntity entity : entities) {
            Date begin = entity.getDataEntity().getDate("begindate");
            if (begin != null) {
                entity.getDataEntity().set("year", (long) new java.sql.Date(begin.getTime()).toLocalDate().getYear());
            }
        }
    }

    /** 开始、结束日期必填，且开始日期不能晚于结束日期 */
    public Map<ExtendedDataEntity, String> saveValidate(AbstractValidator validator) {
        return OpValidateRules.check(validator.getDataEntities(), period -> {
            Date begin = period.getDate("begindate");
            Date end = period.getDate("enddate");
            if (begin == null || end == null) {
                return ResManager.loadKDString("%s：开始日期和结束日期不能为空。", "PeriodOpValidateHelper_0", "epm-epdm-business");
            }
            return begin.after(end) ? ResManager.loadKDString("%s：开始日期不能晚于结束日期。", "PeriodOpValidateHelper_1", "epm-epdm-business") : null;
        });
    }

    /** 被余额计算方案引用的期间不能删除 */
    public LinkedHashMap<ExtendedDataEntity, String> deleteValidate(AbstractValidator validator) {
        return OpValidateRules.check(validator.getDataEntities(), period ->
                QueryServiceHelper.exists("epdm_balanceplan", new QFilter("period", "=", period.getPkValue()).toArray())
                        ? ResManager.loadKDString("%s：已被余额计算方案引用，不能删除。", "PeriodOpValidateHelper_2", "epm-epdm-business") : null);
    }

    /** 已禁用的期间不能再禁用 */
    public Map<ExtendedDataEntity, String> disableValidate(AbstractValidator validator) {
        return OpValidateRules.check(validator.getDataEntities(), period -> period.getBoolean("enable") ? null
                : ResManager.loadKDString("%s：已是禁用状态，不能再禁用。", "PeriodOpValidateHelper_3", "epm-epdm-business"));
    }
}
