// Stand-in for the HR platform's date helpers (called members only).
package kd.hr.hbp.common.util;

import java.util.Date;

public class HRDateTimeUtils {

    /** Milliseconds from start to end. */
    public static long dateDiff(Date start, Date end) {
        return end.getTime() - start.getTime();
    }
}
