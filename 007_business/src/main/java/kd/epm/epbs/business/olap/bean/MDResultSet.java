/*
 * Plain holder for query rows. The no-argument constructor leaves rows null until setRows is
 * called, while OlapServiceHelper.queryData fills it through the list constructor.
 */
package kd.epm.epbs.business.olap.bean;

import java.util.List;
import java.util.Map;

/**
 * 多维查询结果：每行为维度 -> 成员及度量值
 */
public class MDResultSet {
    private List<Map<String, Object>> rows;

    public MDResultSet() {
    }

    public MDResultSet(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }
}
