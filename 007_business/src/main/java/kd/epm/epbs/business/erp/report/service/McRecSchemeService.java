/*
 * Singleton for receive schemes: get loads only id and status, and updateStatus2WaitByIsc sets the
 * status on the loaded object and saves it back.
 */
package kd.epm.epbs.business.erp.report.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.erp.enums.McSchemeRecordStatusEnum;
import kd.epm.epbs.business.erp.report.bean.McRecSchemeBean;

/**
 * 上报接收方案（epbs_mc_rec_scheme）
 */
public class McRecSchemeService {
    private static final McRecSchemeService INSTANCE = new McRecSchemeService();

    public static McRecSchemeService getInstance() {
        return INSTANCE;
    }

    /** 按主键取，没有返回null */
    public McRecSchemeBean get(Long id) {
        DynamicObject scheme = BusinessDataServiceHelper.loadSingle(id, "epbs_mc_rec_scheme", "id,status");
        return scheme == null ? null : new McRecSchemeBean(scheme);
    }

    /** 集成完成后方案置为待接收 */
    public void updateStatus2WaitByIsc(McRecSchemeBean bean) {
        // WAIT_RECEIVE writes the code "7".
        bean.getData().set("status", McSchemeRecordStatusEnum.WAIT_RECEIVE.getNumber());
        SaveServiceHelper.save(new DynamicObject[]{bean.getData()});
    }
}
