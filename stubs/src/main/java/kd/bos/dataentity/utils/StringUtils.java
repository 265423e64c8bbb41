// Stand-in for the platform's string helpers in dataentity.utils (called members only).
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The text after the last separator ("" when there is none). */
    public static String substringAfterLast(String value, String separator) {
        return org.apache.commons.lang3.StringUtils.substringAfterLast(value, separator);
    }

    /** The text before the last separator (the whole text when there is none). */
    public static String substringBeforeLast(String value, String separator) {
        return org.apache.commons.lang3.StringUtils.substringBeforeLast(value, separator);
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
