// Stand-in for the platform's query filter: a condition on a field path, joined with others by and/or.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? null : cp.trim().toLowerCase();
        this.value = value;
    }

    /** A raw expression; the host knows "1=1" (always true) and "1!=1" (always false). */
    public static QFilter of(String expression, Object... params) {
        // The params are ignored and only spaces are removed in this stub; the platform's
        // QFilter.of binds the params to the expression's ? placeholders.
        return new QFilter(expression.replace(" ", ""), "expr", null);
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** The joined filters: each entry is {"and"|"or", QFilter}, in the order joined. */
    public List<Object[]> getNests() {
        return nests;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"and", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"or", filter});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("expr".equals(cp) ? property : property + " " + cp + " " + value);
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return text.toString();
    }

    /**
     * A filter from its serialized form: JSON {"property", "cp", "value", "nests": [{"join": "and"|"or", "filter": {...}}]}.
     */
    public static QFilter fromSerializedString(String text) {
        return fromMap(com.alibaba.fastjson.JSON.parseObject(text));
    }

    private static QFilter fromMap(java.util.Map<String, Object> map) {
        QFilter filter = new QFilter((String) map.get("property"), (String) map.get("cp"), map.get("value"));
        Object nests = map.get("nests");
        if (nests instanceof java.util.List) {
            for (Object nest : (java.util.List<?>) nests) {
                @SuppressWarnings("unchecked")
                java.util.Map<String, Object> join = (java.util.Map<String, Object>) nest;
                @SuppressWarnings("unchecked")
                QFilter joined = fromMap((java.util.Map<String, Object>) join.get("filter"));
                if ("or".equals(join.get("join"))) {
                    filter.or(joined);
                } else {
                    filter.and(joined);
                }
            }
        }
        return filter;
    }
}
