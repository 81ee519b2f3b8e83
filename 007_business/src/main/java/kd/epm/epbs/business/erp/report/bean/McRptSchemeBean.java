/*
 * Wraps one epbs_mc_rpt_scheme object and can carry an execution record as its detail. It also
 * offers a lookup of the main-group tenant for a model and business model pair.
 */
package kd.epm.epbs.business.erp.report.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.model.bean.BaseBean;
import kd.epm.epbs.common.openapi.csty.CstyTenantInfo;

/**
 * 上报方案（epbs_mc_rpt_scheme）
 */
public class McRptSchemeBean extends BaseBean {
    /**
     * Never filled from data: it stays null until setDetail is called.
     * ErpMcRptSchemeExecRecordService.syncIscIntegerationSuccess reads it.
     */
    private McRptSchemeExecuteRecordBean detail;

    public McRptSchemeBean(DynamicObject data) {
        super(data);
    }

    public McRptSchemeExecuteRecordBean getDetail() {
        return detail;
    }

    public void setDetail(McRptSchemeExecuteRecordBean detail) {
        this.detail = detail;
    }

    /**
     * 模型、业务模型对应的主集团租户（epbs_csty_tenant），没有返回null
     */
    public static CstyTenantInfo queryTenantBean(Long modelId, Long bizModelId) {
        // Both model and bizmodel must match, and only number and url are read into the tenant
        // info.
        DynamicObject tenant = QueryServiceHelper.queryOne("epbs_csty_tenant", "number,url",
                new QFilter("model", "=", modelId).and("bizmodel", "=", bizModelId).toArray());
        return tenant == null ? null : new CstyTenantInfo(tenant.getString("number"), tenant.getString("url"));
    }
}
