/*
 * Static date helpers: parse a string by a SimpleDateFormat pattern, cut a date back to the start
 * of its day, and read its day of month, the last two through a Calendar in the default time zone.
 * The private constructor keeps the class from being instantiated.
 */
package kd.sihc.soebs.business.common.constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class SOEBSDateUtils {

    private SOEBSDateUtils() {
    }

    /**
     * 按格式解析日期
     *
     * @param dateStr 日期字符串
     * @param pattern 日期格式，如 yyyy-MM-dd
     * @return 日期
     * @throws ParseException 解析失败
     */
    public static Date parseDate(String dateStr, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(dateStr);
    }

    /**
     * 获取当天的开始时间（00:00:00.000）
     */
    public static Date getDayStartTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For example 14:30:15.250 on the 9th becomes 00:00:00.000 on the 9th, in local time.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 获取日期是当月的第几天
     */
    public static int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
