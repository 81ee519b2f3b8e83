/*
 * Saves one imported object under the id of the stored row with the same number, or under id 0
 * when no row has that number. It then returns the object's primary key after the save.
 */
package kd.epm.epbs.business.dataimport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FileResourceImportHelper {

    /**
     * 保存导入的数据，同编码的已有数据被替换；返回主键
     */
    public static Object importByDynamic(DynamicObject importObj, String entityName) {
        // Only the id is read, matched on the imported object's number.
        DynamicObject exist = QueryServiceHelper.queryOne(entityName, "id", new QFilter("number", "=", importObj.getString("number")).toArray());
        importObj.set("id", exist == null ? 0L : exist.getLong("id"));
        SaveServiceHelper.save(new DynamicObject[]{importObj});
        return importObj.getPkValue();
    }
}
