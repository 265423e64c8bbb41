// Stand-in for the platform's user service helper: users' positions read from the store (bos_user and its entry).
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import standin.Store;

public class UserServiceHelper {

    /** Per user: its id and its position rows ("entryentity": dpt, position, superior, ...). */
    public static List<Map<String, Object>> getPosition(List<Long> userIds) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Long userId : userIds) {
            DynamicObject user = Store.table("bos_user").get(userId);
            if (user == null) {
                continue;
            }
            Map<String, Object> positions = new LinkedHashMap<>();
            positions.put("id", userId);
            List<Map<String, Object>> rows = new ArrayList<>();
            DynamicObjectCollection entries = user.getDynamicObjectCollection("entryentity");
            if (entries != null) {
                for (DynamicObject entry : entries) {
                    rows.add(new LinkedHashMap<>(entry.values()));
                }
            }
            positions.put("entryentity", rows);
            result.add(positions);
        }
        return result;
    }
}
