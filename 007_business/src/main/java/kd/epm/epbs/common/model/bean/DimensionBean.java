/*
 * Dimension record paired with its dimension type bean, which EpbsModelCache loads along with it.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;

public class DimensionBean extends BaseBean {
    private final DimTypeBean dimType;

    public DimensionBean(DynamicObject data, DimTypeBean dimType) {
        super(data);
        this.dimType = dimType;
    }

    public DimTypeBean getDimType() {
        return dimType;
    }

    public String getShortNumber() {
        return data.getString("shortnumber");
    }
}
