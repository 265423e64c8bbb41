// Stand-in for the platform's form data model base: batch creation of entry rows from a table value setter.
package kd.bos.entity.datamodel;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public abstract class AbstractFormDataModel implements IDataModel {

    /** Creates one entry row per row of the setter and fills its fields. */
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        int count = setter.getCount();
        int[] indexes = batchCreateNewEntryRow(entryKey, count);
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        for (Map.Entry<String, List<Object>> column : setter.getColumns().entrySet()) {
            List<Object> values = column.getValue();
            for (int i = 0; i < values.size(); i++) {
                rows.get(indexes[i]).set(column.getKey(), values.get(i));
            }
        }
        return indexes;
    }
}
