// Stand-in for the platform's date-time field property.
package kd.bos.entity.property;

public class DateTimeProp extends DateProp {

    public DateTimeProp() {
    }

    public DateTimeProp(String name) {
        super(name);
    }
}
