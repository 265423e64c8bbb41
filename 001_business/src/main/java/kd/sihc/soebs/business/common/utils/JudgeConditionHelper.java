/*
 * Evaluates one rule-engine condition against a map of business field values and records whether
 * it holds under the condition's name. judgeCondition resolves the field value (paramValue) and
 * the comparison value (value), then dispatches by parameter type to a judge* method, which
 * dispatches again by operator to a small comparison helper. Throughout, paramValue is the left
 * operand and value the right, so LESS_THAN means field < condition. Dates go through
 * tranStrToDate so strings and Date objects are normalised the same way, numbers compare as
 * BigDecimal, and strings, enums and objects compare by toString text. Unsupported type or
 * operator combinations give false, and most helpers give false when either operand is null. The
 * class holds no state apart from its logger.
 */
package kd.sihc.soebs.business.common.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.KDDateUtils;
import kd.sihc.soebs.business.common.constants.SOEBSDateUtils;
import kd.sihc.soebs.business.common.constants.SOEBSStringUtils;
import kd.sihc.soebs.business.common.enums.RuleOperatorEnum;
import kd.sihc.soebs.business.common.enums.RuleParamTypeEnum;

/**
 * @description: 条件状态判定
 */
public class JudgeConditionHelper {

    /**
     * Shared static logger; only tranStrToDate writes to it, to record date-parse failures.
     */
    public static final Log log = LogFactory.getLog(JudgeConditionHelper.class);

    /**
     * The data map is only read. The outcome is written into resultMap under
     * conditionDto.getName(), so conditions sharing a name overwrite each other and only the last
     * evaluated one survives.
     */
    public static void judgeCondition(Map<String, Object> data, Map<String, Boolean> resultMap, ConditionInfo conditionDto) {
        // 取出业务对象的参数、判定条件的比较值、参数类型和操作符；比较值类型为"1"时比较值取业务对象中对应字段的值
        String paramName = conditionDto.getParam().toLowerCase();
        Object value = conditionDto.getValue();
        // With value type "1" the condition value is another field name, e.g. "EndDate" reads
        // data.get("enddate"), which allows field-to-field comparisons; the value must then be a
        // String or the cast throws ClassCastException. Any other value type keeps the literal as
        // given.
        if (SOEBSStringUtils.equals(conditionDto.getValueType(), "1")) {
            value = ((String)value).toLowerCase();
            value = data.get(value);
        }
        // A missing key and a key mapped to null look the same here: both make paramValue null,
        // which the helpers treat as an absent field.
        Object paramValue = data.get(paramName);
        String operators = conditionDto.getOperators();
        String paramType = conditionDto.getParamType();

        // If either getEnum call returned null, the switch on it would throw NullPointerException
        // rather than reach its default branch.
        RuleParamTypeEnum typeEnum = RuleParamTypeEnum.getEnum(paramType);
        RuleOperatorEnum operatorEnum = RuleOperatorEnum.getEnum(operators);
        boolean isFit = false;
        switch (typeEnum) {
            case BOOLEAN:
                isFit = judgeBooleanCondition(value, paramValue, operatorEnum);
                break;
            case DATE:
                isFit = judgeDateCondition(value, paramValue, operatorEnum);
                break;
            case STRING:
                isFit = judgeStringCondition(value, paramValue, operatorEnum);
                break;
            case NUMBER:
                isFit = judgeNumberCondition(value, paramValue, operatorEnum);
                break;
            case ENUM:
                isFit = judgeEnumCondition(value, paramValue, operatorEnum);
                break;
            case DYNAMICOBJECT:
                isFit = judgeObjCondition(value, paramValue, operatorEnum);
                break;
            // Type codes without a case leave isFit false, so the condition is recorded as not met
            // instead of raising an error.
            default:
                break;
        }
        // False is written too, so every evaluated condition name has an entry in resultMap.
        resultMap.put(conditionDto.getName(),isFit);
    }

    /**
     * 逻辑判定
     * @param value
     * @param paramValue
     * @param operatorEnum
     * @return
     */
    public static boolean judgeBooleanCondition(Object value, Object paramValue, RuleOperatorEnum operatorEnum) {
        // Boolean fields support only EQUAL and NOT_EQUAL; any other operator falls through to
        // default and yields false.
        boolean isFit = false;
        switch (operatorEnum) {
            case EQUAL:
                isFit = booleanEquals(value, paramValue);
                break;
            case NOT_EQUAL:
                isFit = booleanNotEquals(value, paramValue);
                break;
            default:
                break;
        }
        return isFit;
    }

