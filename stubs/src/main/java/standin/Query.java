// The stand-in host's query engine: QFilter evaluation over dotted paths, order-by and top-N on the store's rows.
package standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Runs every filter against the rows the store holds, using the rows themselves rather than
 * copies. Each filter reads a dotted path that can reach several values; "not in", "!=", "<>" and
 * "is not null" pass only when no reached value meets the positive operator, while other operators
 * pass when any value meets theirs. Nested filters are folded left to right with and/or, with no
 * precedence between them. Ordering compares only the first value a path reaches, and in that
 * comparison a null sorts before any value.
 */
public final class Query {

    private Query() {
    }

    /** The stored rows of an entity that pass all filters (a null filter passes). */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : Store.rows(entity)) {
            if (matches(row, filters)) {
                result.add(row);
            }
        }
        return result;
    }

    public static List<DynamicObject> find(String entity, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows = find(entity, filters);
        sort(rows, orderBy);
        return top >= 0 && rows.size() > top ? new ArrayList<>(rows.subList(0, top)) : rows;
    }

    public static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !matches(row, filter)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean matches(DynamicObject row, QFilter filter) {
        boolean result = test(row, filter);
        for (Object[] nest : filter.getNests()) {
            boolean next = matches(row, (QFilter) nest[1]);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private static boolean test(DynamicObject row, QFilter filter) {
        String cp = filter.getCP();
        if ("expr".equals(cp)) {
            String[] sides = filter.getProperty().split("!=|<>|=");
            boolean equal = sides.length == 2 && sides[0].equals(sides[1]);
            return filter.getProperty().contains("!=") || filter.getProperty().contains("<>") ? !equal : equal;
        }
        List<Object> candidates = values(row, filter.getProperty());
        if ("not in".equals(cp) || "!=".equals(cp) || "<>".equals(cp) || "is not null".equals(cp)) {
            String positive = "not in".equals(cp) ? "in" : "is not null".equals(cp) ? "is null" : "=";
            for (Object candidate : candidates) {
                if (compareOne(candidate, positive, filter.getValue())) {
                    return false;
                }
            }
            return true;
        }
        for (Object candidate : candidates) {
            if (compareOne(candidate, cp, filter.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean compareOne(Object candidate, String cp, Object value) {
        switch (cp) {
            case "=":
                return compare(candidate, value) == 0;
            case "in":
                for (Object item : items(value)) {
                    if (compare(candidate, item) == 0) {
                        return true;
                    }
                }
                return false;
            case "is null":
                return isNull(candidate);
            case "like":
                return candidate != null && like(Values.text(candidate), String.valueOf(value));
            case ">":
                return candidate != null && compare(candidate, value) > 0;
            case ">=":
                return candidate != null && compare(candidate, value) >= 0;
            case "<":
                return candidate != null && compare(candidate, value) < 0;
            case "<=":
                return candidate != null && compare(candidate, value) <= 0;
            default:
                throw new UnsupportedOperationException("filter operator " + cp);
        }
    }

    private static boolean isNull(Object value) {
        value = Values.refId(value);
        return value == null || "".equals(value) || (value instanceof Number && ((Number) value).longValue() == 0L);
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    private static Collection<?> items(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            List<Object> list = new ArrayList<>();
            for (long item : (long[]) value) {
                list.add(item);
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    /** Every value a path reaches: references are followed (an id through the store), entries fan out. */
    public static List<Object> values(DynamicObject row, String path) {
        List<Object> result = new ArrayList<>();
        collect(row, path, result);
        return result;
    }

    private static void collect(DynamicObject row, String path, List<Object> result) {
        path = path.toLowerCase(java.util.Locale.ROOT);
        if (row.values().containsKey(path) || path.indexOf('.') < 0) {
            Object value = row.get(path);
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject item : (DynamicObjectCollection) value) {
                    result.add(item.containsProperty("fbasedataid") ? Values.refId(item.get("fbasedataid")) : item);
                }
            } else {
                result.add(Values.refId(value));
            }
            return;
        }
        int dot = path.indexOf('.');
        String head = path.substring(0, dot);
        String rest = path.substring(dot + 1);
        Object value = Values.stored(row.values().get(head));
        if (value instanceof DynamicObjectCollection) {
            for (DynamicObject item : (DynamicObjectCollection) value) {
                collect(item, rest, result);
            }
        } else if (value instanceof DynamicObject) {
            collect((DynamicObject) value, rest, result);
        } else if (value != null && "id".equals(rest)) {
            result.add(value);
        } else {
            DynamicObject ref = value == null ? null : Store.findById(value);
            if (ref == null) {
                result.add(null);
            } else {
                collect(ref, rest, result);
            }
        }
    }

    /** Compares two values across String, char, Boolean, numbers, BigInteger and dates; a reference compares by its id. */
    public static int compare(Object a, Object b) {
        a = normal(a);
        b = normal(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(Values.toBoolean(a), Values.toBoolean(b));
        }
        if (a instanceof Date || b instanceof Date) {
            return Values.toDate(a).compareTo(Values.toDate(b));
        }
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object normal(Object value) {
        value = Values.refId(value);
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof java.time.LocalDate || value instanceof java.time.LocalDateTime) {
            return Values.toDate(value);
        }
        return value;
    }

    private static BigDecimal number(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        String text = value.toString().trim();
        return text.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(text) : null;
    }

    /** Sorts rows by an order-by text such as "operatedate desc, id". */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String field = words[0];
            Comparator<DynamicObject> next = (x, y) -> compare(first(x, field), first(y, field));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                next = next.reversed();
            }
            order = order == null ? next : order.thenComparing(next);
        }
        rows.sort(order);
    }

    private static Object first(DynamicObject row, String path) {
        List<Object> values = values(row, path);
        return values.isEmpty() ? null : values.get(0);
    }
}
