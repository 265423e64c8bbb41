// Stand-in for the platform's date field control: keeps what is set on it.
package kd.bos.form.field;

import java.util.Date;

public class DateEdit {

    private Date minDate;

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMinDate() {
        return minDate;
    }
}
