// Stand-in for the HR SDK's common helpers of the file pages: permission checks (through the permission
// service), end-of-time dates, emptiness, joining.
package kd.sdk.hr.hspm.common.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public class CommonUtil {

    public static boolean hasPerm(String entityNumber, String permItemId) {
        return hasPerm(entityNumber, permItemId, null);
    }

    public static boolean hasPerm(String entityNumber, String permItemId, String appId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, entityNumber, permItemId);
    }

    /** Cancels a click and says so when the user lacks the permission item on the view's entity. */
    public static void permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt, String type) {
        if (!hasPerm(view.getEntityId(), permItemId, view.getFormShowParameter().getAppId())) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
        }
    }

    /** The fields whose text fills a whole line of a card. */
    public static List<String> fullLineField() {
        return Collections.singletonList("description");
    }

    /** Whether the date is the end of time (the system's last day or the day before). */
    public static boolean getMaxDate(Date date) {
        if (date == null) {
            return false;
        }
        Date max = HRDateTimeUtils.getSysMaxDate();
        return !HRDateTimeUtils.dayAfter(HRDateTimeUtils.addDay(max, -1), date);
    }

    public static boolean objIsEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return false;
    }

    public static String listToString(List<String> list, char separator) {
        return list == null ? null : String.join(String.valueOf(separator), list);
    }

    /** The birth date of an 18-digit ID number (digits 7-14), null when there is none. */
    public static Date getBirthDayFromIdCard(String number) {
        if (number == null || number.length() != 18) {
            return null;
        }
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            return format.parse(number.substring(6, 14));
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** The sex of an 18-digit ID number: 1 male (odd 17th digit), 2 female (even), 0 unknown. */
    public static int getSexFromIdCard(String number) {
        if (number == null || number.length() != 18 || !Character.isDigit(number.charAt(16))) {
            return 0;
        }
        return (number.charAt(16) - '0') % 2 == 1 ? 1 : 2;
    }

    /** The age in whole years today of the holder of an 18-digit ID number, 0 when there is no birth date. */
    public static int getAgeForIdCard(String number) {
        Date birthday = getBirthDayFromIdCard(number);
        if (birthday == null) {
            return 0;
        }
        java.time.LocalDate birth = birthday.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        return java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
    }

    /** Whether two lists hold the same ids, in any order (ids read from JSON may be Integers). */
    public static boolean listEquals(List<Long> a, List<Long> b) {
        if (a == null || b == null) {
            return a == b;
        }
        List<Long> left = new java.util.ArrayList<>();
        List<Long> right = new java.util.ArrayList<>();
        for (Object value : a) {
            left.add(standin.Values.toLong(value));
        }
        for (Object value : b) {
            right.add(standin.Values.toLong(value));
        }
        java.util.Collections.sort(left);
        java.util.Collections.sort(right);
        return left.equals(right);
    }
}
