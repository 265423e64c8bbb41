// Stand-in for the platform's data object: schema-less values, dotted reads that follow references and entries.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import standin.Store;
import standin.Values;

public class DynamicObject {

    private DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState();
    private Object parent;

    public DynamicObject() {
        this(new DynamicObjectType(""));
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /** The values by lower-case property name: the platform's names are not case-sensitive. */
    public Map<String, Object> values() {
        return values;
    }

    public boolean containsProperty(String key) {
        key = key.toLowerCase(Locale.ROOT);
        return values.containsKey(key) || type.getProperties().containsKey(key);
    }

    public Object getPkValue() {
        return get("id");
    }

    public void set(String key, Object value) {
        key = key.toLowerCase(Locale.ROOT);
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection coll = (DynamicObjectCollection) value;
            coll.setParent(this);
            if (coll.getDynamicObjectType() == null) {
                coll.setDynamicObjectType(type.entryType(key));
            }
        }
        if (value instanceof Character) {
            value = value.toString();
        }
        // Any name is accepted here, since register adds it to the type, and get gives null for a
        // name never set; the platform's object throws for a property its type does not declare.
        type.register(key, value);
        values.put(key, value);
    }

    public void set(IDataEntityProperty property, Object value) {
        set(property.getName(), value);
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public Object get(String key) {
        key = key.toLowerCase(Locale.ROOT);
        if (values.containsKey(key) || key.indexOf('.') < 0) {
            Object value = values.get(key);
            if (value == null && key.endsWith("_id")) {
                return Values.refId(values.get(key.substring(0, key.length() - 3)));
            }
            return value;
        }
        int dot = key.indexOf('.');
        String head = key.substring(0, dot);
        String rest = key.substring(dot + 1);
        Object value = Values.stored(values.get(head));
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection coll = (DynamicObjectCollection) value;
            return coll.isEmpty() ? null : coll.get(0).get(rest);
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).get(rest);
        }
        if (value == null) {
            return null;
        }
        if ("id".equals(rest)) {
            return value;
        }
        DynamicObject ref = Store.findById(value);
        return ref == null ? null : ref.get(rest);
    }

    /** The value of the property at this place of the type. */
    public Object get(int index) {
        return get(getDataEntityType().getProperties().get(index).getName());
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : Values.text(value);
    }

    public long getLong(String key) {
        return Values.toLong(get(key));
    }

    public int getInt(String key) {
        return (int) Values.toLong(get(key));
    }

    public boolean getBoolean(String key) {
        return Values.toBoolean(get(key));
    }

    public Date getDate(String key) {
        return Values.toDate(get(key));
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = get(key);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(Values.text(value));
    }

    public BigInteger getBigInteger(String key) {
        Object value = get(key);
        return value == null ? null : BigInteger.valueOf(Values.toLong(value));
    }

    /** The multi-language text of a field; a plain text is held as one from then on. */
    public ILocaleString getLocaleString(String key) {
        Object value = get(key);
        if (value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        LocaleString text = new LocaleString(value == null ? null : Values.text(value));
        if (key.indexOf('.') < 0) {
            set(key, text);
        }
        return text;
    }

    public DynamicObject getDynamicObject(String key) {
        Object value = get(key);
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        return Store.findById(value);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object value = get(key);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection coll = new DynamicObjectCollection(type.entryType(key), this);
        if (key.indexOf('.') < 0) {
            set(key, coll);
        }
        return coll;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
