// Stand-in for the platform's ORM collection helpers (called members only).
package kd.bos.orm.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static java.util.List<Long> arrayToList(long[] array) {
        java.util.List<Long> list = new java.util.ArrayList<>();
        if (array != null) {
            for (long value : array) {
                list.add(value);
            }
        }
        return list;
    }
}
