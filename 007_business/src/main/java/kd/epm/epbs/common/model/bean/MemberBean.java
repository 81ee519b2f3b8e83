/*
 * Dimension member record whose getters read its tree position, its dimension and view, and its
 * storage attributes directly from the record on each call.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 维度成员（成员树上的节点）
 */
public class MemberBean extends BaseBean {
    public MemberBean(DynamicObject data) {
        super(data);
    }

    public long getParentId() {
        // Together with getLevel and getLongNumber, this places the member in its member tree.
        return data.getLong("parent");
    }

    public long getDimensionId() {
        return data.getLong("dimension");
    }

    public int getLevel() {
        return data.getInt("level");
    }

    public String getAggoprt() {
        return data.getString("aggoprt");
    }

    public String getDataType() {
        return data.getString("datatype");
    }

    public long getEnumId() {
        return data.getLong("enumid");
    }

    public String getLongNumber() {
        return data.getString("longnumber");
    }

    public String getSourceType() {
        return data.getString("sourcetype");
    }

    public String getStorageType() {
        return data.getString("storagetype");
    }

    public long getViewGpId() {
        return data.getLong("viewgroup");
    }

    public long getViewId() {
        // EpbsMemberCache compares this value with a view id to select a view's members.
        return data.getLong("view");
    }
}
