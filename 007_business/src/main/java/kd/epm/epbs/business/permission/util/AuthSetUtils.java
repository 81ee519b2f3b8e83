/*
 * Deletes the epbs_modelperm rows of one model within one application and leaves other
 * applications' rows on that model untouched.
 */
package kd.epm.epbs.business.permission.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class AuthSetUtils {

    /**
     * 删除应用下模型的权限
     */
    public static void deleteModelPerm(String appNum, Long modelId) {
        DeleteServiceHelper.delete("epbs_modelperm", new QFilter("app", "=", appNum).and("model", "=", modelId).toArray());
    }
}
