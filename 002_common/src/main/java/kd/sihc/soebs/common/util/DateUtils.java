/*
 * Formats the span between two dates as a localized day-and-hour text, and leaves out the day part
 * when it is zero.
 */
package kd.sihc.soebs.common.util;

import java.text.MessageFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * 获取一个时间段的时间 0天 0小时差值
 */
public class DateUtils {

    /**
     * 根据日期获取 OT 时间，0天0小时，xx小时
     *
     * @param start 开始日期
     * @param end   结束日期
     * @return String
     */
    public static String getDateDiffStr(Date start, Date end) {
        long hours = 1000 * 60 * 60L;
        long days = 24 * hours;
        // 相差时间
        long subDate = HRDateTimeUtils.dateDiff(start, end);
        long day = 0L;
        long hour = 0L;
        // The difference is treated as milliseconds and split into whole days and leftover whole
        // hours, with minutes dropped. For example, 93,600,000 ms (26 h) gives day 1 and hour 2
        // and uses the day-and-hour text, while 19,800,000 ms (5.5 h) gives day 0 and hour 5 and
        // uses the hours-only text.
        if (0 != subDate) {
            day = subDate / days;
            long leftHour = subDate % days;
            hour = leftHour == 0 ? 0 : leftHour / hours;
        }
        if (0 == day) {
            return MessageFormat.format(ResManager.loadKDString("{0}小时",
                    "DateUtils_0", "sihc-soebs-common", new Object[0]), hour);
        }
        return MessageFormat.format(ResManager.loadKDString("{0}天{1}小时", "DateUtils_1", "sihc-soebs-common", new Object[0]),
                day, Math.abs(hour));
    }
}
