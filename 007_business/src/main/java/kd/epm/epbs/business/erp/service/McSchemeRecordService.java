/*
 * Singleton that sets status and message on scheme records.
 */
package kd.epm.epbs.business.erp.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.erp.enums.McSchemeRecordStatusEnum;

/**
 * 方案记录（epbs_mc_scheme_record）
 */
public class McSchemeRecordService {
    private static final McSchemeRecordService INSTANCE = new McSchemeRecordService();

    public static McSchemeRecordService getInstance() {
        return INSTANCE;
    }

    /**
     * 批次、租户的方案记录更新状态和消息
     */
    public void upStatusByCtsyTenantId(Long batchId, Long tenantId, McSchemeRecordStatusEnum status, String message) {
        // Only records matching both batchid and tenant are loaded, and only with the id, status
        // and message fields.
        DynamicObject[] records = BusinessDataServiceHelper.load("epbs_mc_scheme_record", "id,status,message",
                new QFilter("batchid", "=", batchId).and("tenant", "=", tenantId).toArray());
        for (DynamicObject record : records) {
            // Every matched record gets the same status code and message. With no match, an empty
            // array is saved.
            record.set("status", status.getNumber());
            record.set("message", message);
        }
        SaveServiceHelper.save(records);
    }
}
