/*
 * Marks every given notice as handled by setting its status to "1". All of them are then saved in
 * one call.
 */
package kd.epm.epbs.business.erp.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.erp.bean.McSchemeNoticeBean;
import kd.epm.epbs.business.spi.ISpiService;

/**
 * 通知单处理的默认实现：通知单置为已处理（status 1）
 */
public class CommonErpMcNoticeService implements ISpiService<List<McSchemeNoticeBean>> {

    @Override
    public void execute(List<McSchemeNoticeBean> beans) {
        DynamicObject[] notices = beans.stream().map(McSchemeNoticeBean::getData).toArray(DynamicObject[]::new);
        for (DynamicObject notice : notices) {
            notice.set("status", "1");
        }
        // One save covers every notice. An empty list saves an empty array.
        SaveServiceHelper.save(notices);
    }
}
