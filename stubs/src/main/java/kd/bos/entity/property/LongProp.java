// Stand-in for the platform's long field property.
package kd.bos.entity.property;

public class LongProp extends FieldProp {

    public LongProp() {
    }

    public LongProp(String name) {
        super(name);
    }

    /** A long property (of a reference's id when refId). */
    public LongProp(boolean refId) {
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return Long.class;
    }
}