    /**
     * 逻辑不相等
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean booleanNotEquals(Object value, Object paramValue) {
        boolean isFit = false;
        // Both sides compare as toString text, so Boolean.TRUE in the data matches a condition
        // literal "true" without any parsing.
        if (paramValue != null && value != null) {
            isFit = !SOEBSStringUtils.equals(paramValue.toString(), value.toString());
            return isFit;
        }
        // A present field against a null condition value counts as not equal, while a null field
        // is never "not equal"; the same null convention is used by every not-equal, not-in and
        // not-contains helper below.
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

    /**
     * 逻辑相等
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean booleanEquals(Object value, Object paramValue) {
        boolean isFit = false;
        // Either side null, including both, gives false, so two absent values are not treated as
        // equal.
        if (paramValue != null && value != null) {
            isFit = SOEBSStringUtils.equals(paramValue.toString(), value.toString());
        }
        return isFit;
    }

    /**
     * 时间判定
     * @param value
     * @param paramValue
     * @param operatorEnum
     * @return
     */
    public static boolean judgeDateCondition(Object value, Object paramValue, RuleOperatorEnum operatorEnum) {
        boolean isFit = false;
        // The operators fall into three groups: two-operand comparisons (EQUAL through
        // GREATER_OR_EQUAL and the *_DAY variants) that use value, null checks on the raw field,
        // and calendar windows (TODAY through NEXT_YEAR) that ignore value and test the field
        // against ranges built from the current time.
        switch (operatorEnum) {
            case EQUAL:
                isFit = dateEquals(value, paramValue);
                break;
            case NOT_EQUAL:
                isFit = dateNotEquals(value, paramValue);
                break;
            // The null checks look at the raw field object without conversion, so even a string
            // that would fail date parsing counts as not null.
            case IS_NULL:
                isFit = paramValue == null;
                break;
            case IS_NOT_NULL:
                isFit = paramValue != null;
                break;
            // The field is the left operand here: LESS_THAN holds when the field date lies before
            // the condition date.
            case LESS_THAN:
                isFit = dateLessThan(value, paramValue);
                break;
            case LESS_OR_EQUAL:
                isFit = dateLessOrEqual(value, paramValue);
                break;
            case GREATER_THAN:
                isFit = dateGreaterThan(value, paramValue);
                break;
            case GREATER_OR_EQUAL:
                isFit = dateGreaterOrEqual(value, paramValue);
                break;
            case TODAY:
                isFit = dateToday(paramValue);
                break;
            case YESTERDAY:
                isFit = dateYesterday(paramValue);
                break;
            case TOMORROW:
                isFit = dateTomorrow(paramValue);
                break;
            case THIS_WEEK:
                isFit = dateThisWeek(paramValue);
                break;
            case LAST_WEEK:
                isFit = dateLastWeek(paramValue);
                break;
            case NEXT_WEEK:
                isFit = dateNextWeek(paramValue);
                break;
            case THIS_MONTH:
                isFit = dateThisMonth(paramValue);
                break;
            case LAST_MONTH:
                isFit = dateLastMonth(paramValue);
                break;
            case NEXT_MONTH:
                isFit = dateNextMonth(paramValue);
                break;
            case LAST3MONTH:
                isFit = dateLast3Month(paramValue);
                break;
            case NEXT3MONTH:
                isFit = dateNext3Month(paramValue);
                break;
            case THIS_QUARTER:
                isFit = dateThisQuarter(paramValue);
                break;
            case LAST_QUARTER:
                isFit = dateLastQuarter(paramValue);
                break;
            case NEXT_QUARTER:
                isFit = dateNextQuarter(paramValue);
                break;
            case THIS_YEAR:
                isFit = dateThisYear(paramValue);
                break;
            case LAST_YEAR:
                isFit = dateLastYear(paramValue);
                break;
            case NEXT_YEAR:
                isFit = dateNextYear(paramValue);
                break;
            // The *_DAY operators compare day numbers rather than whole dates; see
            // dateLessThanDay.
            case LESS_THAN_DAY:
                isFit = dateLessThanDay(value, paramValue);
                break;
            case GREATER_THAN_DAY:
                isFit = dateGreaterThanDay(value, paramValue);
                break;
            case LESS_OR_EQUAL_DAY:
                isFit = dateLessOrEqualDay(value, paramValue);
                break;
            case GREATER_OR_EQUAL_DAY:
                isFit = dateGreateROrEqualDay(value, paramValue);
                break;
            default:
                break;
        }
        return isFit;
    }

