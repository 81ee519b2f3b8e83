/*
 * Upgrade routine that adds the EPBS application's permission items to model roles. It reads the
 * item ids once, loads the roles with their entries, appends entries for the items each role lacks
 * in memory, and then saves all loaded roles in one call.
 */
package kd.epm.epbs.business.permission.funcPerm;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;

public class EpbsFuncPermHelper {

    /**
     * 模型角色补齐epbs应用的权限项（epbs_modelrole.entryentity.permitem），已有的不重复添加
     */
    public static void upgradeModelRolePermItemWithEPBS() {
        List<Long> permItems = QueryServiceHelper.query("epbs_permitem", "id",
                new QFilter("app", "=", AppTypeEnum.EPBS.getAppNum()).toArray()).stream().map(r -> r.getLong("id")).collect(Collectors.toList());
        DynamicObject[] roles = BusinessDataServiceHelper.load("epbs_modelrole", "id,entryentity.permitem", null);
        for (DynamicObject role : roles) {
            DynamicObjectCollection entries = role.getDynamicObjectCollection("entryentity");
            // Example: a role holding items 1 and 2, with EPBS items 1, 2 and 3, gains only an
            // entry for 3, so running the routine again adds nothing.
            Set<Long> held = entries.stream().map(e -> e.getLong("permitem")).collect(Collectors.toSet());
            permItems.stream().filter(item -> !held.contains(item)).forEach(item -> {
                DynamicObject entry = new DynamicObject("entryentity");
                entry.set("permitem", item);
                entries.add(entry);
            });
        }
        // Every loaded role is saved even if no entry was added. Because the save comes last, an
        // exception inside the loop writes nothing.
        SaveServiceHelper.save(roles);
    }
}
