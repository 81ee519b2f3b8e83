// Stand-in of the OLAP server: in-memory cubes whose cells are keyed by one member per dimension.
package kd.olap.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class CubeServer {
    private static final Map<String, Map<Map<String, String>, Object>> CUBES = new LinkedHashMap<>();

    public static synchronized Map<String, Map<Map<String, String>, Object>> cubes() {
        return CUBES;
    }

    public static synchronized void save(String cube, Map<String, String> members, Object value) {
        CUBES.computeIfAbsent(cube, k -> new LinkedHashMap<>()).put(new TreeMap<>(members), value);
    }

    /** The cells whose member of each filtered dimension is one of the filter's members. */
    public static synchronized Map<Map<String, String>, Object> select(String cube, Map<String, ? extends Collection<String>> filters) {
        Map<Map<String, String>, Object> cells = new LinkedHashMap<>();
        CUBES.getOrDefault(cube, Map.of()).forEach((members, value) -> {
            if (filters == null || filters.entrySet().stream().allMatch(f -> f.getValue() == null || f.getValue().isEmpty()
                    || f.getValue().contains(members.get(f.getKey())))) {
                cells.put(members, value);
            }
        });
        return cells;
    }
}
