/*
 * Wraps one epbs_mc_todolist object and reads its target model id and tenant code from the wrapped
 * data.
 */
package kd.epm.epbs.business.erp.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.model.bean.BaseBean;

/**
 * 集成通知单（epbs_mc_todolist）
 */
public class McSchemeNoticeBean extends BaseBean {
    public McSchemeNoticeBean(DynamicObject data) {
        super(data);
    }

    public Long getTarModelId() {
        return data.getLong("tarmodel");
    }

    public String getTenantCode() {
        return data.getString("tenant");
    }
}
