// Stand-in for the HR platform's string helpers (called members only).
package kd.hr.hbp.common.util;

public class HRStringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String substringBeforeLast(String text, String separator) {
        int at = text == null || isEmpty(separator) ? -1 : text.lastIndexOf(separator);
        return at < 0 ? text : text.substring(0, at);
    }
}
