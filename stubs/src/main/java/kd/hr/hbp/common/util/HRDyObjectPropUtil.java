// Stand-in for the HR platform's data object property helpers: id and name of a possibly absent object.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDyObjectPropUtil {

    public static Long getId(DynamicObject object) {
        return object == null ? null : object.getLong("id");
    }

    public static String getName(DynamicObject object) {
        return object == null ? null : object.getString("name");
    }
}
