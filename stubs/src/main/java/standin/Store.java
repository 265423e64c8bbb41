// The stand-in host's one in-memory store for a run: rows per entity number, ids from one sequence.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public final class Store {

    private static final long FIRST_ID = 100000L;
    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();
    private static Map<String, Map<Long, DynamicObject>> rows = new LinkedHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(FIRST_ID);
    private static final Set<String> CHANGED = new LinkedHashSet<>();

    private Store() {
    }

    public static synchronized void clear() {
        TYPES.clear();
        rows = new LinkedHashMap<>();
        CHANGED.clear();
        SEQUENCE.set(FIRST_ID);
    }

    /** The entity's type, with the fields its metadata declares (entity.<name>=field,...) before any value is set. */
    public static synchronized MainEntityType type(String entity) {
        return TYPES.computeIfAbsent(entity, name -> {
            MainEntityType type = new MainEntityType(name);
            Metadata.classes("entity." + name).forEach(field -> type.register(field, null));
            return type;
        });
    }

    public static long nextId() {
        return SEQUENCE.incrementAndGet();
    }

    /** Keeps the sequence above an id that came from outside it. */
    public static void seen(long id) {
        SEQUENCE.accumulateAndGet(id, Math::max);
    }

    public static synchronized Map<Long, DynamicObject> table(String entity) {
        return rows.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    /** The stored rows themselves (not copies), in the order stored. */
    public static synchronized List<DynamicObject> rows(String entity) {
        Map<Long, DynamicObject> table = rows.get(entity);
        return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
    }

    public static synchronized List<String> entities() {
        return new ArrayList<>(rows.keySet());
    }

    /** Entities written since the last call (seeding aside), emptied. */
    public static synchronized List<String> drainChanged() {
        List<String> changed = new ArrayList<>(CHANGED);
        CHANGED.clear();
        return changed;
    }

    /** Seeds a row as it is, under its id (one from the sequence when it has none). */
    public static synchronized DynamicObject put(String entity, DynamicObject row) {
        assignIds(row);
        table(entity).put(Values.toLong(row.getPkValue()), row);
        return row;
    }

    /** Saves a copy of the object (insert or update by id); ids are given to the object and its entry rows. */
    public static synchronized DynamicObject save(String entity, DynamicObject object) {
        assignIds(object);
        table(entity).put(Values.toLong(object.getPkValue()), copy(object));
        CHANGED.add(entity);
        return object;
    }

    public static synchronized boolean delete(String entity, Object id) {
        Map<Long, DynamicObject> table = rows.get(entity);
        boolean deleted = table != null && table.remove(Values.toLong(id)) != null;
        if (deleted) {
            CHANGED.add(entity);
        }
        return deleted;
    }

    private static void assignIds(DynamicObject object) {
        long id = Values.toLong(object.getPkValue());
        if (id == 0L) {
            object.set("id", nextId());
        } else {
            seen(id);
        }
        for (Object value : new ArrayList<>(object.values().values())) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    assignIds(row);
                }
            }
        }
    }

    /** A copy of an object and its entry rows; references stay shared. */
    public static DynamicObject copy(DynamicObject object) {
        DynamicObject copy = new DynamicObject(object.getDynamicObjectType());
        for (Map.Entry<String, Object> entry : object.values().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection source = (DynamicObjectCollection) value;
                DynamicObjectCollection rowsCopy = new DynamicObjectCollection(source.getDynamicObjectType(), copy);
                for (DynamicObject row : source) {
                    rowsCopy.add(copy(row));
                }
                value = rowsCopy;
            }
            copy.values().put(entry.getKey(), value);
        }
        return copy;
    }

    /** Finds a stored row by id in any entity: ids come from one sequence. */
    public static synchronized DynamicObject findById(Object id) {
        long key = Values.toLong(id);
        if (key == 0L) {
            return null;
        }
        for (Map<Long, DynamicObject> table : rows.values()) {
            DynamicObject row = table.get(key);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The whole store's content, to be put back on a rollback. */
    public static synchronized Object snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<Long, DynamicObject>> table : rows.entrySet()) {
            Map<Long, DynamicObject> tableCopy = new LinkedHashMap<>();
            table.getValue().forEach((id, row) -> tableCopy.put(id, copy(row)));
            copy.put(table.getKey(), tableCopy);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        rows = (Map<String, Map<Long, DynamicObject>>) snapshot;
    }
}
