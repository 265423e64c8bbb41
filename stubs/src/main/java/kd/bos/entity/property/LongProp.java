// Stand-in for the platform's long field property.
package kd.bos.entity.property;

public class LongProp extends FieldProp {

    public LongProp() {
    }

    public LongProp(String name) {
        super(name);
    }
}
