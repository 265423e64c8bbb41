// Stand-in for the person-file change service (hpfs IHPFSPersonChgService): a change record (hpfs_chgrecord) and its detail rows.
package standin.services.hpfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Values;

/**
 * A change record is a row of hpfs_chgrecord (id = recordId, billid = the bill that made the change); its detail rows
 * (entry "entryentity") name each changed hrpi entity (entitynumber) and the changed object (boid).
 */
public final class IHPFSPersonChgService {

    private static final HRBaseServiceHelper CHG_RECORD = new HRBaseServiceHelper("hpfs_chgrecord");

    private IHPFSPersonChgService() {
    }

    /** {success, data: {data: [{<entity number>: {boid}}]}} of the record's detail rows; success false for an unknown record. */
    public static Object getChgInfoByRecordId(Object[] params) {
        DynamicObject record = CHG_RECORD.loadSingle(params[0]);
        if (record == null) {
            return failure("no change record " + params[0]);
        }
        Map<String, Object> changed = new HashMap<>();
        for (DynamicObject detail : record.getDynamicObjectCollection("entryentity")) {
            Map<String, Object> object = new HashMap<>();
            object.put("boid", Values.toLong(detail.get("boid")));
            changed.put(detail.getString("entitynumber"), object);
        }
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        rows.add(changed);
        Map<String, Object> data = new HashMap<>();
        data.put("data", rows);
        return success(data);
    }

    /** {success, data: {billId}}: the bill behind the change record. */
    public static Object getChgInfoDetailByRecordId(Object[] params) {
        DynamicObject record = CHG_RECORD.loadSingle(params[0]);
        if (record == null) {
            return failure("no change record " + params[0]);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("billId", Values.toLong(record.get("billid")));
        return success(data);
    }

    /**
     * The field rules of a personal change action (params[0] {"chgActionId"}), from its hpfs_chgaction row: {success,
     * data: {<entity number>: {<field>: {limittype, valuefixed, valrange, valrange_tag, chgtype}}}} of the rows of its
     * entry "fieldentry"; success false with errorMsg for an unknown action.
     */
    @SuppressWarnings("unchecked")
    public static Object getActionPersonalChange(Object[] params) {
        Object actionId = ((Map<String, Object>) params[0]).get("chgActionId");
        DynamicObject action = actionId == null ? null : new HRBaseServiceHelper("hpfs_chgaction").loadSingle(actionId);
        if (action == null) {
            return failure("no change action " + actionId);
        }
        Map<String, Object> data = new HashMap<>();
        for (DynamicObject rule : action.getDynamicObjectCollection("fieldentry")) {
            Map<String, Object> fieldRule = new HashMap<>();
            for (String key : new String[]{"limittype", "valuefixed", "valrange", "valrange_tag", "chgtype"}) {
                fieldRule.put(key, rule.getString(key));
            }
            ((Map<String, Object>) data.computeIfAbsent(rule.getString("entitynumber"), key -> new HashMap<String, Object>()))
                    .put(rule.getString("field"), fieldRule);
        }
        return success(data);
    }

    private static Map<String, Object> success(Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.FALSE);
        result.put("errorMsg", message);
        return result;
    }
}
