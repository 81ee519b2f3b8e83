/*
 * Business domain record together with the dimensions listed in its entries.
 */
package kd.epm.epbs.common.model.bean;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 业务领域，含其维度
 */
public class BizModelDomainBean extends BaseBean {
    public BizModelDomainBean(DynamicObject data) {
        super(data);
    }

    public List<Long> getDimensions() {
        // Dimension ids keep the entries' stored order, including repeats; an empty entry list
        // gives an empty list.
        return data.getDynamicObjectCollection("entryentity").stream().map(e -> e.getLong("dimension")).collect(Collectors.toList());
    }
}
