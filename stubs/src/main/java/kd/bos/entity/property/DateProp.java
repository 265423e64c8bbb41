// Stand-in for the platform's date field property.
package kd.bos.entity.property;

public class DateProp extends FieldProp {

    public DateProp() {
    }

    public DateProp(String name) {
        super(name);
    }
}
