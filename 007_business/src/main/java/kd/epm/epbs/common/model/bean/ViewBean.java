/*
 * View record that relies only on the base id, number and name.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;

public class ViewBean extends BaseBean {
    public ViewBean(DynamicObject data) {
        super(data);
    }
}
