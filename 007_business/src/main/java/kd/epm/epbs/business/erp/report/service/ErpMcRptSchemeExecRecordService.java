/*
 * Singleton for reading and updating report-scheme execution records. get loads a record with the
 * id, scheme, status, totalcount and message fields only. updateStatus writes a status code and a
 * message onto the bean's own object and saves that same object. syncIscIntegerationSuccess
 * applies updateStatus to the scheme's detail, so setDetail must have been called on the scheme
 * first.
 */
package kd.epm.epbs.business.erp.report.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.erp.enums.McSchemeRecordStatusEnum;
import kd.epm.epbs.business.erp.report.bean.McRptSchemeBean;
import kd.epm.epbs.business.erp.report.bean.McRptSchemeExecuteRecordBean;

/**
 * 上报方案执行记录（epbs_mc_rpt_execrecord），主键即集成触发记录的主键
 */
public class ErpMcRptSchemeExecRecordService {
    private static final ErpMcRptSchemeExecRecordService INSTANCE = new ErpMcRptSchemeExecRecordService();

    public static ErpMcRptSchemeExecRecordService getInstance() {
        return INSTANCE;
    }

    /** 按主键取，没有返回null */
    public McRptSchemeExecuteRecordBean get(Long id) {
        DynamicObject record = BusinessDataServiceHelper.loadSingle(id, "epbs_mc_rpt_execrecord", "id,scheme,status,totalcount,message");
        return record == null ? null : new McRptSchemeExecuteRecordBean(record);
    }

    public void updateStatus(McRptSchemeExecuteRecordBean bean, McSchemeRecordStatusEnum status, String message) {
        bean.getData().set("status", status.getNumber());
        bean.getData().set("message", message);
        SaveServiceHelper.save(new DynamicObject[]{bean.getData()});
    }

    /** 方案的执行记录置为集成成功 */
    public void syncIscIntegerationSuccess(McRptSchemeBean scheme) {
        // Passing null as the message overwrites any earlier message with null.
        updateStatus(scheme.getDetail(), McSchemeRecordStatusEnum.INTEGRATION_SUCCESS, null);
    }
}
