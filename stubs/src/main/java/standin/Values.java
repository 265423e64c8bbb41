// The stand-in host's value rules: conversions between the value kinds the project reads and compares.
package standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;

public final class Values {

    private static final Set<IDataEntityProperty> GUESSES = Collections.newSetFromMap(new IdentityHashMap<>());

    private Values() {
    }

    /** The property class a value of this kind belongs to; a null value gives a text property to be replaced. */
    public static DynamicProperty propertyFor(String key, Object value) {
        if (value instanceof DynamicObject) {
            BasedataProp prop = new BasedataProp(key);
            prop.setBaseEntityId(((DynamicObject) value).getDataEntityType().getName());
            return prop;
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection coll = (DynamicObjectCollection) value;
            return new EntryProp(key, coll.getDynamicObjectType() != null ? coll.getDynamicObjectType() : new EntryType(key));
        }
        if (value instanceof String) {
            return new TextProp(key);
        }
        if (value instanceof Boolean) {
            return new BooleanProp(key);
        }
        if (value instanceof Date || value instanceof LocalDate || value instanceof LocalDateTime) {
            return new DateProp(key);
        }
        if (value instanceof Integer || value instanceof Short) {
            return new IntegerProp(key);
        }
        if (value instanceof Long || value instanceof BigInteger) {
            return new LongProp(key);
        }
        if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
            return new DecimalProp(key);
        }
        if (value == null) {
            TextProp guess = new TextProp(key);
            GUESSES.add(guess);
            return guess;
        }
        return new FieldProp(key);
    }

    public static boolean isGuess(IDataEntityProperty property) {
        return GUESSES.contains(property);
    }

    /** A reference's id: the pk of a data object, else the value itself. */
    public static Object refId(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    /** A reference holding only its id (a data object made from an id) stands for the stored row of that id, if there is one. */
    public static Object stored(Object value) {
        DynamicObject row = value instanceof DynamicObject
                && ((DynamicObject) value).values().keySet().equals(Collections.singleton("id"))
                ? Store.findById(((DynamicObject) value).getPkValue()) : null;
        return row != null ? row : value;
    }

    public static String text(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return String.valueOf(value);
    }

    public static long toLong(Object value) {
        value = refId(value);
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern.substring(0, Math.min(pattern.length(), text.length()))).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }
}
