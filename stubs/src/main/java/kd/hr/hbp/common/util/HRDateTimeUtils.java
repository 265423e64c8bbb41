// Stand-in for the HR platform's date helpers (called members only).
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HRDateTimeUtils {

    /** Milliseconds from start to end. */
    public static long dateDiff(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Parses "yyyy-MM-dd", with a time when one is given. */
    public static Date parseDate(String text) throws ParseException {
        String trimmed = text.trim();
        return parseDate(trimmed, trimmed.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static Date getNowDate() {
        return new Date();
    }

    /** The platform's end of time, 2999-12-31. */
    public static Date getSysMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2999, Calendar.DECEMBER, 31);
        return calendar.getTime();
    }

    public static Date addDay(Date date, long days) {
        return add(date, Calendar.DAY_OF_MONTH, (int) days);
    }

    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** Whether the day of a is after the day of b. */
    public static boolean dayAfter(Date a, Date b) {
        return format(a, "yyyy-MM-dd").compareTo(format(b, "yyyy-MM-dd")) > 0;
    }

    public static Date localDate2Date(java.time.LocalDate localDate) {
        return localDate == null ? null : Date.from(localDate.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
    }

    public static boolean dayEquals(Date a, Date b) {
        return format(a, "yyyy-MM-dd").equals(format(b, "yyyy-MM-dd"));
    }

    public static boolean isBeforeNow(Date date) {
        return date.before(new Date());
    }

    /**
     * The difference of two dates in a unit, as the boundaries crossed from start to end: "yyyy" years (the years of
     * the dates), "q" quarters, "m" months, "d" days, "h" hours, "n" minutes, "s" seconds.
     */
    public static long dateDiff(String interval, Date start, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        long years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        long months = years * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        switch (interval) {
            case "yyyy":
                return years;
            case "q":
                return years * 4 + to.get(Calendar.MONTH) / 3 - from.get(Calendar.MONTH) / 3;
            case "m":
                return months;
            case "d":
                return Math.round((localMidnight(end) - localMidnight(start)) / 86400000.0);
            case "h":
                return (end.getTime() - start.getTime()) / 3600000L;
            case "n":
                return (end.getTime() - start.getTime()) / 60000L;
            case "s":
                return (end.getTime() - start.getTime()) / 1000L;
            default:
                throw new IllegalArgumentException("unknown date interval " + interval);
        }
    }

    private static long localMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
