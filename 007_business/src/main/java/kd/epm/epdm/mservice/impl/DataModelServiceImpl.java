/*
 * Runs an equality-filtered select against the table behind one epdm_datamodel record and returns
 * every row. loadDataModel finds the record, table and fields derive the table and column list
 * from it, and where builds the filter clause while filling the positional parameter list that
 * query then passes to DB.queryDataSet. Each result row becomes a map keyed by field in entry
 * order, and the rows are returned under "datas".
 */
package kd.epm.epdm.mservice.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.AppDBRouteEnum;
import kd.epm.epdm.mservice.DataModelService;

/**
 * 数据模型数据查询。数据模型（epdm_datamodel）的表为其编码第一个@之前的部分（小写），列为其字段编码；
 * 参数 dataModelNumber 指定数据模型。
 */
public class DataModelServiceImpl implements DataModelService {
    /** 按 conditions（字段 -> 值，全部相等）查询，返回 datas（行） */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> query(Map<String, Object> params) {
        DynamicObject dataModel = loadDataModel(params);
        List<String> fields = fields(dataModel);
        // Filled only by where(), in the same order as its "?" placeholders; where() runs while
        // the sql string is built, so the list is complete before values.toArray() below.
        List<Object> values = new ArrayList<>();
        String sql = "select " + String.join(",", fields) + " from " + table(dataModel)
                + where(fields, (Map<String, Object>) params.get("conditions"), values);
        List<Map<String, Object>> rows = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet(getClass().getName() + ".query", AppDBRouteEnum.EPM.getDbRoute(), sql, values.toArray())) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Map<String, Object> data = new LinkedHashMap<>();
                // Reading by field name keeps the keys of every row map in the same order as the
                // select list.
                fields.forEach(f -> data.put(f, row.get(f)));
                rows.add(data);
            }
        }
        // The returned map is immutable and always has exactly the one key "datas", whose list is
        // empty when nothing matches.
        return Collections.singletonMap("datas", rows);
    }

    static DynamicObject loadDataModel(Map<String, Object> params) {
        Object number = params.get("dataModelNumber");
        // Only id, number, model and the entry numbers are loaded; if several records share the
        // number, only the first is used.
        DynamicObject[] dataModels = BusinessDataServiceHelper.load("epdm_datamodel", "id,number,model,entryentity.number",
                new QFilter("number", "=", number).toArray());
        // An unknown dataModelNumber fails before any SQL is built, with the number in the
        // message.
        if (dataModels.length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据模型%s不存在。", "DataModelServiceImpl_0", "epm-epdm-mservice", number));
        }
        return dataModels[0];
    }

    static String table(DynamicObject dataModel) {
        // For example "GL_Bal@x" gives "gl_bal", and a number without "@" is used whole;
        // Locale.ROOT keeps the lower-casing independent of the server's default locale.
        return dataModel.getString("number").split("@")[0].toLowerCase(Locale.ROOT);
    }

    static List<String> fields(DynamicObject dataModel) {
        // Column order follows the entry order.
        return dataModel.getDynamicObjectCollection("entryentity").stream().map(e -> e.getString("number")).collect(Collectors.toList());
    }

    /** 列名只取数据模型自己的字段 */
    static String column(List<String> fields, String field) {
        // List.contains is case-sensitive, so a condition key must match the entry number exactly.
        if (!fields.contains(field)) {
            throw new KDBizException(ResManager.loadKDString("%s不是数据模型的字段。", "DataModelServiceImpl_1", "epm-epdm-mservice", field));
        }
        return field;
    }

    /** 条件为空时不加 where；值依次加入 values */
    static String where(List<String> fields, Map<String, Object> conditions, List<Object> values) {
        // values is left untouched here, so the query runs with no parameters.
        if (conditions == null || conditions.isEmpty()) {
            return "";
        }
        // For example {org=7, scenario="A"} gives " where org = ? and scenario = ?" and adds 7
        // then "A" to values; the order is the map's iteration order.
        StringJoiner where = new StringJoiner(" and ", " where ", "");
        conditions.forEach((field, value) -> {
            where.add(column(fields, field) + " = ?");
            values.add(value);
        });
        return where.toString();
    }
}
