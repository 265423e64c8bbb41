// Stand-in for the platform's super-user cache: a user is a super user when the store's bos_user row says so.
package kd.bos.permission.cache;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class SuperUserCache {

    public static boolean isSuperUser(long userId) {
        for (DynamicObject user : Store.rows("bos_user")) {
            if (String.valueOf(userId).equals(String.valueOf(user.getPkValue()))) {
                return user.getBoolean("issuperuser");
            }
        }
        return false;
    }
}
