// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

/** Loads whole stored objects; the selected properties do not narrow them. */
public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return EntityStore.table(entityName).get(Long.valueOf(pk.toString()));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return EntityStore.find(entityName, filters).toArray(new DynamicObject[0]);
    }
}
