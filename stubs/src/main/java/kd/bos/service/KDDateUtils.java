// Stand-in for the platform's date helpers: period starts and ends ("yyyy-MM-dd", weeks from Monday), day arithmetic.
package kd.bos.service;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class KDDateUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    public static String getTheWeekStart(int offset) {
        Calendar calendar = today();
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 7 * offset);
        return format(calendar);
    }

    public static String getTheWeekEnd(int offset) {
        Calendar calendar = today();
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 7 * offset + 6);
        return format(calendar);
    }

    public static String getTheMonthStart(int offset) {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return format(calendar);
    }

    public static String getTheMonthEnd(int offset) {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset + 1);
        calendar.add(Calendar.DATE, -1);
        return format(calendar);
    }

    public static String getTheQuarterStart(int offset) {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
        calendar.add(Calendar.MONTH, 3 * offset);
        return format(calendar);
    }

    public static String getTheQuarterEnd(int offset) {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
        calendar.add(Calendar.MONTH, 3 * offset + 3);
        calendar.add(Calendar.DATE, -1);
        return format(calendar);
    }

    public static String getTheYearStart(int offset) {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.YEAR, offset);
        return format(calendar);
    }

    public static String getTheYearEnd(int offset) {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.YEAR, offset + 1);
        calendar.add(Calendar.DATE, -1);
        return format(calendar);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    private static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(PATTERN).format(calendar.getTime());
    }
}
