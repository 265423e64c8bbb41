// Stand-in for the position service's standard-position query (hrmp/hbpm IStandardPositionQueryService): from hbpm_stposition rows.
package standin.services.hbpm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class IStandardPositionQueryService {

    private static final HRBaseServiceHelper STPOSITION = new HRBaseServiceHelper("hbpm_stposition");

    private IStandardPositionQueryService() {
    }

    /**
     * The standard positions of each org (params[0], a list of org ids): {"code": 200, "data": [{"orgId", "standardPositions":
     * [current hbpm_stposition rows whose adminorg is the org]}]}.
     */
    public static Object queryStandardPositionByOrg(Object[] params) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Object orgId : (List<?>) params[0]) {
            Map<String, Object> org = new LinkedHashMap<>();
            org.put("orgId", orgId);
            org.put("standardPositions", new ArrayList<>(Arrays.asList(STPOSITION.query(new QFilter[]{
                    new QFilter("adminorg", "=", orgId), new QFilter("iscurrentversion", "=", "1")}))));
            data.add(org);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 200);
        result.put("data", data);
        return result;
    }
}
