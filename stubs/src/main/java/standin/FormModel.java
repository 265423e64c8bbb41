// The stand-in host's form data model over one data object and its entries.
package standin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

public class FormModel implements IDataModel {

    private final DynamicObject dataEntity;

    public FormModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    /** Sets a field of the main object, or of the entry row at the index in the entry that has the field. */
    @Override
    public void setValue(String key, Object value, int rowIndex) {
        for (Object entry : dataEntity.values().values()) {
            if (entry instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) entry;
                if (rowIndex >= 0 && rowIndex < rows.size() && rows.getDynamicObjectType().getProperty(key) != null) {
                    rows.get(rowIndex).set(key, value);
                    return;
                }
            }
        }
        dataEntity.set(key, value);
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rows.addNew();
            indexes[i] = rows.size() - 1;
        }
        return indexes;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rowIndexes) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] sorted = rowIndexes.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
    }

    @Override
    public void moveEntryRowsUp(String entryKey, int[] rowIndexes) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        for (int index : rowIndexes) {
            if (index > 0 && index < rows.size()) {
                rows.add(index - 1, rows.remove(index));
            }
        }
    }

    @Override
    public void moveEntryRowsDown(String entryKey, int[] rowIndexes) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        for (int i = rowIndexes.length - 1; i >= 0; i--) {
            int index = rowIndexes[i];
            if (index >= 0 && index < rows.size() - 1) {
                rows.add(index + 1, rows.remove(index));
            }
        }
    }

    @Override
    public void updateCache() {
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection entryEntity) {
    }
}
