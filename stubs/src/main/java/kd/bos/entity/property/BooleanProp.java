// Stand-in for the platform's boolean field property.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    public BooleanProp() {
    }

    public BooleanProp(String name) {
        super(name);
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return Boolean.class;
    }
}
