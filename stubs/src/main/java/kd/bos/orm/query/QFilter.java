// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

/** Operators =, !=, <>, in, not in, like (with %), and. A reference compares by its id. */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** The property names of this filter and the filters joined to it. */
    public List<String> getProperties() {
        List<String> names = new ArrayList<>();
        names.add(property);
        nests.forEach(f -> names.addAll(f.getProperties()));
        return names;
    }

    public boolean test(Function<String, Object> row) {
        String actual = key(row.apply(property));
        boolean ok;
        switch (cp) {
            case "=":
                ok = actual != null && actual.equals(key(value));
                break;
            case "!=":
            case "<>":
                ok = actual == null ? value != null : !actual.equals(key(value));
                break;
            case "in":
            case "not in":
                ok = values().contains(actual) == "in".equals(cp);
                break;
            case "like":
                ok = actual != null && actual.matches(("\\Q" + value + "\\E").replace("%", "\\E.*\\Q"));
                break;
            default:
                // Operators other than those listed above, such as > or is null, which the
                // platform's QFilter accepts, throw here instead of filtering.
                throw new UnsupportedOperationException(cp);
        }
        return ok && nests.stream().allMatch(f -> f.test(row));
    }

    private List<String> values() {
        List<String> keys = new ArrayList<>();
        if (value instanceof Collection) {
            ((Collection<?>) value).forEach(v -> keys.add(key(v)));
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                keys.add(key(Array.get(value, i)));
            }
        } else {
            keys.add(key(value));
        }
        return keys;
    }

    private static String key(Object v) {
        if (v instanceof DynamicObject) {
            return key(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        return v == null ? null : v.toString();
    }
}
