/*
 * Connects CalculateSQLBuilder to CubeServer. Queries turn each returned member combination and
 * its value into a flat row map, saves split each row back into members and a measure value, and
 * queryExistMembers collects the distinct members of each dimension.
 */
package kd.epm.epbs.business.olap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.epbs.business.olap.bean.MDResultSet;
import kd.epm.epbs.common.constant.DimConstant;
import kd.olap.server.CubeServer;

/**
 * 多维数据的查询与保存
 */
public class OlapServiceHelper {

    public static MDResultSet queryData(CalculateSQLBuilder builder) {
        List<Map<String, Object>> rows = new ArrayList<>(16);
        // Each entry of the select result maps a member map to a value, and the value is stored
        // under the measure key. Example: {Entity=A} with 5 becomes {Entity=A, value=5}.
        CubeServer.select(builder.getCube(), builder.getFilters()).forEach((members, value) -> {
            Map<String, Object> row = new LinkedHashMap<>(members);
            row.put(DimConstant.MEASURE_KEY, value);
            rows.add(row);
        });
        return new MDResultSet(rows);
    }

    public static void saveData(CalculateSQLBuilder builder) {
        for (Map<String, Object> row : builder.getRows()) {
            Map<String, String> members = new LinkedHashMap<>(16);
            // Every key other than the measure key is treated as a dimension. Its member is
            // converted with String.valueOf, so a null member becomes the text "null".
            row.forEach((dim, member) -> {
                if (!DimConstant.MEASURE_KEY.equals(dim)) {
                    members.put(dim, String.valueOf(member));
                }
            });
            // One save call per row; a row without the measure key saves a null value.
            CubeServer.save(builder.getCube(), members, row.get(DimConstant.MEASURE_KEY));
        }
    }

    /**
     * 过滤范围内有数据的成员，按维度
     */
    public static Map<String, List<String>> queryExistMembers(CalculateSQLBuilder builder) {
        Map<String, List<String>> existMembers = new LinkedHashMap<>(16);
        CubeServer.select(builder.getCube(), builder.getFilters()).keySet().forEach(members -> members.forEach((dim, member) -> {
            // Members are kept in first-seen order for each dimension. The contains check drops
            // repeats, but it is a linear scan, so cost grows with the square of the member count.
            List<String> list = existMembers.computeIfAbsent(dim, k -> new ArrayList<>());
            if (!list.contains(member)) {
                list.add(member);
            }
        }));
        return existMembers;
    }
}
