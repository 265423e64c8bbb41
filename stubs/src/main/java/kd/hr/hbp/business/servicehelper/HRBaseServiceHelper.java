// Stand-in for the HR platform's entity data helper, over the host's in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Store;
import standin.Values;

/**
 * Reads and writes go to the host's in-memory store, and the loading calls return copies in which
 * base-data ids that match a stored row are swapped for that row. The selectFields argument is
 * ignored by query, queryOne and the other loading calls, so they hand back whole rows, whereas
 * the platform loads only the listed fields. Only queryOriginalArray and queryOriginalOne honour
 * the selection: when an entry field is selected, they give one flat row per entry row, so an
 * object with two entry rows yields two flat rows.
 */
public class HRBaseServiceHelper {

    private String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    private DynamicObject[] load(QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows = Query.find(entityName, filters, orderBy, top);
        DynamicObject[] result = new DynamicObject[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = withReferences(Store.copy(rows.get(i)));
        }
        return result;
    }

    /**
     * A row as the database reads it back: a base-data field of the entity kept as an id (a row saved with the id set)
     * holds the referenced row.
     */
    private DynamicObject withReferences(DynamicObject row) {
        for (java.util.Map.Entry<String, Object> value : new ArrayList<>(row.values().entrySet())) {
            if (value.getValue() != null && !(value.getValue() instanceof DynamicObject)
                    && !(value.getValue() instanceof kd.bos.dataentity.entity.DynamicObjectCollection)
                    && Store.type(entityName).getProperty(value.getKey()) instanceof kd.bos.entity.property.BasedataProp) {
                DynamicObject ref = Store.findById(value.getValue());
                if (ref != null) {
                    row.values().put(value.getKey(), ref);
                }
            }
        }
        return row;
    }

    private static QFilter[] byPk(Object pk) {
        return new QFilter[]{new QFilter("id", "=", pk)};
    }

    private static DynamicObject first(DynamicObject[] rows) {
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] query(QFilter[] filters) {
        return load(filters, null, -1);
    }

    public DynamicObject[] query(QFilter[] filters, String orderBy) {
        return load(filters, orderBy, -1);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return load(filters, null, -1);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return load(filters, orderBy, -1);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top) {
        return load(filters, orderBy, top);
    }

    public DynamicObject queryOne(Object pk) {
        return first(load(byPk(pk), null, 1));
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return first(load(filters, null, 1));
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        return first(load(new QFilter[]{filter}, null, 1));
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return first(load(filters, null, 1));
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters, String orderBy) {
        return first(load(filters, orderBy, 1));
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne(pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(new QFilter[]{filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne(filters);
    }

    public DynamicObject[] loadDynamicObjectArray() {
        return load(null, null, -1);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter filter) {
        return load(new QFilter[]{filter}, null, -1);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return load(filters, null, -1);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return load(new QFilter[]{new QFilter("id", "in", pks)}, null, -1);
    }

    /** Flat rows keyed by the selected paths (or their alias); a selected entry field gives a row per entry row. */
    public DynamicObject[] queryOriginalArray(String selectFields, QFilter filter) {
        return queryOriginalArray(selectFields, new QFilter[]{filter});
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : Query.find(entityName, filters)) {
            result.addAll(flatten(row, selectFields));
        }
        return result.toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObject[] rows = queryOriginalArray(selectFields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    private List<DynamicObject> flatten(DynamicObject row, String selectFields) {
        Map<String, String> fields = new LinkedHashMap<>();
        String entry = null;
        for (String field : selectFields.split(",")) {
            String[] words = field.trim().toLowerCase(Locale.ROOT).split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            fields.put(words.length > 1 ? words[words.length - 1] : words[0], words[0]);
            int dot = words[0].indexOf('.');
            if (dot > 0 && row.values().get(words[0].substring(0, dot)) instanceof DynamicObjectCollection) {
                entry = words[0].substring(0, dot);
            }
        }
        List<DynamicObject> flat = new ArrayList<>();
        DynamicObjectCollection entryRows = entry == null ? null : row.getDynamicObjectCollection(entry);
        int count = entryRows == null || entryRows.isEmpty() ? 1 : entryRows.size();
        for (int i = 0; i < count; i++) {
            DynamicObject out = new DynamicObject(Store.type(entityName));
            for (Map.Entry<String, String> field : fields.entrySet()) {
                String path = field.getValue();
                Object value;
                if (entry != null && path.startsWith(entry + ".")) {
                    value = entryRows.isEmpty() ? null : Query.values(entryRows.get(i), path.substring(entry.length() + 1)).get(0);
                } else {
                    List<Object> values = Query.values(row, path);
                    value = values.isEmpty() ? null : values.get(0);
                }
                out.values().put(field.getKey().toLowerCase(Locale.ROOT), Values.refId(value));
            }
            flat.add(out);
        }
        return flat;
    }

    public int count(String entityName, QFilter[] filters) {
        return Query.find(entityName, filters).size();
    }

    public boolean isExists(QFilter filter) {
        return isExists(new QFilter[]{filter});
    }

    public boolean isExists(QFilter[] filters) {
        return !Query.find(entityName, filters).isEmpty();
    }

    /** A new object of the entity, with an empty collection for each entry seen on it. */
    public DynamicObject generateEmptyDynamicObject() {
        MainEntityType type = Store.type(entityName);
        DynamicObject object = new DynamicObject(type);
        for (IDataEntityProperty property : new ArrayList<>(type.getProperties())) {
            if (property instanceof DynamicCollectionProperty) {
                object.getDynamicObjectCollection(property.getName());
            }
        }
        return object;
    }

    /** A new collection of the entry's type with that many empty rows (the object's own entry is left as it is). */
    public DynamicObjectCollection genEmptyEntryCollWithSize(DynamicObject object, String entryKey, int size) {
        DynamicObjectCollection rows = new DynamicObjectCollection(object.getDynamicObjectType().entryType(entryKey), object);
        for (int i = 0; i < size; i++) {
            rows.addNew();
        }
        return rows;
    }

    public Object save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Store.save(entityName, object);
        }
        return objects;
    }

    public Object save(DynamicObjectCollection objects) {
        return save(objects.toArray(new DynamicObject[0]));
    }

    public Object saveOne(DynamicObject object) {
        return Store.save(entityName, object);
    }

    public DynamicObject[] update(DynamicObject[] objects) {
        return (DynamicObject[]) save(objects);
    }

    public DynamicObject updateOne(DynamicObject object) {
        return Store.save(entityName, object);
    }

    public int deleteByFilter(QFilter[] filters) {
        int count = 0;
        for (DynamicObject row : Query.find(entityName, filters)) {
            if (Store.delete(entityName, row.getPkValue())) {
                count++;
            }
        }
        return count;
    }

    public void delete(Object[] pks) {
        Arrays.stream(pks).forEach(pk -> Store.delete(entityName, pk));
    }
}
