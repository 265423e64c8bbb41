// Stand-in for the platform's decimal field property.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {

    public DecimalProp() {
    }

    public DecimalProp(String name) {
        super(name);
    }
}
