// Stand-in for the platform's property of a dynamic type: a name and its place in the type.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Cloneable {

    private String name;
    private int ordinal;
    private Object parent;
    private LocaleString displayName;
    private Object defaultValue;
    private boolean dbIgnore;

    public DynamicProperty() {
    }

    public DynamicProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    /** The type the property was registered in. */
    @Override
    public kd.bos.dataentity.metadata.IDataEntityType getParent() {
        return (kd.bos.dataentity.metadata.IDataEntityType) parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /** The display name; the property's name when none was set. */
    @Override
    public LocaleString getDisplayName() {
        return displayName == null ? new LocaleString(name) : displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    /** The value a new object gets for the property (set from the form's metadata; none by default). */
    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Class<?> getPropertyType() {
        return Object.class;
    }

    @Override
    public Object getValue(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }

    @Override
    public void setValue(Object dataEntity, Object value) {
        ((DynamicObject) dataEntity).set(name, value);
    }

    public void setValueFast(Object dataEntity, Object value) {
        setValue(dataEntity, value);
    }

    /** Whether the property is kept out of the database (a form-only field). */
    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }

    /** A copy of the property (registered again under another name by the caller). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
