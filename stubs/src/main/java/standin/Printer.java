// The stand-in host's rendering of what it saw: data objects, collections, maps and plain values as text.
package standin;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class Printer {

    private Printer() {
    }

    public static String text(Object value) {
        return text(value, 0);
    }

    private static String text(Object value, int depth) {
        if (value == null) {
            return "null";
        }
        if (value instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) value;
            if (depth > 0 && !(object.getParent() instanceof DynamicObject)) {
                Object name = object.values().get("name");
                return object.getDataEntityType().getName() + "#" + object.getPkValue() + (name == null ? "" : "(" + name + ")");
            }
            StringJoiner joiner = new StringJoiner(", ", "{", "}");
            object.values().forEach((k, v) -> joiner.add(k + "=" + text(v, depth + 1)));
            return joiner.toString();
        }
        if (value instanceof DynamicObjectCollection) {
            StringJoiner joiner = new StringJoiner(", ", "[", "]");
            for (DynamicObject row : (DynamicObjectCollection) value) {
                joiner.add(text(row, 0));
            }
            return joiner.toString();
        }
        if (value instanceof Map) {
            StringJoiner joiner = new StringJoiner(", ", "{", "}");
            ((Map<?, ?>) value).forEach((k, v) -> joiner.add(k + "=" + text(v, depth + 1)));
            return joiner.toString();
        }
        if (value instanceof Collection) {
            StringJoiner joiner = new StringJoiner(", ", "[", "]");
            for (Object item : (Collection<?>) value) {
                joiner.add(text(item, depth + 1));
            }
            return joiner.toString();
        }
        if (value.getClass().isArray()) {
            StringJoiner joiner = new StringJoiner(", ", "[", "]");
            for (int i = 0; i < Array.getLength(value); i++) {
                joiner.add(text(Array.get(value, i), depth + 1));
            }
            return joiner.toString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value).replace(" 00:00:00", "");
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }
}
