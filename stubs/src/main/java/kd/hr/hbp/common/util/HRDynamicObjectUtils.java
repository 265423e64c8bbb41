// Stand-in for the HR platform's data object helpers (called members only).
package kd.hr.hbp.common.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class HRDynamicObjectUtils {

    /** Copies the values of the source onto the target, all but the id and the entries. */
    public static void copy(DynamicObject source, DynamicObject target) {
        copy(source, target, false, Collections.emptySet());
    }

    /** As copy, and with the entries too (their rows as new rows) when asked. */
    public static void copy(DynamicObject source, DynamicObject target, boolean withEntries) {
        copy(source, target, withEntries, Collections.emptySet());
    }

    /** As copy, leaving out the properties named (none when no set is given). */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreProperties) {
        copy(source, target, false, ignoreProperties == null ? Collections.<String>emptySet() : ignoreProperties);
    }

    private static void copy(DynamicObject source, DynamicObject target, boolean withEntries, Set<String> ignore) {
        for (Map.Entry<String, Object> entry : source.values().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ("id".equals(key) || ignore.contains(key)) {
                continue;
            }
            if (value instanceof DynamicObjectCollection) {
                if (withEntries) {
                    DynamicObjectCollection rows = target.getDynamicObjectCollection(key);
                    rows.clear();
                    for (DynamicObject row : (DynamicObjectCollection) value) {
                        copy(row, rows.addNew(), true, Collections.emptySet());
                    }
                }
                continue;
            }
            target.set(key, value);
        }
    }

    /**
     * The object's values by property; a reference stays a data object (CadreHeadInfoPlugin reads the map's "person" as one),
     * with its id under "<name>_id" as the platform's reference properties keep it (the cards read "superior_id", "org_id");
     * a date as the database gives it (java.sql.Timestamp, which EmpEntCardPlugin reads).
     */
    public static Map<String, Object> convertDynamicObjectToMap(DynamicObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        object.values().forEach((key, value) -> {
            if (value instanceof java.util.Date && !(value instanceof java.sql.Timestamp)) {
                map.put(key, new java.sql.Timestamp(((java.util.Date) value).getTime()));
            } else if (!(value instanceof DynamicObjectCollection)) {
                map.put(key, value);
            }
            if (value instanceof DynamicObject) {
                map.put(key + "_id", ((DynamicObject) value).getPkValue());
            }
        });
        return map;
    }
}
