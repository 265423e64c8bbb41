// Stand-in for the HR platform's JSON helpers (called members only).
package kd.hr.hbp.common.util;

public class HRJSONUtils {

    /** A form's custom parameter as a Long, whether it came as a number or as text. */
    public static Long getLongValOfCustomParam(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : Long.valueOf(text);
    }
}
