// The stand-in host's form data model over one data object and its entries; a value set through it tells
// the view's plug-ins (propertyChanged), except between beginInit and endInit.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class FormModel extends AbstractFormDataModel {

    private DynamicObject dataEntity;
    private Consumer<PropertyChangedArgs> changeListener = args -> { };
    private boolean dataChanged;
    private boolean initializing;

    public FormModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void setChangeListener(Consumer<PropertyChangedArgs> changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return dataEntity.getDataEntityType();
    }

    /** The entry that has this field, if the main object does not. */
    private DynamicObjectCollection entryOf(String key) {
        if (dataEntity.getDataEntityType().getProperty(key) != null) {
            return null;
        }
        for (Object value : dataEntity.values().values()) {
            if (value instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) value).getDynamicObjectType().getProperty(key) != null) {
                return (DynamicObjectCollection) value;
            }
        }
        return null;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObjectCollection rows = entryOf(key);
        return rows == null || rowIndex < 0 || rowIndex >= rows.size() ? dataEntity.get(key) : rows.get(rowIndex).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    /** Sets a field of the main object, or of the entry row at the index in the entry that has the field. */
    @Override
    public void setValue(String key, Object value, int rowIndex) {
        DynamicObjectCollection rows = entryOf(key);
        DynamicObject target = rows != null && rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : dataEntity;
        Object old = target.get(key);
        if (value instanceof Long || value instanceof Integer) {
            Object current = target.get(key);
            IDataEntityProperty property = target.getDataEntityType().getProperty(key);
            if (current instanceof DynamicObject || property instanceof kd.bos.entity.property.BasedataProp) {
                DynamicObject ref = Store.findById(value);
                value = ref != null ? ref : value;
            }
        }
        target.set(key, value);
        dataChanged = true;
        if (!initializing) {
            changeListener.accept(new PropertyChangedArgs(this, target.getDataEntityType().getProperty(key),
                    new ChangeData[]{new ChangeData(rowIndex, target, old, value)}));
        }
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return getEntryEntity(entryKey).isEmpty() ? -1 : 0;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        return batchCreateNewEntryRow(entryKey, 1)[0];
    }

    /** Inserts a new entry row at the index (or at the end), with the values of the data given. */
    @Override
    public int createNewEntryRow(String entryKey, int rowIndex, DynamicObject data) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = rows.addNew();
        if (data != null) {
            data.values().forEach(row::set);
        }
        if (rowIndex >= 0 && rowIndex < rows.size() - 1) {
            rows.remove(rows.size() - 1);
            rows.add(rowIndex, row);
            return rowIndex;
        }
        return rows.size() - 1;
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
    public void deleteEntryRow(String entryKey, int rowIndex) {
        deleteEntryRows(entryKey, new int[]{rowIndex});
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rowIndexes) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] sorted = rowIndexes.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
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
    public void setEntryRowTop(String entryKey, int[] rowIndexes) {
        move(entryKey, rowIndexes, true);
    }

    @Override
    public void setEntryRowBottom(String entryKey, int[] rowIndexes) {
        move(entryKey, rowIndexes, false);
    }

    private void move(String entryKey, int[] rowIndexes, boolean top) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        List<DynamicObject> moved = new ArrayList<>();
        int[] sorted = rowIndexes.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            moved.add(0, rows.remove(sorted[i]));
        }
        if (top) {
            rows.addAll(0, moved);
        } else {
            rows.addAll(moved);
        }
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }

    @Override
    public void updateCache() {
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection entryEntity) {
    }
}
