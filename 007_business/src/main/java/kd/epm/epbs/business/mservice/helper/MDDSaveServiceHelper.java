/*
 * Turns business model rows into cube cells keyed by dimension number and writes them through
 * OlapServiceHelper.saveData, into the cube named by the model's number.
 */
package kd.epm.epbs.business.mservice.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.epbs.business.mservice.BizDataModelCUDRequest;
import kd.epm.epbs.business.olap.CalculateSQLBuilder;
import kd.epm.epbs.business.olap.OlapServiceHelper;
import kd.epm.epbs.common.constant.DimConstant;
import kd.epm.epbs.common.model.bean.IBizModelDim;

/**
 * 多维业务模型的数据保存
 */
public class MDDSaveServiceHelper {

    /**
     * 行写入模型的多维库（模型编码）：业务模型字段换成其维度编码，其余列（含无维度的字段）为度量值；返回写入的单元格
     */
    public static List<Map<String, Object>> saveBizDataModel(BizDataModelCUDRequest request) {
        Map<String, IBizModelDim> dims = request.getBizModel().getBizModelDimMap();
        List<Map<String, Object>> cells = new ArrayList<>(request.getRows().size());
        for (Map<String, Object> row : request.getRows()) {
            Map<String, Object> cell = new LinkedHashMap<>(16);
            // Example: field org is bound to a dimension numbered Entity and field amt has no
            // dimension, so the row {org=A, amt=5} becomes {Entity=A, value=5}. A row has room for
            // only one measure value; when several unbound fields appear, the last one in the
            // row's order wins.
            row.forEach((field, value) -> {
                IBizModelDim dim = dims.get(field);
                cell.put(dim == null || dim.getDimensionId() == 0 ? DimConstant.MEASURE_KEY : dim.getDimensionBean().getNumber(), value);
            });
            cells.add(cell);
        }
        // The builder carries only cube and rows here; filters stay empty because saveData does
        // not read them.
        CalculateSQLBuilder builder = new CalculateSQLBuilder();
        builder.setCube(request.getModelCache().getModel().getNumber());
        builder.setRows(cells);
        OlapServiceHelper.saveData(builder);
        // Returns the converted cells, not the input rows, so the keys are dimension numbers and
        // the measure key.
        return cells;
    }
}
