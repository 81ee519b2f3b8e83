/*
 * Model record; getSrcAppNum reads the srcappnum field.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;

public class ModelBean extends BaseBean {
    public ModelBean(DynamicObject data) {
        super(data);
    }

    public String getSrcAppNum() {
        return data.getString("srcappnum");
    }
}
