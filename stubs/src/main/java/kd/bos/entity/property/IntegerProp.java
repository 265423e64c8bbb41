// Stand-in for the platform's integer field property.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {

    public IntegerProp() {
    }

    public IntegerProp(String name) {
        super(name);
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return Integer.class;
    }
}
