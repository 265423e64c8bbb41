/*
 * Limits an end-date field so that it cannot accept dates earlier than a given start date.
 */
package kd.sihc.soebs.common.util;

import java.util.Date;
import java.util.Objects;

import kd.bos.form.field.DateEdit;

/**
 * 日期字段处理工具类
 */
public class DateHandleUtils {

    /**
     * 根据开始时间，设定终止时间小值
     *
     * @param startDate “开始时间”字段
     * @param endDate   “终止时间”字段
     */
    public static void startDateHandle(final DateEdit endDate, Object startDate) {
        if (Objects.nonNull(endDate)) {
            // startDate must be a Date or null, because any other type fails the cast.
            endDate.setMinDate((Date) startDate);
        }
    }


}
