/*
 * Base for beans that read id, number and name straight from the wrapped DynamicObject on each
 * call, so later changes to the record show through.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 基于实体数据的模型对象：主键、编码、名称
 */
public class BaseBean {
    protected final DynamicObject data;

    public BaseBean(DynamicObject data) {
        this.data = data;
    }

    public DynamicObject getData() {
        return data;
    }

    public Long getId() {
        return data.getLong("id");
    }

    public String getNumber() {
        return data.getString("number");
    }

    public String getName() {
        return data.getString("name");
    }

    public String getNameString() {
        // Gives the same value as getName, under the getNameString name that IBizModelDim also
        // uses.
        return getName();
    }
}
