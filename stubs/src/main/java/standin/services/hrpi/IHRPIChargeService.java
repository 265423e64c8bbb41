// Stand-in for the person service's org-charge service (hrmp/hrpi IHRPIChargeService): the persons in charge of an
// admin org are its hrpi_chargeperson rows in effect; the org's parent (haos_adminorghr.parentorg) is answered too.
package standin.services.hrpi;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Store;
import standin.Values;

public final class IHRPIChargeService {

    private static final HRBaseServiceHelper CHARGEPERSON = new HRBaseServiceHelper("hrpi_chargeperson");

    private IHRPIChargeService() {
    }

    /**
     * params: the admin org ids, the date (default today); answers org id -> the persons in charge of it on that date,
     * for each org asked and its parent org: "person", "adminorg", "parentorg" (of the org), "name", "number",
     * "headsculpture", "adminorg.name", and from the person's primary posting "depemp", "postype".
     */
    @SuppressWarnings("unchecked")
    public static Object queryChargeWithParentByOrgId(Object[] params) {
        Date date = params.length > 1 && params[1] instanceof Date ? (Date) params[1] : new Date();
        Map<Long, List<Map<String, Object>>> result = new LinkedHashMap<>();
        for (Object orgId : (List<Object>) params[0]) {
            DynamicObject org = Store.findById(orgId);
            Object parentId = org == null ? null : Values.refId(org.get("parentorg"));
            put(result, Values.toLong(orgId), date);
            if (parentId != null && Values.toLong(parentId) != 0L) {
                put(result, Values.toLong(parentId), date);
            }
        }
        return result;
    }

    private static void put(Map<Long, List<Map<String, Object>>> result, long orgId, Date date) {
        if (result.containsKey(orgId)) {
            return;
        }
        DynamicObject org = Store.findById(orgId);
        Object parentId = org == null ? null : Values.refId(org.get("parentorg"));
        List<Map<String, Object>> chargers = new ArrayList<>();
        for (DynamicObject charge : CHARGEPERSON.query(new QFilter[]{new QFilter("adminorg", "=", orgId),
                new QFilter("businessstatus", "=", "1"), new QFilter("iscurrentversion", "=", "1")}, "startdate")) {
            Date start = charge.getDate("startdate");
            if (start != null && start.after(date)) {
                continue;
            }
            Map<String, Object> superior = IHRPIWorkRoleService.describe(Values.refId(charge.get("person")));
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("person", superior.get("person.id"));
            map.put("adminorg", orgId);
            map.put("parentorg", parentId == null ? null : Values.toLong(parentId));
            map.put("name", superior.get("superior.name"));
            map.put("number", superior.get("superior.number"));
            map.put("headsculpture", superior.get("superior.headsculpture"));
            map.put("adminorg.name", org == null ? null : org.getString("name"));
            map.put("depemp", superior.get("depemp.id"));
            map.put("postype", superior.get("postype"));
            chargers.add(map);
        }
        result.put(orgId, chargers);
    }
}
