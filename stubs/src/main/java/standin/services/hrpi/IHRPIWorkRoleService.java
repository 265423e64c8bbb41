// Stand-in for the person service's work-role service (hrmp/hrpi IHRPIWorkRoleService): direct superiors from the
// reporting relations (hrpi_empsuprel rows of report type 1010), each described by the superior's primary posting.
package standin.services.hrpi;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Values;

public final class IHRPIWorkRoleService {

    /** The report type of the direct superior. */
    private static final long DIRECT_SUPERIOR = 1010L;

    private static final HRBaseServiceHelper EMPSUPREL = new HRBaseServiceHelper("hrpi_empsuprel");
    private static final HRBaseServiceHelper PERSON = new HRBaseServiceHelper("hrpi_person");
    private static final HRBaseServiceHelper EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");

    private IHRPIWorkRoleService() {
    }

    /**
     * params: the assignment (depemp) ids, optionally the date (default today); answers depemp id -> its direct superiors
     * in effect on that date: "person.id", "superior.name|number|headsculpture", and from the superior's primary posting
     * "depemp.id", "position", "postype", "superioradminorg.name".
     */
    @SuppressWarnings("unchecked")
    public static Object getDirectSuperiorByDepempId(Object[] params) {
        Date date = params.length > 1 && params[1] instanceof Date ? (Date) params[1] : new Date();
        Map<Long, List<Map<String, Object>>> result = new LinkedHashMap<>();
        for (Object depempId : (List<Object>) params[0]) {
            List<Map<String, Object>> superiors = new ArrayList<>();
            for (DynamicObject relation : EMPSUPREL.query(new QFilter[]{new QFilter("depemp", "=", depempId),
                    new QFilter("reporttype", "=", DIRECT_SUPERIOR), new QFilter("businessstatus", "=", "1"),
                    new QFilter("iscurrentversion", "=", "1")}, "startdate")) {
                Date start = relation.getDate("startdate");
                if (start != null && start.after(date)) {
                    continue;
                }
                superiors.add(describe(Values.refId(relation.get("superior"))));
            }
            if (!superiors.isEmpty()) {
                result.put(Values.toLong(depempId), superiors);
            }
        }
        return result;
    }

    /** A superior: the person and the primary posting (its assignment, position, position type and org). */
    static Map<String, Object> describe(Object personId) {
        DynamicObject person = PERSON.loadSingle(personId);
        DynamicObject posting = EMPPOSORGREL.queryOne(new QFilter[]{new QFilter("person", "=", personId),
                new QFilter("isprimary", "=", "1"), new QFilter("iscurrentversion", "=", "1"),
                new QFilter("businessstatus", "=", "1")});
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("person.id", Values.toLong(personId));
        map.put("superior.name", person == null ? null : person.getString("name"));
        map.put("superior.number", person == null ? null : person.getString("number"));
        map.put("superior.headsculpture", person == null ? null : person.getString("headsculpture"));
        map.put("depemp.id", posting == null ? null : Values.toLong(posting.get("depemp")));
        map.put("position", posting == null ? null : posting.getString("position.name"));
        map.put("postype", posting == null ? null : posting.getString("postype.name"));
        map.put("superioradminorg.name", posting == null ? null : posting.getString("adminorg.name"));
        return map;
    }
}
