/*
 * Null-safe string checks in which only null and the zero-length string count as empty, so " " is
 * not empty.
 */
package kd.sihc.soebs.business.common.constants;

/**
 * 字符串工具类
 */
public class SOEBSStringUtils {

    private SOEBSStringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 比较两个字符串是否相等，两者都为 null 时相等
     */
    public static boolean equals(String str1, String str2) {
        // Two nulls are equal; null and any string are not.
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
