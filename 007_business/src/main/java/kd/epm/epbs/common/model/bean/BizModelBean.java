/*
 * Wraps a business model record. At construction it builds a map from the number of each field in
 * entryentity to an IBizModelDim view of that field. The views read the entry on each call, and
 * getDimensionBean resolves the dimension through the function passed in, which EpbsModelCache
 * supplies as its getDimensionById.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;

/**
 * 业务模型，字段按编码
 */
public class BizModelBean extends BaseBean {
    private final Map<String, IBizModelDim> bizModelDimMap = new LinkedHashMap<>(16);

    public BizModelBean(DynamicObject data, LongFunction<DimensionBean> dimensions) {
        super(data);
        for (DynamicObject field : data.getDynamicObjectCollection("entryentity")) {
            // Keyed by field number; a repeated number replaces the earlier field but keeps its
            // first position in the map.
            bizModelDimMap.put(field.getString("number"), new IBizModelDim() {
                public Long getId() {
                    return field.getLong("id");
                }

                public String getNumber() {
                    return field.getString("number");
                }

                public String getNameString() {
                    return field.getString("name");
                }

                public DataModelFieldDataTypeEnum getDataType() {
                    // An unknown datatype code gives null.
                    return DataModelFieldDataTypeEnum.getByCode(field.getString("datatype"));
                }

                public long getDimensionId() {
                    return field.getLong("dimension");
                }

                public DimensionBean getDimensionBean() {
                    // Resolved again on every call. Check getDimensionId first, as
                    // MDDSaveServiceHelper does, because the lookup may throw for an id that is
                    // not in the model.
                    return dimensions.apply(getDimensionId());
                }
            });
        }
    }

    /**
     * The three model kind flags are read independently from the record, and nothing here keeps
     * them exclusive.
     */
    public boolean isRelationModel() {
        return data.getBoolean("isrelationmodel");
    }

    public boolean isMultiModel() {
        return data.getBoolean("ismultimodel");
    }

    public boolean isExtMultiModel() {
        return data.getBoolean("isextmultimodel");
    }

    public Map<String, IBizModelDim> getBizModelDimMap() {
        return bizModelDimMap;
    }

    public Collection<IBizModelDim> getBizModelDimCollection() {
        return bizModelDimMap.values();
    }
}
