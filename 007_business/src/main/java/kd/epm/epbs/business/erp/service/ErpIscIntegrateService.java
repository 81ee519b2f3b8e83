/*
 * Splits a trigger number of the form batch_tenant.
 */
package kd.epm.epbs.business.erp.service;

import kd.epm.epbs.common.util.Pair;

public class ErpIscIntegrateService {

    /**
     * 触发编码"批次号_源租户"拆为批次号（p1）与源租户（p2）
     */
    public static Pair<Long, String> getBatchIdAndSrcCstyTenantId(String triggerNumber) {
        // The split is at the first underscore: "123_T_1" gives 123 and "T_1". Without an
        // underscore, indexOf returns -1 and substring throws. A non-numeric head makes
        // Long.valueOf throw.
        int pos = triggerNumber.indexOf('_');
        return new Pair<>(Long.valueOf(triggerNumber.substring(0, pos)), triggerNumber.substring(pos + 1));
    }
}
