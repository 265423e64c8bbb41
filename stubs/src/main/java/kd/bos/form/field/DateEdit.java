// Stand-in for the platform's date field control: keeps what is set on it.
package kd.bos.form.field;

import java.util.Date;

public class DateEdit extends FieldEdit {

    public DateEdit() {
    }

    public DateEdit(String key) {
        super(key);
    }

    public void setMinDate(Date minDate) {
        put("minDate", minDate);
    }

    public Date getMinDate() {
        return (Date) getState().get("minDate");
    }

    public void setMaxDate(Date maxDate) {
        put("maxDate", maxDate);
    }

    public Date getMaxDate() {
        return (Date) getState().get("maxDate");
    }
}
