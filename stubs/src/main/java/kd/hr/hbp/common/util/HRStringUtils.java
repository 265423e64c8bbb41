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

    /** The texts of the items joined by the separator. */
    public static String arrayToString(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                text.append(separator);
            }
            text.append(array[i]);
        }
        return text.toString();
    }

    /** The non-empty parts of a text between separators. */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        java.util.List<String> parts = new java.util.ArrayList<>();
        for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }
}
