// Stand-in for the person service's assignment service (hrmp/hrpi IHRPIDepempService): postings from hrpi_empposorgrel rows.
package standin.services.hrpi;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Values;

public final class IHRPIDepempService {

    private static final HRBaseServiceHelper EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");

    private IHRPIDepempService() {
    }

    /** The effective posting of an assignment (depemp id) as a map, null when there is none. */
    public static Object getEmpOrgrel(Object[] params) {
        DynamicObject posting = EMPPOSORGREL.queryOne(new QFilter[]{new QFilter("depemp", "=", params[0]),
                new QFilter("iscurrentversion", "=", "1"), new QFilter("datastatus", "=", "1"),
                new QFilter("businessstatus", "=", "1")});
        return posting == null ? null : toMap(posting);
    }

    /** A row as the flat map the service gives: plain values by name, a reference by its name and by name_id (its id). */
    static Map<String, Object> toMap(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        row.values().forEach((key, value) -> {
            if (value instanceof DynamicObject) {
                map.put(key, Values.toLong(value));
                map.put(key + "_id", Values.toLong(value));
            } else if (!(value instanceof DynamicObjectCollection)) {
                map.put(key, value);
            }
        });
        return map;
    }
}
