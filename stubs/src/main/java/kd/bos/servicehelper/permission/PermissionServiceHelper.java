// Stand-in for the platform's permission service: every check grants.
package kd.bos.servicehelper.permission;

public class PermissionServiceHelper {

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return true;
    }
}
