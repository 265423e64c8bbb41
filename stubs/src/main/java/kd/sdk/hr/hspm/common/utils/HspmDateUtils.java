// Stand-in for the HR SDK's date helpers: today's midnight and last second, the end of time, day arithmetic, parsing.
package kd.sdk.hr.hspm.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.hr.hbp.common.util.HRDateTimeUtils;

public class HspmDateUtils {

    /** Today at 00:00:00. */
    public static Date getMidnight() {
        return getMidnight(new Date());
    }

    /** The day of the date at 00:00:00. */
    public static Date getMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Today at 23:59:59. */
    public static Date getLastSecond() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getMidnight());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.SECOND, -1);
        return calendar.getTime();
    }

    /** The end date of an open-ended record: 2999-12-31. */
    public static Date getMaxEndDate() {
        return HRDateTimeUtils.getSysMaxDate();
    }

    public static Date addDay(Date date, int days) {
        return HRDateTimeUtils.addDay(date, days);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text);
    }
}
