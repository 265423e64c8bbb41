// Stand-in for the platform's table value setter: entry-row values by field, row after row.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {

    private final Map<String, List<Object>> columns = new LinkedHashMap<>();

    public TableValueSetter(String... fields) {
        for (String field : fields) {
            columns.put(field, new ArrayList<>());
        }
    }

    /** Adds the values of a field for the next rows. */
    public TableValueSetter addField(String field, Object... values) {
        List<Object> column = columns.computeIfAbsent(field, key -> new ArrayList<>());
        for (Object value : values) {
            column.add(value);
        }
        return this;
    }

    public Map<String, List<Object>> getColumns() {
        return columns;
    }

    public int getCount() {
        int count = 0;
        for (List<Object> column : columns.values()) {
            count = Math.max(count, column.size());
        }
        return count;
    }
}
