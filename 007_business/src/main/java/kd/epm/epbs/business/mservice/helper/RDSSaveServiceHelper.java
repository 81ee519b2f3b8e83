/*
 * Inserts relational business model rows into a table named by the business model number, using
 * one statement per row on the EPM database route.
 */
package kd.epm.epbs.business.mservice.helper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.epm.epbs.business.mservice.BizDataModelCUDRequest;
import kd.epm.epbs.common.enums.AppDBRouteEnum;

/**
 * 关系型业务模型的数据保存
 */
public class RDSSaveServiceHelper {

    /**
     * 行写入业务模型的表（表名为业务模型编码，列为字段名），返回写入的行
     */
    public static List<Map<String, Object>> save(BizDataModelCUDRequest request) {
        List<Map<String, Object>> rows = request.getRows();
        // The column list and the placeholder count come from the first row only, so every row
        // needs the same keys in the same order. An empty row list throws on get(0).
        String sql = "insert into " + request.getBizModel().getNumber() + " (" + String.join(",", rows.get(0).keySet())
                + ") values (" + String.join(",", Collections.nCopies(rows.get(0).size(), "?")) + ")";
        for (Map<String, Object> row : rows) {
            // Values bind by position in each row's iteration order, which must match the first
            // row's column order.
            DB.update(AppDBRouteEnum.EPM.getDbRoute(), sql, row.values().toArray());
        }
        return rows;
    }
}
