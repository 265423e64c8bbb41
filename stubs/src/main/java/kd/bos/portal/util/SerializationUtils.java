// Stand-in for the portal's JSON serialization, handing on to the stand-in's dataentity SerializationUtils.
package kd.bos.portal.util;

public class SerializationUtils {

    public static String toJsonString(Object value) {
        return kd.bos.dataentity.serialization.SerializationUtils.toJsonString(value);
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        return kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(json, clazz);
    }
}
