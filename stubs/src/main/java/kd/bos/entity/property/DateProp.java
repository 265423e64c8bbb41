// Stand-in for the platform's date field property.
package kd.bos.entity.property;

import java.util.Date;

public class DateProp extends FieldProp {

    public DateProp() {
    }

    public DateProp(String name) {
        super(name);
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return Date.class;
    }
}
