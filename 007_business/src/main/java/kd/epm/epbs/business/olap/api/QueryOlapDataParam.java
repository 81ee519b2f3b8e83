/*
 * Mutable filter holder that starts as an empty map; setFilter replaces the map instead of merging
 * into it.
 */
package kd.epm.epbs.business.olap.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多维数据查询的过滤条件：维度编码 -> 成员编码；未列出的维度不过滤
 */
public class QueryOlapDataParam {
    private Map<String, List<String>> filter = new LinkedHashMap<>(16);

    public Map<String, List<String>> getFilter() {
        return filter;
    }

    public void setFilter(Map<String, List<String>> filter) {
        this.filter = filter;
    }
}
