// Stand-in for the org service's batch admin-org queries (haos IHAOSBatchAdminOrgInfoQueryService): the orgs below
// an org are the current admin orgs (haos_adminorghr) whose structure long number starts with its long number.
package standin.services.haos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Store;
import standin.Values;

public final class IHAOSBatchAdminOrgInfoQueryService {

    private IHAOSBatchAdminOrgInfoQueryService() {
    }

    /** params: the org ids, the date; answers one map (orgId) per org below them. */
    @SuppressWarnings("unchecked")
    public static Object batchGetAllSubOrg(Object[] params) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object parentId : (List<Object>) params[0]) {
            DynamicObject parent = Store.findById(parentId);
            String longNumber = parent == null ? null : parent.getString("structlongnumber");
            if (longNumber == null) {
                continue;
            }
            for (DynamicObject org : Query.find("haos_adminorghr", new QFilter[]{
                    new QFilter("structlongnumber", "like", longNumber + "!%"), new QFilter("iscurrentversion", "=", "1")})) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orgId", Values.toLong(org.getPkValue()));
                result.add(row);
            }
        }
        return result;
    }
}
