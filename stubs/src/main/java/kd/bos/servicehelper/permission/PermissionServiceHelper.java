// Stand-in for the platform's permission service: every check grants.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;

import kd.bos.permission.api.HasPermOrgResult;

/**
 * Every argument is ignored here; the platform checks the user's actual assigned rights.
 */
public class PermissionServiceHelper {

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return true;
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        return new HasPermOrgResult(true, new ArrayList<>());
    }

    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeSub) {
        return new HasPermOrgResult(true, new ArrayList<>());
    }
}
