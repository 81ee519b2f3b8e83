/*
 * Deletes integration trigger records by primary key.
 */
package kd.epm.epbs.business.erp.report.service;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 上报的集成触发记录（epbs_mc_isc_trigger）
 */
public class ErpMcPRtCommonIscService {

    public static void delete(Long triggerId) {
        // Matches on id equality, so at most the row with that id is removed.
        DeleteServiceHelper.delete("epbs_mc_isc_trigger", new QFilter("id", "=", triggerId).toArray());
    }
}
