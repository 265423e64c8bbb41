// Stand-in for the platform file service's string helpers (called members only).
package kd.bos.fs.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
