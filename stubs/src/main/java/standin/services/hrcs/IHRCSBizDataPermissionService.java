// Stand-in for the HR common service's business data permission (hrcs IHRCSBizDataPermissionService): a user's
// permitted orgs for a field of an entity are the values of the user's rule rows for that entity and field
// (entity hrcs_userdatarule: user, entitynum, field, value).
package standin.services.hrcs;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import standin.Query;
import standin.Values;

public final class IHRCSBizDataPermissionService {

    private IHRCSBizDataPermissionService() {
    }

    /** params: user id, app id, entity number, permission item, field (prop key), custom params; answers the permitted orgs. */
    public static Object getUserAdminOrgs(Object[] params) {
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject rule : Query.find("hrcs_userdatarule", new QFilter[]{new QFilter("user", "=", params[0]),
                new QFilter("entitynum", "=", params[2]), new QFilter("field", "=", params[4])})) {
            orgs.add(Values.toLong(rule.get("value")));
        }
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasPermOrgs(orgs);
        return result;
    }
}
