/*
 * Read-only view of a business model field, implemented inline by BizModelBean.
 */
package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;

/**
 * 业务模型字段
 */
public interface IBizModelDim {
    Long getId();

    String getNumber();

    String getNameString();

    DataModelFieldDataTypeEnum getDataType();

    /** 关联维度，无维度为0 */
    long getDimensionId();

    /**
     * Call only when getDimensionId is non-zero, as MDDSaveServiceHelper does.
     */
    DimensionBean getDimensionBean();
}
