// Stand-in for the platform's simple (value) property.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty implements kd.bos.dataentity.metadata.ISimpleProperty {

    public DynamicSimpleProperty() {
    }

    public DynamicSimpleProperty(String name) {
        super(name);
    }

    /** A property of a value class with a default value. */
    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        // The property type is ignored here, and getPropertyType stays Object, unlike the
        // platform's property, which keeps the given type.
        super(name);
        setDefaultValue(defaultValue);
    }
}
