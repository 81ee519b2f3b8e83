/*
 * Singleton that loads a report scheme by primary key.
 */
package kd.epm.epbs.business.erp.report.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.business.erp.report.bean.McRptSchemeBean;

/**
 * 上报方案（epbs_mc_rpt_scheme）
 */
public class McRptSchemeService {
    private static final McRptSchemeService INSTANCE = new McRptSchemeService();

    public static McRptSchemeService getInstance() {
        return INSTANCE;
    }

    /** 按主键取，没有返回null */
    public McRptSchemeBean query(Long id) {
        // Only the id is loaded, and the returned bean's detail stays null until setDetail is
        // called.
        DynamicObject scheme = BusinessDataServiceHelper.loadSingle(id, "epbs_mc_rpt_scheme", "id");
        return scheme == null ? null : new McRptSchemeBean(scheme);
    }
}
