/*
 * Collects rows to save for one business model. The constructor resolves the model cache and
 * business model once. add turns each positional row into a map from field name to value, in
 * column order, and appends it. getRows returns the live list, so callers see and can change the
 * rows added so far.
 */
package kd.epm.epbs.business.mservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.business.datatrace.model.TraceInfoParam;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/**
 * 业务模型数据保存请求：模型、业务模型（不存在时为null）、按字段名的行、追踪信息
 */
public class BizDataModelCUDRequest {
    private final long modelId;
    private final long bizModelId;
    private final EpbsModelCache modelCache;
    private final BizModelBean bizModel;
    private final List<Map<String, Object>> rows = new ArrayList<>(16);
    private TraceInfoParam traceInfo;

    public BizDataModelCUDRequest(long modelId, long bizModelId) {
        this.modelId = modelId;
        this.bizModelId = bizModelId;
        // The cache is only looked up when an epbs_model row with this id exists; otherwise
        // modelCache stays null.
        this.modelCache = QueryServiceHelper.exists("epbs_model", new QFilter("id", "=", modelId).toArray())
                ? EpbsModelCacheHelper.get(modelId) : null;
        // When the model is missing, bizModel is null without consulting any map.
        this.bizModel = modelCache == null ? null : modelCache.getBizModelMap().get(bizModelId);
    }

    /** 按列的字段名保存一行 */
    public void add(RowMeta rowMeta, Object[] row) {
        // A LinkedHashMap keeps the column order. If two columns share a name, the later value
        // replaces the earlier one.
        Map<String, Object> values = new LinkedHashMap<>(16);
        for (int i = 0; i < rowMeta.getFieldCount(); i++) {
            // Values pair with fields by position, so row needs at least getFieldCount entries or
            // the index throws.
            values.put(rowMeta.getField(i).getName(), row[i]);
        }
        rows.add(values);
    }

    public long getModelId() {
        return modelId;
    }

    public long getBizModelId() {
        return bizModelId;
    }

    public EpbsModelCache getModelCache() {
        return modelCache;
    }

    public BizModelBean getBizModel() {
        return bizModel;
    }

    /**
     * The list itself is returned, not a copy.
     */
    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public TraceInfoParam getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(TraceInfoParam traceInfo) {
        this.traceInfo = traceInfo;
    }
}
