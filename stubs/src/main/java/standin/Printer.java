// The stand-in host's rendering of what it saw: data objects, collections, maps and plain values as text.
package standin;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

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
                Object name = ((DynamicObject) Values.stored(object)).values().get("name");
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
        if (isBean(value.getClass())) {
            return bean(value, depth);
        }
        return String.valueOf(value);
    }

    /** A data class of the project without its own toString: a concrete class outside java.* with a public no-argument constructor. */
    private static boolean isBean(Class<?> clazz) {
        try {
            return !clazz.getName().startsWith("java.") && !clazz.isEnum() && !Modifier.isAbstract(clazz.getModifiers())
                    && clazz.getConstructor() != null && clazz.getMethod("toString").getDeclaringClass() == Object.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** A bean's properties that have both a getter and a setter, by name. */
    private static String bean(Object value, int depth) {
        Map<String, Object> properties = new TreeMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                    && hasSetter(value.getClass(), "set" + name.substring(3), getter.getReturnType())) {
                try {
                    properties.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), getter.invoke(value));
                } catch (ReflectiveOperationException e) {
                    properties.put(name.substring(3), e.getClass().getSimpleName());
                }
            }
        }
        StringJoiner joiner = new StringJoiner(", ", value.getClass().getSimpleName() + "{", "}");
        properties.forEach((k, v) -> joiner.add(k + "=" + text(v, depth + 1)));
        return joiner.toString();
    }

    private static boolean hasSetter(Class<?> clazz, String name, Class<?> type) {
        try {
            clazz.getMethod(name, type);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
