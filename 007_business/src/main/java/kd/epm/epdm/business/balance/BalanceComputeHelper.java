package kd.epm.epdm.business.balance;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 余额计算
 */
public class BalanceComputeHelper {

    /** 删除余额计算方案的调度计划 */
    public static void deleteSchedule(List<Long> planIds) {
        DeleteServiceHelper.delete("epdm_balanceschedule", new QFilter("balanceplan", "in", planIds).toArray());
    }
}
