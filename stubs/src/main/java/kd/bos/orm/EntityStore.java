// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/** The in-memory entity store behind the service helpers. */
public class EntityStore {
    private static final Map<String, Map<Long, DynamicObject>> ENTITIES = new LinkedHashMap<>();
    private static long lastId = 100000L;

    public static synchronized Map<String, Map<Long, DynamicObject>> all() {
        return ENTITIES;
    }

    public static synchronized Map<Long, DynamicObject> table(String entity) {
        return ENTITIES.getOrDefault(entity, new LinkedHashMap<>());
    }

    public static synchronized void clear() {
        ENTITIES.clear();
    }

    /** Stores the object, assigning a new id when it has none. */
    public static synchronized DynamicObject save(DynamicObject obj) {
        long id = obj.getLong("id");
        if (id == 0) {
            id = ++lastId;
            obj.set("id", id);
        }
        lastId = Math.max(lastId, id);
        // The caller's object is kept by reference rather than written to a database as the
        // platform's save does, so later changes to it show up in queries without saving again.
        ENTITIES.computeIfAbsent(obj.getDynamicObjectType().getName(), k -> new LinkedHashMap<>()).put(id, obj);
        return obj;
    }

    /** The stored objects with at least one row that passes the filters. */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters) {
        return new ArrayList<>(table(entity).values()).stream()
                .filter(o -> !rows(o, filters, List.of()).isEmpty()).collect(Collectors.toList());
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> found = find(entity, filters);
        found.forEach(o -> table(entity).remove(o.getLong("id")));
        return found.size();
    }

    /** Flat rows keyed by the selected (dotted) field names, one row per entry used. */
    public static synchronized DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        List<String> fields = Arrays.stream(selectFields.split(",")).map(String::trim).collect(Collectors.toList());
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject obj : table(entity).values()) {
            for (Map<String, DynamicObject> choice : rows(obj, filters, fields)) {
                DynamicObject row = new DynamicObject(entity);
                fields.forEach(f -> row.set(f, resolve(obj, choice, f)));
                result.add(row);
            }
        }
        return result;
    }

    private static List<Map<String, DynamicObject>> rows(DynamicObject obj, QFilter[] filters, List<String> fields) {
        List<String> paths = new ArrayList<>(fields);
        if (filters != null) {
            Arrays.stream(filters).forEach(f -> paths.addAll(f.getProperties()));
        }
        List<Map<String, DynamicObject>> choices = new ArrayList<>();
        choices.add(new HashMap<>());
        for (String entry : paths.stream().filter(p -> p.contains(".")).map(p -> p.substring(0, p.indexOf('.')))
                .distinct().filter(p -> obj.get(p) instanceof DynamicObjectCollection).collect(Collectors.toList())) {
            List<Map<String, DynamicObject>> joined = new ArrayList<>();
            DynamicObjectCollection entries = (DynamicObjectCollection) obj.get(entry);
            for (Map<String, DynamicObject> choice : choices) {
                for (DynamicObject row : entries.isEmpty() ? Arrays.asList((DynamicObject) null) : entries) {
                    Map<String, DynamicObject> next = new HashMap<>(choice);
                    next.put(entry, row);
                    joined.add(next);
                }
            }
            choices = joined;
        }
        return choices.stream().filter(c -> filters == null || Arrays.stream(filters)
                .allMatch(f -> f == null || f.test(p -> resolve(obj, c, p)))).collect(Collectors.toList());
    }

    private static Object resolve(DynamicObject obj, Map<String, DynamicObject> choice, String path) {
        Object cur = obj;
        for (String segment : path.split("\\.")) {
            if (!(cur instanceof DynamicObject)) {
                return null;
            }
            cur = ((DynamicObject) cur).get(segment);
            if (cur instanceof DynamicObjectCollection) {
                cur = choice.get(segment);
            }
        }
        return cur;
    }
}
