// The stand-in host's one in-memory store for a run: rows per entity number, ids from one sequence.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public final class Store {

    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();
    private static final Map<String, Map<Long, DynamicObject>> ROWS = new LinkedHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(100000L);

    private Store() {
    }

    public static synchronized void clear() {
        TYPES.clear();
        ROWS.clear();
        SEQUENCE.set(100000L);
    }

    public static synchronized MainEntityType type(String entity) {
        return TYPES.computeIfAbsent(entity, MainEntityType::new);
    }

    public static long nextId() {
        return SEQUENCE.incrementAndGet();
    }

    /** Keeps the sequence above an id that came from outside it. */
    public static void seen(long id) {
        SEQUENCE.accumulateAndGet(id, Math::max);
    }

    public static synchronized Map<Long, DynamicObject> table(String entity) {
        return ROWS.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    public static synchronized List<String> entities() {
        return new ArrayList<>(ROWS.keySet());
    }

    /** Puts a row under its id, giving it one from the sequence when it has none. */
    public static synchronized DynamicObject put(String entity, DynamicObject row) {
        long id = Values.toLong(row.getPkValue());
        if (id == 0L) {
            id = nextId();
            row.set("id", id);
        } else {
            seen(id);
        }
        table(entity).put(id, row);
        return row;
    }

    /** Finds a stored row by id in any entity: ids come from one sequence. */
    public static synchronized DynamicObject findById(Object id) {
        long key = Values.toLong(id);
        if (key == 0L) {
            return null;
        }
        for (Map<Long, DynamicObject> rows : ROWS.values()) {
            DynamicObject row = rows.get(key);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
