/*
 * Wraps one epbs_mc_rpt_execrecord object and reads its total count and scheme id. Both fields are
 * among those that ErpMcRptSchemeExecRecordService.get loads.
 */
package kd.epm.epbs.business.erp.report.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.model.bean.BaseBean;

/**
 * 上报方案执行记录（epbs_mc_rpt_execrecord）
 */
public class McRptSchemeExecuteRecordBean extends BaseBean {
    public McRptSchemeExecuteRecordBean(DynamicObject data) {
        super(data);
    }

    public Integer getTotalCount() {
        return data.getInt("totalcount");
    }

    public Long getSchemeId() {
        return data.getLong("scheme");
    }
}
