// Stand-in for the platform's boolean field property.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    public BooleanProp() {
    }

    public BooleanProp(String name) {
        super(name);
    }
}
