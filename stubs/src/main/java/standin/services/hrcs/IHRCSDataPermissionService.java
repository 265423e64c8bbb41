// Stand-in for the HR common service's data permission (hrmp/hrcs IHRCSDataPermissionService): a row passes a user's data
// rule when one of the user's rule rows for its entity (entity hrcs_userdatarule: user, entitynum, field, value) has the
// row's field (a dotted path) equal to the value.
package standin.services.hrcs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Values;

public final class IHRCSDataPermissionService {

    private IHRCSDataPermissionService() {
    }

    /** params: user id, app id, entity number, permission item, QFilter[] of the rows, custom params; answers id -> passes. */
    public static Object matchDataRule(Object[] params) {
        Object userId = params[0];
        String entityNumber = (String) params[2];
        List<DynamicObject> rules = Query.find("hrcs_userdatarule", new QFilter[]{
                new QFilter("user", "=", userId), new QFilter("entitynum", "=", entityNumber)});
        Map<Long, Boolean> result = new LinkedHashMap<>();
        for (DynamicObject row : Query.find(entityNumber, (QFilter[]) params[4])) {
            boolean passes = false;
            for (DynamicObject rule : rules) {
                for (Object value : Query.values(row, rule.getString("field"))) {
                    passes |= Query.compare(value, rule.get("value")) == 0;
                }
            }
            result.put(Values.toLong(row.getPkValue()), passes);
        }
        return result;
    }
}
