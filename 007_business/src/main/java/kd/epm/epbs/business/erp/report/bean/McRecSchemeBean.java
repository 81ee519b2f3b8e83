/*
 * Wraps one epbs_mc_rec_scheme object and adds no members of its own.
 */
package kd.epm.epbs.business.erp.report.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.model.bean.BaseBean;

/**
 * 上报接收方案（epbs_mc_rec_scheme）
 */
public class McRecSchemeBean extends BaseBean {
    public McRecSchemeBean(DynamicObject data) {
        super(data);
    }
}
