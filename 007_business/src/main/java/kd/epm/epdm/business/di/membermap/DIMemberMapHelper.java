package kd.epm.epdm.business.di.membermap;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 成员映射
 */
public class DIMemberMapHelper {
    private static final DIMemberMapHelper INSTANCE = new DIMemberMapHelper();

    public static DIMemberMapHelper get() {
        return INSTANCE;
    }

    /** 清理成员映射的映射关系 */
    public void deleteMemberMap(List<Long> memberMapIds) {
        DeleteServiceHelper.delete("epdm_membermapping", new QFilter("membermap", "in", memberMapIds).toArray());
    }
}
