// Stand-in for the person service (hrmp/hrpi IHRPIPersonService): persons from hrpi_person rows.
package standin.services.hrpi;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Values;

public final class IHRPIPersonService {

    private static final HRBaseServiceHelper PERSON = new HRBaseServiceHelper("hrpi_person");
    private static final HRBaseServiceHelper EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?");

    private IHRPIPersonService() {
    }

    /** The person's base info (id, name, number, personindexid, ...) as a flat map, null for an unknown person. */
    public static Object getPersonBaseInfo(Object[] params) {
        DynamicObject person = PERSON.loadSingle(params[0]);
        return person == null ? null : IHRPIDepempService.toMap(person);
    }

    /**
     * The person's (params[0]) effective postings from hrpi_empposorgrel rows, each an attachment map (see attachMap)
     * with a reference's number under name_number too, and "number" the person's number.
     */
    public static Object listEmpposorgrels(Object[] params) {
        DynamicObject person = PERSON.loadSingle(params[0]);
        List<Map<String, Object>> postings = new ArrayList<>();
        for (DynamicObject posting : EMPPOSORGREL.query(new QFilter[]{new QFilter("person", "=", params[0]),
                new QFilter("iscurrentversion", "=", "1"), new QFilter("businessstatus", "=", "1")})) {
            Map<String, Object> map = attachMap(posting);
            posting.values().forEach((key, value) -> {
                if (value instanceof DynamicObject) {
                    map.put(key + "_number", posting.getString(key + ".number"));
                }
            });
            map.put("number", person == null ? null : person.getString("number"));
            postings.add(map);
        }
        return postings;
    }

    /**
     * Saves history-model rows of the person's entities: params[0] is {"data": [{"hisDyns": rows}], "caller", "mustAllSuccess",
     * "eventId"}; each item's rows are saved as versions of their entity. The answer is {"success": true, "data": [row ids]}.
     */
    @SuppressWarnings("unchecked")
    public static Object saveBatch(Object[] params) {
        Map<String, Object> param = (Map<String, Object>) params[0];
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) param.get("data")) {
            List<DynamicObject> rows = (List<DynamicObject>) item.get("hisDyns");
            if (rows.isEmpty()) {
                continue;
            }
            HisVersionParamBo bo = new HisVersionParamBo();
            bo.setEntityNumber(rows.get(0).getDataEntityType().getName());
            bo.setHisDyns(rows.toArray(new DynamicObject[0]));
            bo.setEventId((Long) param.get("eventId"));
            HisModelController.getInstance().hisVersionChange(bo);
            rows.forEach(row -> ids.add(row.getPkValue()));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("data", ids);
        return result;
    }

    /**
     * Deletes rows of a person's entity: params[0] the entity, params[1] the row ids, params[2] whether every version of
     * each goes too (the rows of its boid). Nothing is deleted when a row is not stored. The answer is {"success", "message"}.
     */
    @SuppressWarnings("unchecked")
    public static Object deleteBatch(Object[] params) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper((String) params[0]);
        List<DynamicObject> rows = new ArrayList<>();
        Map<String, Object> result = new LinkedHashMap<>();
        for (Object id : (List<Object>) params[1]) {
            DynamicObject row = helper.loadSingle(id);
            if (row == null) {
                result.put("success", Boolean.FALSE);
                result.put("message", params[0] + " " + id + " is not stored");
                return result;
            }
            rows.add(row);
        }
        for (DynamicObject row : rows) {
            if (Values.toBoolean(params[2]) && Values.toLong(row.get("boid")) != 0L) {
                helper.deleteByFilter(new QFilter[]{new QFilter("boid", "=", row.get("boid"))});
            }
            helper.delete(new Object[]{row.getPkValue()});
        }
        result.put("success", Boolean.TRUE);
        return result;
    }

    /**
     * The person's info for the approval form (params[0] the person id): its hrpi_person row with the fields of its
     * current hrpi_pernontsprop row (gender, birthday, folk, healthstatus, beginservicedate ...), as an attachment map
     * (see listPersonAttachs); null for an unknown person.
     */
    public static Object getPersonInfo(Object[] params) {
        DynamicObject person = PERSON.loadSingle(params[0]);
        if (person == null) {
            return null;
        }
        Map<String, Object> info = attachMap(person);
        for (DynamicObject nonTs : new HRBaseServiceHelper("hrpi_pernontsprop").query(new QFilter[]{
                new QFilter("person", "=", params[0]), new QFilter("iscurrentversion", "=", "1")})) {
            attachMap(nonTs).forEach(info::putIfAbsent);
        }
        return info;
    }

    /**
     * The person's (params[0]) current rows of an attachment entity (params[1], e.g. hrpi_percre, hrpi_pereduexp,
     * hrpi_familymemb), each an attachment map: plain values by name, a reference by its name under its own key and by
     * its id under key_id, dates as the database gives them (java.sql.Timestamp).
     */
    public static Object listPersonAttachs(Object[] params) {
        List<Map<String, Object>> attachs = new ArrayList<>();
        for (DynamicObject row : new HRBaseServiceHelper((String) params[1]).query(new QFilter[]{
                new QFilter("person", "=", params[0]), new QFilter("iscurrentversion", "=", "1")})) {
            attachs.add(attachMap(row));
        }
        return attachs;
    }

    /**
     * The system users of persons (params[0] {"person": [person ids]}), from hrpi_personuserrel rows (person, user):
     * {"success": true, "data": {person id: {"user": user id}}}, persons without a user left out.
     */
    @SuppressWarnings("unchecked")
    public static Object getUserIdByPersonInfo(Object[] params) {
        Map<Object, Object> data = new LinkedHashMap<>();
        for (Object personId : (List<Object>) ((Map<String, Object>) params[0]).get("person")) {
            DynamicObject rel = new HRBaseServiceHelper("hrpi_personuserrel").queryOne(new QFilter[]{new QFilter("person", "=", personId)});
            if (rel != null) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("user", Values.toLong(rel.get("user")));
                data.put(personId, user);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }

    /** The person of a system user (params[0]), from hrpi_personuserrel: {"success", "data": {"person": person id}}. */
    public static Object getPersonModelIdByUserId(Object[] params) {
        DynamicObject rel = params[0] == null ? null
                : new HRBaseServiceHelper("hrpi_personuserrel").queryOne(new QFilter[]{new QFilter("user", "=", params[0])});
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", rel != null);
        if (rel != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("person", Values.toLong(rel.get("person")));
            result.put("data", data);
        }
        return result;
    }

    private static Map<String, Object> attachMap(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        row.values().forEach((key, value) -> {
            if (value instanceof DynamicObject) {
                Object name = ((DynamicObject) value).get("name");
                map.put(key, name instanceof ILocaleString ? ((ILocaleString) name).getLocaleValue()
                        : name != null ? name : Values.toLong(value));
                map.put(key + "_id", Values.toLong(value));
            } else if (value instanceof ILocaleString) {
                map.put(key, ((ILocaleString) value).getLocaleValue());
            } else if (value instanceof Date || value instanceof String && DATE.matcher((String) value).matches()) {
                map.put(key, new Timestamp(Values.toDate(value).getTime()));
            } else if (!(value instanceof DynamicObjectCollection)) {
                map.put(key, value);
            }
        });
        return map;
    }
}
