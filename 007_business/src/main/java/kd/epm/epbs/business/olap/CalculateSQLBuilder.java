/*
 * Mutable request object passed to OlapServiceHelper. queryData and queryExistMembers read the
 * cube and the filters, and saveData reads the cube and the rows.
 */
package kd.epm.epbs.business.olap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多维请求：多维库（模型编码）、按维度的成员过滤、待保存的行（维度 -> 成员，度量值列 -> 值）
 */
public class CalculateSQLBuilder {
    private String cube;
    /**
     * Starts empty; setFilters replaces the map by reference instead of merging into it.
     */
    private Map<String, List<String>> filters = new LinkedHashMap<>(16);
    /**
     * setRows replaces the list by reference, and MDDSaveServiceHelper hands over its own cell
     * list.
     */
    private List<Map<String, Object>> rows = new ArrayList<>(16);

    public String getCube() {
        return cube;
    }

    public void setCube(String cube) {
        this.cube = cube;
    }

    public Map<String, List<String>> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, List<String>> filters) {
        this.filters = filters;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }
}
