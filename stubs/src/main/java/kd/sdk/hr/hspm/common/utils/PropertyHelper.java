// Stand-in for the HR SDK's property checks on an entity (the fields of its type: declared in the metadata or seen) or a data object.
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;

public class PropertyHelper {

    public static boolean existProperty(String entityNumber, String property) {
        return EntityMetadataCache.getDataEntityType(entityNumber).getProperties().containsKey(property);
    }

    public static boolean existProperty(DynamicObject dynamicObject, String property) {
        return dynamicObject != null && dynamicObject.containsProperty(property);
    }

    /** The text of a multi-language field of a row (its value in the current language). */
    public static String setLanguageField(DynamicObject dynamicObject, String field) {
        Object value = dynamicObject.get(field);
        if (value instanceof kd.bos.dataentity.entity.ILocaleString) {
            return ((kd.bos.dataentity.entity.ILocaleString) value).getLocaleValue();
        }
        return value == null ? null : value.toString();
    }
}
