// Stand-in for the platform's business data helper, over the host's in-memory store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return new HRBaseServiceHelper(entity).query(selectFields, filters, orderBy);
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        return new HRBaseServiceHelper(entity).query(selectFields, filters, orderBy, top);
    }

    /**
     * Each call queries the store afresh; unlike the platform's version, this stub keeps no cache.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper(entity).query(selectFields, filters)) {
            rows.put(row.getPkValue(), row);
        }
        return rows;
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
    }
}
