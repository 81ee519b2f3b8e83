/*
 * Dimension type record exposing its kind and the entity names of its member tree and base
 * members.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.enums.DimTypeEnum;

public class DimTypeBean extends BaseBean {
    public DimTypeBean(DynamicObject data) {
        super(data);
    }

    public DimTypeEnum getDimTypeEnum() {
        // Any type code other than "1" comes back as CUSTOM through DimTypeEnum.getByValue.
        return DimTypeEnum.getByValue(data.getString("type"));
    }

    /** 成员树实体 */
    public String getMemberTreemodel() {
        // EpbsMemberCacheHelper loads a dimension's members from this entity.
        return data.getString("membertreemodel");
    }

    /** 基础成员实体 */
    public String getBaseMemberModel() {
        return data.getString("basemembermodel");
    }
}