    /**
     * 时间相等
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean dateEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // Both sides pass through tranStrToDate, so a "yyyy-MM-dd" string and a Date object
            // are compared after the same normalisation; Date.equals then requires identical
            // millisecond values.
            value = tranStrToDate(value);
            paramValue = tranStrToDate(paramValue);
            isFit = value.equals(paramValue);
        }
        return isFit;
    }

    /**
     * 时间不等于
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean dateNotEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            value = tranStrToDate(value);
            paramValue = tranStrToDate(paramValue);
            isFit = !value.equals(paramValue);
            return isFit;
        }
        // Present field with null condition value is "not equal"; a null field gives false.
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

    /**
     * 时间判定逻辑小于
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean dateLessThan(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            Date valueDate = tranStrToDate(value);
            Date paramValueDate = tranStrToDate(paramValue);
            // Strictly before, so equal normalised dates give false; dateLessOrEqual uses !after
            // to include them.
            isFit = paramValueDate.before(valueDate);
        }
        return isFit;
    }

    /**
     * 时间判定逻辑小于等于
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean dateLessOrEqual(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            Date valueDate = tranStrToDate(value);
            Date paramValueDate = tranStrToDate(paramValue);
            // Using !after rather than before lets the same normalised instant satisfy
            // less-or-equal.
            isFit = !paramValueDate.after(valueDate);
            return isFit;
        }
        return isFit;
    }

    /**
     * 时间判定逻辑大于
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean dateGreaterThan(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            Date valueDate = tranStrToDate(value);
            Date paramValueDate = tranStrToDate(paramValue);
            // Strictly after: the field must fall later than the condition date.
            isFit = paramValueDate.after(valueDate);
        }
        return isFit;
    }

    /**
     * 时间判定逻辑大于等于
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean dateGreaterOrEqual(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            Date valueDate = tranStrToDate(value);
            Date paramValueDate = tranStrToDate(paramValue);
            // !before includes the equal instant, mirroring dateLessOrEqual.
            isFit = !paramValueDate.before(valueDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为今天
     * @param paramValue
     * @return
     */
    public static boolean dateToday(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // The current time goes through the same tranStrToDate normalisation as the field, so
            // the equality test compares values prepared the same way.
            Date today = tranStrToDate(new Date());
            isFit = paramValueDate.equals(today);
        }
        return isFit;
    }
    /**
     * 时间判定是否为昨天
     * @param paramValue
     * @return
     */
    public static boolean dateYesterday(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // Calendar.getInstance uses the JVM default time zone, so "yesterday" is one calendar
            // day before now in that zone; add rolls over month and year boundaries.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            Date yesterday = tranStrToDate(calendar.getTime());
            isFit = paramValueDate.equals(yesterday);
        }
        return isFit;
    }

    /**
     * 时间判定是否为明天
     * @param paramValue
     * @return
     */
    public static boolean dateTomorrow(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Calendar calendar = Calendar.getInstance();
            // One day forward from now, normalised like the field, rolling over month and year
            // ends.
            calendar.add(Calendar.DATE, 1);
            Date tomorrow = tranStrToDate(calendar.getTime());
            isFit = paramValueDate.equals(tomorrow);
        }
        return isFit;
    }

    /**
     * 时间判定是否为本周
     * @param paramValue
     * @return
     */
    public static boolean dateThisWeek(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // Week bounds come from KDDateUtils with offset 0 for the current week; the
            // neighbouring methods pass -1 and 1. Both bounds are normalised like the field.
            Date startDate = tranStrToDate(KDDateUtils.getTheWeekStart(0));
            Date endDate = tranStrToDate(KDDateUtils.getTheWeekEnd(0));
            // The window is half-open: a field equal to the normalised start matches, one equal to
            // the normalised end does not. Every week, month, quarter, year and three-month check
            // below uses the same start-inclusive, end-exclusive test.
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为上周
     * @param paramValue
     * @return
     */
    public static boolean dateLastWeek(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // Offset -1 selects the previous week; the range test is the same half-open check.
            Date startDate = tranStrToDate(KDDateUtils.getTheWeekStart(-1));
            Date endDate = tranStrToDate(KDDateUtils.getTheWeekEnd(-1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为下周
     * @param paramValue
     * @return
     */
    public static boolean dateNextWeek(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // Offset 1 selects the following week.
            Date startDate = tranStrToDate(KDDateUtils.getTheWeekStart(1));
            Date endDate = tranStrToDate(KDDateUtils.getTheWeekEnd(1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为本月
     * @param paramValue
     * @return
     */
    public static boolean dateThisMonth(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // Month bounds with offset 0 for the current month; -1 and 1 select the previous and
            // next month below.
            Date startDate = tranStrToDate(KDDateUtils.getTheMonthStart(0));
            Date endDate = tranStrToDate(KDDateUtils.getTheMonthEnd(0));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为上月
     * @param paramValue
     * @return
     */
    public static boolean dateLastMonth(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Date startDate = tranStrToDate(KDDateUtils.getTheMonthStart(-1));
            Date endDate = tranStrToDate(KDDateUtils.getTheMonthEnd(-1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为下月
     * @param paramValue
     * @return
     */
    public static boolean dateNextMonth(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Date startDate = tranStrToDate(KDDateUtils.getTheMonthStart(1));
            Date endDate = tranStrToDate(KDDateUtils.getTheMonthEnd(1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为最近3个月
     * @param paramValue
     * @return
     */
    public static boolean dateLast3Month(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            // Moving back three months with Calendar.add clamps the day when the target month is
            // shorter, so starting from a 31st the start lands on the last day of that month.
            calendar.add(Calendar.MONTH, -3);
            Date startDate = tranStrToDate(calendar.getTime());
            // The end is tomorrow after normalisation, so with the exclusive end test today still
            // falls inside; the window runs from three months back up to and including today.
            Date endDate = tranStrToDate(KDDateUtils.addDays(new Date(), 1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为下3个月
     * @param paramValue
     * @return
     */
    public static boolean dateNext3Month(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            // Three months forward from now, clamped the same way as in dateLast3Month.
            calendar.add(Calendar.MONTH, 3);
            Date endDate = tranStrToDate(calendar.getTime());
            // The start is today normalised, so today is included while the end three months ahead
            // is excluded.
            Date startDate = tranStrToDate(new Date());
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为本季度
     * @param paramValue
     * @return
     */
    public static boolean dateThisQuarter(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // Quarter bounds with offset 0; the neighbouring methods pass -1 and 1 for the
            // previous and next quarter.
            Date startDate = tranStrToDate(KDDateUtils.getTheQuarterStart(0));
            Date endDate = tranStrToDate(KDDateUtils.getTheQuarterEnd(0));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为上季度
     * @param paramValue
     * @return
     */
    public static boolean dateLastQuarter(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Date startDate = tranStrToDate(KDDateUtils.getTheQuarterStart(-1));
            Date endDate = tranStrToDate(KDDateUtils.getTheQuarterEnd(-1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为下季度
     * @param paramValue
     * @return
     */
    public static boolean dateNextQuarter(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Date startDate = tranStrToDate(KDDateUtils.getTheQuarterStart(1));
            Date endDate = tranStrToDate(KDDateUtils.getTheQuarterEnd(1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为本年度
     * @param paramValue
     * @return
     */
    public static boolean dateThisYear(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            // Year bounds with offset 0; dateLastYear and dateNextYear pass -1 and 1.
            Date startDate = tranStrToDate(KDDateUtils.getTheYearStart(0));
            Date endDate = tranStrToDate(KDDateUtils.getTheYearEnd(0));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为上年度
     * @param paramValue
     * @return
     */
    public static boolean dateLastYear(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Date startDate = tranStrToDate(KDDateUtils.getTheYearStart(-1));
            Date endDate = tranStrToDate(KDDateUtils.getTheYearEnd(-1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 时间判定是否为下年度
     * @param paramValue
     * @return
     */
    public static boolean dateNextYear(Object paramValue) {
        boolean isFit = false;
        if (paramValue != null) {
            Date paramValueDate = tranStrToDate(paramValue);
            Date startDate = tranStrToDate(KDDateUtils.getTheYearStart(1));
            Date endDate = tranStrToDate(KDDateUtils.getTheYearEnd(1));
            isFit = !paramValueDate.before(startDate) && paramValueDate.before(endDate);
        }
        return isFit;
    }

    /**
     * 单位天数的比较
     * @param value 比较值，为天数字符串或时间
     * @param paramValue 参数为业务字段对应值，为时间格式
     * @return 判断参数值的天数是否小于value的天数
     */
    public static boolean dateLessThanDay(Object value, Object paramValue) {
        // Compares the field's day number with a threshold; value is either a String holding an
        // integer or a date converted through tranStrToDate. Example: value "10" with a field
        // whose SOEBSDateUtils.getDay result is 15 gives 15 < 10, false, while GREATER_THAN_DAY
        // gives true.
        boolean isFit = false;
        if (paramValue != null && value != null) {
            int valueDay;
            // A String value is always read as an integer, never as a date, so a "yyyy-MM-dd"
            // string or any non-numeric text throws NumberFormatException here.
            if (value instanceof String) {
                valueDay = Integer.parseInt((String) value);
            } else {
                // Any non-String value must be a Date, because tranStrToDate casts every other
                // type and throws ClassCastException.
                Date valueDate = tranStrToDate(value);
                valueDay = SOEBSDateUtils.getDay(valueDate);
            }
            Date paramValueDate = tranStrToDate(paramValue);
            // The field must be a Date or a "yyyy-MM-dd" string so that it can be converted before
            // its day number is taken.
            int paramValueDay = SOEBSDateUtils.getDay(paramValueDate);
            isFit = paramValueDay < valueDay;
        }
        return isFit;
    }

    /**
     * Strictly greater day comparison: field day 15 against "10" gives true, against "15" gives
     * false.
     */
    public static boolean dateGreaterThanDay(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            int valueDay;
            if (value instanceof String) {
                valueDay = Integer.parseInt((String) value);
            } else {
                Date valueDate = tranStrToDate(value);
                valueDay = SOEBSDateUtils.getDay(valueDate);
            }
            Date paramValueDate = tranStrToDate(paramValue);
            int paramValueDay = SOEBSDateUtils.getDay(paramValueDate);
            isFit = paramValueDay > valueDay;
        }
        return isFit;
    }

    /**
     * Inclusive day comparison: field day 15 against "15" gives true, against "14" gives false.
     */
    public static boolean dateLessOrEqualDay(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            int valueDay;
            if (value instanceof String) {
                valueDay = Integer.parseInt((String) value);
            } else {
                Date valueDate = tranStrToDate(value);
                valueDay = SOEBSDateUtils.getDay(valueDate);
            }
            Date paramValueDate = tranStrToDate(paramValue);
            int paramValueDay = SOEBSDateUtils.getDay(paramValueDate);
            isFit = paramValueDay <= valueDay;
        }
        return isFit;
    }

    /**
     * Inclusive greater day comparison: field day 15 against "15" or "14" gives true, against "16"
     * gives false.
     */
    public static boolean dateGreateROrEqualDay(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            int valueDay;
            if (value instanceof String) {
                valueDay = Integer.parseInt((String) value);
            } else {
                Date valueDate = tranStrToDate(value);
                valueDay = SOEBSDateUtils.getDay(valueDate);
            }
            Date paramValueDate = tranStrToDate(paramValue);
            int paramValueDay = SOEBSDateUtils.getDay(paramValueDate);
            isFit = paramValueDay >= valueDay;
        }
        return isFit;
    }

    /**
     * 日期转化
     * @param value
     * @return
     */
    public static Date tranStrToDate(Object value) {
        // Strings are parsed with the fixed pattern yyyy-MM-dd, so text in any other layout fails
        // to parse.
        if (value instanceof String) {
            try {
                value = SOEBSDateUtils.parseDate((String) value, "yyyy-MM-dd");
            } catch (ParseException e) {
                // On a parse failure only the message is logged; value is still the String, so the
                // cast at the return throws ClassCastException to the caller.
                log.error("时间转化报错:{}", e.getMessage());
            }
        } else if (value instanceof Date) {
            // Date objects go through SOEBSDateUtils.getDayStartTime; every date helper relies on
            // this shared step so both operands are compared after the same treatment.
            value = SOEBSDateUtils.getDayStartTime((Date)value);
        }
        // A null input returns null; any type other than String or Date makes this cast throw
        // ClassCastException. Every caller checks its operands for null before calling.
        return (Date)value;
    }

    /**
     * 字符串比较
     * @param value
     * @param paramValue
     * @param operatorEnum
     * @return
     */
    public static boolean judgeStringCondition(Object value, Object paramValue, RuleOperatorEnum operatorEnum) {
        // The field is the text under test: CONTAINS, STARTS_WITH and ENDS_WITH check the field
        // against value, while IN and NOT_IN look for the field in the comma list held by value.
        boolean isFit = false;
        switch (operatorEnum) {
            case EQUAL:
                isFit = stringEquals(value, paramValue);
                break;
            case NOT_EQUAL:
                isFit = stringNotEquals(value, paramValue);
                break;
            case IS_NULL:
                // These casts need a String field, so a number or other type throws
                // ClassCastException, whereas EQUAL and NOT_EQUAL accept any type through
                // toString.
                isFit = SOEBSStringUtils.isEmpty((String)paramValue);
                break;
            case IS_NOT_NULL:
                isFit = SOEBSStringUtils.isNotEmpty((String)paramValue);
                break;
            case IN:
                isFit = stringIn((String)value, (String)paramValue);
                break;
            case NOT_IN:
                isFit = stringNotIn((String)value, (String)paramValue);
                break;
            case CONTAINS:
                isFit = stringContains((String)value, (String)paramValue);
                break;
            case NOT_CONTAINS:
                isFit = stringNotContains((String)value, (String)paramValue);
                break;
            case STARTS_WITH:
                isFit = stringStartsWith((String)value, (String)paramValue);
                break;
            case ENDS_WITH:
                isFit = stringEndsWith((String)value, (String)paramValue);
                break;
            default:
                break;
        }
        return isFit;
    }

    /**
     * 数值判定
     * @param value
     * @param paramValue
     * @param operatorEnum
     * @return
     */
    public static boolean judgeNumberCondition(Object value, Object paramValue, RuleOperatorEnum operatorEnum) {
        // Numeric comparisons keep the field as the left operand: LESS_THAN means field <
        // condition.
        boolean isFit = false;
        switch (operatorEnum) {
            case EQUAL:
                isFit = numberEquals(value, paramValue);
                break;
            case NOT_EQUAL:
                isFit = numberNotEquals(value, paramValue);
                break;
            case LESS_THAN:
                // numberLessThanEquals is strict: field 5 against condition 5 gives false.
                isFit = numberLessThanEquals(value, paramValue);
                break;
            case LESS_OR_EQUAL:
                isFit = numberLessOrEquals(value, paramValue);
                break;
            case GREATER_THAN:
                // numberGreaterThanEquals is strict as well: field 5 against 5 gives false.
                isFit = numberGreaterThanEquals(value, paramValue);
                break;
            case GREATER_OR_EQUAL:
                isFit = numberGreaterOrEquals(value, paramValue);
                break;
            default:
                break;
        }
        return isFit;
    }

    /**
     * 枚举判定条件
     * @param value
     * @param paramValue
     * @param operatorEnum
     * @return
     */
    public static boolean judgeEnumCondition(Object value, Object paramValue, RuleOperatorEnum operatorEnum) {
        // Enum codes are handled as strings with equality, null checks and IN/NOT_IN only;
        // CONTAINS and the prefix or suffix operators yield false.
        boolean isFit = false;
        switch (operatorEnum) {
            case EQUAL:
                isFit = stringEquals(value, paramValue);
                break;
            case NOT_EQUAL:
                isFit = stringNotEquals(value, paramValue);
                break;
            case IS_NULL:
                isFit = SOEBSStringUtils.isEmpty((String)paramValue);
                break;
            case IS_NOT_NULL:
                isFit = SOEBSStringUtils.isNotEmpty((String)paramValue);
                break;
            // value holds a comma list of allowed codes, e.g. "1,3" matches field "3" but not "2".
            case IN:
                isFit = stringIn((String) value, (String)paramValue);
                break;
            case NOT_IN:
                isFit = stringNotIn((String)value, (String)paramValue);
                break;
            default:
                break;
        }
        return isFit;
    }

    /**
     * 单据判定
     * @param value
     * @param paramValue
     * @param operatorEnum
     * @return
     */
    public static boolean judgeObjCondition(Object value, Object paramValue, RuleOperatorEnum operatorEnum) {
        // Object fields are compared through toString, so references stored as ids compare by
        // their id text.
        boolean isFit = false;
        switch (operatorEnum) {
            case EQUAL:
                isFit = objEquals(value, paramValue);
                break;
            case NOT_EQUAL:
                isFit = objNotEquals(value, paramValue);
                break;
            case IS_NULL:
                // Besides null, a field whose text is "0" counts as empty, so a Long 0 satisfies
                // IS_NULL and fails IS_NOT_NULL.
                isFit = paramValue == null || SOEBSStringUtils.equals(paramValue.toString(), "0");
                break;
            case IS_NOT_NULL:
                isFit = paramValue != null && !SOEBSStringUtils.equals(paramValue.toString(), "0");
                break;
            case IN:
                // objIn applies toString to both sides, so a Long field 200 matches condition
                // "100,200" without the String casts stringIn needs.
                isFit = objIn(value, paramValue);
                break;
            case NOT_IN:
                isFit = objNotIn(value, paramValue);
                break;
            default:
                break;
        }
        return isFit;
    }

    /**
     * 字符串相等
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // Any types are accepted and compared by text, so Integer 5 equals "5" but not "5.0";
            // numberEquals does numeric equality.
            isFit = SOEBSStringUtils.equals(value.toString(), paramValue.toString());
        }
        return isFit;
    }

    /**
     * 字符串不相等
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringNotEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            isFit = !SOEBSStringUtils.equals(value.toString(), paramValue.toString());
            return isFit;
        }
        // Present field with null condition value counts as not equal; a null field gives false.
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

    /**
     * 字符串in比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringIn(String value, String paramValue) {
        // value is split on commas and the field must equal one item exactly. Items are not
        // trimmed, so "A, B" yields "A" and " B" and field "B" does not match; "A,B,C" with field
        // "B" returns true at the second item.
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // String.split drops trailing empty items, so "A,B," is the two-item list A and B; an
            // empty value "" becomes a one-item list holding "", which matches an empty field.
            String[] strs = value.split(",");
            for (String str : strs) {
                if (SOEBSStringUtils.equals(str, paramValue)) {
                    isFit = true;
                    return isFit;
                }
            }
            return isFit;
        }
        return isFit;
    }

    /**
     * 字符串not in 比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringNotIn(String value, String paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // Starts as true and flips to false on the first exact match; with no match the field
            // is reported as not in the list.
            isFit = true;
            String[] strs = value.split(",");
            for (String str : strs) {
                if (SOEBSStringUtils.equals(str, paramValue)) {
                    isFit = false;
                    return isFit;
                }
            }
            return isFit;
        }
        // Present field with null list counts as not in; a null field gives false.
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

    /**
     * 字符串不包含比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringNotContains(String value, String paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // The test is whether the field contains the condition text: field "ABCD" with value
            // "BC" gives true. An empty value is contained in every string, so NOT_CONTAINS is
            // false for it.
            isFit = !paramValue.contains(value);
            return isFit;
        }
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

    /**
     * 字符串包含比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringContains(String value, String paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // Same direction as stringNotContains: field "ABCD" with value "BC" gives true, and an
            // empty value always matches.
            isFit = paramValue.contains(value);
        }
        return isFit;
    }

    /**
     * 字符串开始比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringStartsWith(String value, String paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // The field must begin with the condition text: field "ABCD" with value "AB" gives
            // true.
            isFit = paramValue.startsWith(value);
        }
        return isFit;
    }

    /**
     * 字符串结束比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean stringEndsWith(String value, String paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // The field must end with the condition text: field "ABCD" with value "CD" gives true.
            isFit = paramValue.endsWith(value);
        }
        return isFit;
    }

    /**
     * 数值相等
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean numberEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // Both sides are parsed from their toString text; text that is not a number throws
            // NumberFormatException, which neither this class nor judgeCondition catches.
            BigDecimal decimalValue = new BigDecimal(value.toString());
            BigDecimal decimalParamValue = new BigDecimal(paramValue.toString());
            // compareTo ignores scale, so "1.0" and 1 are equal here, whereas BigDecimal.equals
            // would not treat them as equal.
            isFit = decimalValue.compareTo(decimalParamValue) == 0;
        }
        return isFit;
    }

    /**
     * 数值不相等
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean numberNotEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            BigDecimal decimalValue = new BigDecimal(value.toString());
            BigDecimal decimalParamValue = new BigDecimal(paramValue.toString());
            isFit = decimalValue.compareTo(decimalParamValue) != 0;
            return isFit;
        }
        // Present field with null condition value counts as not equal; a null field gives false.
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

    /**
     * 数值小于比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean numberLessThanEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            BigDecimal decimalValue = new BigDecimal(value.toString());
            BigDecimal decimalParamValue = new BigDecimal(paramValue.toString());
            // Field below condition: field 3 against "5" gives true, field 5 against "5" gives
            // false.
            isFit = decimalParamValue.compareTo(decimalValue) < 0;
        }
        return isFit;
    }

    /**
     * 数值大于比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean numberGreaterThanEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            BigDecimal decimalValue = new BigDecimal(value.toString());
            BigDecimal decimalParamValue = new BigDecimal(paramValue.toString());
            // Field above condition: field 6 against "5" gives true, field 5 gives false.
            isFit = decimalParamValue.compareTo(decimalValue) > 0;
        }
        return isFit;
    }

    /**
     * 数值小于等于比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean numberLessOrEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            BigDecimal decimalValue = new BigDecimal(value.toString());
            BigDecimal decimalParamValue = new BigDecimal(paramValue.toString());
            // Inclusive: field 5 against "5" gives true, field 6 gives false.
            isFit = decimalParamValue.compareTo(decimalValue) <= 0;
        }
        return isFit;
    }

    /**
     * 数值大于等于比较
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean numberGreaterOrEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            BigDecimal decimalValue = new BigDecimal(value.toString());
            BigDecimal decimalParamValue = new BigDecimal(paramValue.toString());
            // Inclusive: field 5 against "5" gives true, field 4 gives false.
            isFit = decimalParamValue.compareTo(decimalValue) >= 0;
        }
        return isFit;
    }

    /**
     * 单据相等判定
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean objEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // Compared by text, so a Long 100 equals the condition string "100".
            isFit = SOEBSStringUtils.equals(value.toString(), paramValue.toString());
        }
        return isFit;
    }

    /**
     * 单据不相等判定
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean objNotEquals(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            isFit = !SOEBSStringUtils.equals(value.toString(), paramValue.toString());
            return isFit;
        }
        // Present field with null condition value counts as not equal; a null field gives false.
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

    /**
     * 单据in判定
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean objIn(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            String valueStr = value.toString();
            String[] strs = valueStr.split(",");
            for (String str : strs) {
                // Each comma item must equal the field's text exactly; items are not trimmed, so
                // "100, 200" does not match field 200.
                if (SOEBSStringUtils.equals(str, paramValue.toString())) {
                    isFit = true;
                    return isFit;
                }
            }
            return isFit;
        }
        return isFit;
    }

    /**
     * 单据not in 判定
     * @param value
     * @param paramValue
     * @return
     */
    public static boolean objNotIn(Object value, Object paramValue) {
        boolean isFit = false;
        if (paramValue != null && value != null) {
            // Starts as true and flips to false on the first exact match, so a field absent from
            // the list counts as not in it.
            isFit = true;
            String valueStr = value.toString();
            String[] strs = valueStr.split(",");
            for (String str : strs) {
                if (SOEBSStringUtils.equals(str, paramValue.toString())) {
                    isFit = false;
                    return isFit;
                }
            }
            return isFit;
        }
        // Present field with null condition value counts as not in; a null field gives false.
        if (paramValue != null && value == null) {
            isFit = true;
            return isFit;
        }
        return isFit;
    }

}
