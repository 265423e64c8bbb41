// Stand-in for the HR SDK's base-data helper: the initial state a person-model row is written with.
package kd.sdk.hr.hspm.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Query;

public class BasedataHelper {

    /** The audited (status C), enabled row of a base-data entity with this name, if any. */
    public static DynamicObject getAuditBaseDataByName(String entityNumber, String name) {
        List<DynamicObject> rows = Query.find(entityNumber, new QFilter[]{new QFilter("name", "=", name),
            new QFilter("status", "=", "C"), new QFilter("enable", "=", "1")});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static void setInitData(DynamicObject dynamicObject) {
        setIfEmpty(dynamicObject, "status", "C");
        setIfEmpty(dynamicObject, "enable", "1");
        setIfEmpty(dynamicObject, "initstatus", "2");
    }

    private static void setIfEmpty(DynamicObject dynamicObject, String key, String value) {
        Object old = dynamicObject.get(key);
        if (old == null || "".equals(old.toString().trim())) {
            dynamicObject.set(key, value);
        }
    }
}
