// Stand-in for the platform's resource manager: a text is its own translation.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String systemType, Object... params) {
        return params == null || params.length == 0 ? text : String.format(text, params);
    }
}
