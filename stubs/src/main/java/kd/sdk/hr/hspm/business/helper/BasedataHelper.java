// Stand-in for the HR SDK's base-data helper: the initial state a person-model row is written with.
package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class BasedataHelper {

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
