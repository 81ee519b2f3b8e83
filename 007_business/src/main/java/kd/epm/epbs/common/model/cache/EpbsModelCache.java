/*
 * Loads everything about one model in its constructor and then answers lookups from memory:
 * dimensions with their types, views, business domains and business models, each filtered by the
 * model id. Dimensions are loaded before business models, because each business model gets
 * getDimensionById to resolve its fields' dimensions against this cache. Nothing is reloaded after
 * construction.
 */
package kd.epm.epbs.common.model.cache;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.ModelBean;
import kd.epm.epbs.common.model.bean.ViewBean;

/**
 * 模型数据：维度（含维度类型）、视图、业务领域、业务模型
 */
public class EpbsModelCache {
    private final ModelBean model;
    /**
     * Keyed by dimension id in load order, and filled before the business models are built.
     */
    private final Map<Long, DimensionBean> dimensions = new LinkedHashMap<>(16);
    private final List<ViewBean> views;
    private final List<BizModelDomainBean> domains;
    private final Map<Long, BizModelBean> bizModels = new LinkedHashMap<>(16);

    public EpbsModelCache(DynamicObject model) {
        this.model = new ModelBean(model);
        QFilter[] byModel = new QFilter("model", "=", model.getLong("id")).toArray();
        for (DynamicObject dim : BusinessDataServiceHelper.load("epbs_dimension", "id", byModel)) {
            // Each dimension costs one extra load for its type record.
            DynamicObject dimType = BusinessDataServiceHelper.loadSingle(dim.getLong("dimtype"), "epbs_dimtype", "id");
            dimensions.put(dim.getLong("id"), new DimensionBean(dim, new DimTypeBean(dimType)));
        }
        views = Arrays.stream(BusinessDataServiceHelper.load("epbs_struct_view", "id", byModel)).map(ViewBean::new).collect(Collectors.toList());
        domains = Arrays.stream(BusinessDataServiceHelper.load("epbs_businessdomain", "id", byModel)).map(BizModelDomainBean::new).collect(Collectors.toList());
        for (DynamicObject bizModel : BusinessDataServiceHelper.load("epbs_bizmodel", "id", byModel)) {
            // Passing this::getDimensionById means that a field bound to a dimension outside this
            // model throws when its DimensionBean is requested.
            bizModels.put(bizModel.getLong("id"), new BizModelBean(bizModel, this::getDimensionById));
        }
    }

    public ModelBean getModel() {
        return model;
    }

    /** 模型所在应用的实体 */
    public String getMetaDataEntity(String entity) {
        return entity;
    }

    public DimensionBean getDimensionById(Long id) {
        DimensionBean dimension = dimensions.get(id);
        // An id missing from the map, such as 0 for a field with no dimension, throws
        // KDBizException with the model number and the id.
        if (dimension == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("模型%1$s不存在维度%2$s。", "EpbsModelCache_1", "epm-epbs-common"), model.getNumber(), id));
        }
        return dimension;
    }

    public Collection<DimensionBean> getDimensionCollection() {
        // A live view of the internal map's values, in load order.
        return dimensions.values();
    }

    public Collection<ViewBean> getViewCollection() {
        return views;
    }

    public Collection<BizModelDomainBean> getBizModelDomainCollection() {
        return domains;
    }

    public Map<Long, BizModelBean> getBizModelMap() {
        // The internal map itself, so changes made by callers change the cache.
        return bizModels;
    }

    public BizModelBean getBizModelByNum(String number) {
        // Linear search by number that returns the first match in load order, or null if none
        // matches.
        return bizModels.values().stream().filter(b -> b.getNumber().equals(number)).findFirst().orElse(null);
    }
}
