package kd.epm.epdm.business.period;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 期间：期间年度（epdm_periodyear）随期间的年份同步
 */
public class PeriodHelper {
    private static final PeriodHelper INSTANCE = new PeriodHelper();

    public static PeriodHelper get() {
        return INSTANCE;
    }

    /** 保存后同步期间年度 */
    public void save(DynamicObject[] periods) {
        syncYears();
    }

    /** 删除期间，并同步期间年度 */
    public void deletePeroid(DynamicObject[] periods) {
        Object[] ids = Arrays.stream(periods).map(DynamicObject::getPkValue).toArray();
        DeleteServiceHelper.delete("epdm_period", new QFilter("id", "in", ids).toArray());
        syncYears();
    }

    // 去掉不再有期间的年度，补上新的年度
    private void syncYears() {
        Set<String> years = QueryServiceHelper.query("epdm_period", "year", null).stream()
                .map(row -> row.getString("year")).collect(Collectors.toSet());
        DeleteServiceHelper.delete("epdm_periodyear", new QFilter("number", "not in", years).toArray());
        QueryServiceHelper.query("epdm_periodyear", "number", null).forEach(row -> years.remove(row.getString("number")));
        for (String year : years) {
            DynamicObject periodYear = new DynamicObject("epdm_periodyear");
            periodYear.set("number", year);
            SaveServiceHelper.save(new DynamicObject[]{periodYear});
        }
    }
}
