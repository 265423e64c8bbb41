// The stand-in host's form data model over one data object and its entries; a value set through it tells
// the view's plug-ins (propertyChanged), except between beginInit and endInit.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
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
    private BiConsumer<String, int[]> rowsMovedListener = (entryKey, newIndexes) -> { };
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

    /** Hears rows of an entry moved: the entry key and the new index of each row by its old index. */
    public void setRowsMovedListener(BiConsumer<String, int[]> rowsMovedListener) {
        this.rowsMovedListener = rowsMovedListener;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    /** The form's entity type (the store's type of the entity when the data object has a plain one). */
    @Override
    public kd.bos.entity.MainEntityType getDataEntityType() {
        DynamicObjectType type = dataEntity.getDataEntityType();
        return type instanceof kd.bos.entity.MainEntityType ? (kd.bos.entity.MainEntityType) type : Store.type(type.getName());
    }

    /** The entry that has this field (the one the form's metadata puts it in, else one that has it), if the main object does not. */
    private DynamicObjectCollection entryOf(String key) {
        DynamicObjectCollection declared = declaredEntryOf(key);
        if (declared != null) {
            return declared;
        }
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

    /** The entry the form's metadata puts a field in (entry.<entity>.<entryKey>=<its fields>), if it is on the form. */
    private DynamicObjectCollection declaredEntryOf(String key) {
        String prefix = "entry." + dataEntity.getDataEntityType().getName() + ".";
        // a field of a sub-entry: the sub-entry rows of its entry's focus row
        for (String subEntry : subEntries()) {
            if (Metadata.classes(prefix + subEntry).contains(key)) {
                return getEntryEntity(subEntry);
            }
        }
        for (java.util.Map.Entry<String, Object> value : dataEntity.values().entrySet()) {
            if (value.getValue() instanceof DynamicObjectCollection && Metadata.classes(prefix + value.getKey()).contains(key)) {
                return (DynamicObjectCollection) value.getValue();
            }
        }
        return null;
    }

    /**
     * The entry of a field not seen yet that is set on a row (the form's metadata would know it): the only entry that has
     * that row, if the main object does not have the field.
     */
    private DynamicObjectCollection entryWithRow(String key, int rowIndex) {
        DynamicObjectCollection found = null;
        if (rowIndex >= 0 && dataEntity.getDataEntityType().getProperty(key) == null) {
            for (Object value : dataEntity.values().values()) {
                if (value instanceof DynamicObjectCollection && ((DynamicObjectCollection) value).size() > rowIndex) {
                    if (found != null) {
                        return null;
                    }
                    found = (DynamicObjectCollection) value;
                }
            }
        }
        return found;
    }

    @Override
    public Object getValue(String key) {
        // an unset multi-language field reads as an empty multi-language value, as on the platform
        if (dataEntity.get(key) == null
                && dataEntity.getDataEntityType().getProperty(key) instanceof kd.bos.entity.property.MuliLangTextProp) {
            return dataEntity.getLocaleString(key);
        }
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
        DynamicObjectCollection rows = entryOf(key) != null ? entryOf(key) : entryWithRow(key, rowIndex);
        DynamicObject target = rows != null && rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : dataEntity;
        Object old = target.get(key);
        if (value instanceof Long && target.getDataEntityType().getProperty(key) instanceof kd.bos.entity.property.IntegerProp) {
            value = ((Long) value).intValue();
        }
        // a decimal field holds a BigDecimal, as the platform's model converts a number set on it
        if (value instanceof Number && !(value instanceof java.math.BigDecimal)
                && target.getDataEntityType().getProperty(key) instanceof kd.bos.entity.property.DecimalProp) {
            value = new java.math.BigDecimal(value.toString());
        }
        // a multi-select base-data field set from ids (or data objects) holds a row per picked object (fbasedataid)
        if (target.getDataEntityType().getProperty(key) instanceof kd.bos.entity.property.MulBasedataProp
                && !(value instanceof DynamicObjectCollection)) {
            value = picked((kd.bos.entity.property.MulBasedataProp) target.getDataEntityType().getProperty(key), value, target);
        }
        // a date field set from a text ("2999-12-31") holds the date, as the platform's model converts it
        if (value instanceof String && !((String) value).trim().isEmpty()
                && target.getDataEntityType().getProperty(key) instanceof kd.bos.entity.property.DateProp) {
            value = Values.toDate(value);
        }
        if (value instanceof Long || value instanceof Integer) {
            Object current = target.get(key);
            IDataEntityProperty property = target.getDataEntityType().getProperty(key);
            if (current instanceof DynamicObject || property instanceof kd.bos.entity.property.BasedataProp) {
                // the row of the field's base entity first: preset base data of several entities share ids (1010...)
                String baseEntity = property instanceof kd.bos.entity.property.BasedataProp
                        ? ((kd.bos.entity.property.BasedataProp) property).getBaseEntityId() : null;
                DynamicObject ref = null;
                for (DynamicObject row : baseEntity == null ? new ArrayList<DynamicObject>() : Store.rows(baseEntity)) {
                    ref = ref == null && Values.toLong(row.getPkValue()) == Values.toLong(value) ? row : ref;
                }
                ref = ref != null ? ref : Store.findById(value);
                value = ref != null ? ref : value;
            }
        }
        target.set(key, value);
        setPropertyFields(target, key, value);
        if (sameValue(old, value)) {
            // the platform's model tells no one of a value set to what the field already holds
            return;
        }
        dataChanged = true;
        if (!initializing) {
            changeListener.accept(new PropertyChangedArgs(this, target.getDataEntityType().getProperty(key),
                    new ChangeData[]{new ChangeData(rowIndex, target, old, value)}));
        }
    }

    /** Whether two values of a field are the same: equal, or references to the same row. */
    private static boolean sameValue(Object old, Object value) {
        if (old instanceof DynamicObject && value instanceof DynamicObject) {
            return ((DynamicObject) old).getPkValue() != null
                    && java.util.Objects.equals(((DynamicObject) old).getPkValue(), ((DynamicObject) value).getPkValue());
        }
        return java.util.Objects.equals(old, value) && !(value instanceof DynamicObjectCollection);
    }

    /** The rows of a multi-select base-data value: one per id or data object given (an array, a collection or one). */
    private static DynamicObjectCollection picked(kd.bos.entity.property.MulBasedataProp property, Object value, DynamicObject parent) {
        java.util.List<Object> items = new ArrayList<>();
        if (value instanceof Object[]) {
            items.addAll(Arrays.asList((Object[]) value));
        } else if (value instanceof java.util.Collection) {
            items.addAll((java.util.Collection<?>) value);
        } else if (value != null) {
            items.add(value);
        }
        DynamicObjectType itemType = property.getDynamicCollectionItemPropertyType() != null
                ? property.getDynamicCollectionItemPropertyType() : new DynamicObjectType(property.getName());
        DynamicObjectCollection rows = new kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection(itemType, parent);
        for (Object item : items) {
            DynamicObject row = rows.addNew();
            row.set("fbasedataid", item instanceof DynamicObject ? (DynamicObject) item : Store.findById(item));
            row.set("fbasedataid_id", Values.refId(item));
        }
        return rows;
    }

    /**
     * The base-data property fields of the form that show properties of a base-data field (prop.<formId>.<field>=<its
     * properties, each shown in a field of the same name>), filled from the new value as the platform does.
     */
    private void setPropertyFields(DynamicObject target, String key, Object value) {
        for (String property : Metadata.classes("prop." + dataEntity.getDataEntityType().getName() + "." + key)) {
            target.set(property, value instanceof DynamicObject ? ((DynamicObject) value).get(property) : null);
        }
    }

    /**
     * The rows of an entry; for a sub-entry (subentry.<entity>.<entryKey>=<its sub-entries> in the form's metadata) the
     * rows under its entry's focus row, none when the entry has no row in focus. An entry's row type has its sub-entries.
     */
    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String parent = parentEntry(entryKey);
        if (parent == null) {
            DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
            for (String subEntry : Metadata.classes("subentry." + dataEntity.getDataEntityType().getName() + "." + entryKey)) {
                rows.getDynamicObjectType().entryType(subEntry);
            }
            return rows;
        }
        DynamicObjectCollection parents = getEntryEntity(parent);
        int row = getEntryCurrentRowIndex(parent);
        return row >= 0 && row < parents.size() ? parents.get(row).getDynamicObjectCollection(entryKey)
                : new DynamicObjectCollection(parents.getDynamicObjectType().entryType(entryKey), null);
    }

    /** The entry a sub-entry belongs to, as the form's metadata declares it; null for an entry of the form itself. */
    private String parentEntry(String entryKey) {
        String prefix = "subentry." + dataEntity.getDataEntityType().getName() + ".";
        for (String key : Metadata.keys(prefix)) {
            if (Metadata.classes(key).contains(entryKey)) {
                return key.substring(prefix.length());
            }
        }
        return null;
    }

    /** The sub-entries the form's metadata declares. */
    private List<String> subEntries() {
        List<String> subEntries = new ArrayList<>();
        for (String key : Metadata.keys("subentry." + dataEntity.getDataEntityType().getName() + ".")) {
            subEntries.addAll(Metadata.classes(key));
        }
        return subEntries;
    }

    /** The focus row of each entry: the row last selected in its grid. */
    private final java.util.Map<String, Integer> focusRows = new java.util.HashMap<>();

    /** Puts an entry's focus on a row, as selecting it in the entry's grid does. */
    public void focusRow(String entryKey, int rowIndex) {
        focusRows.put(entryKey, rowIndex);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer focus = focusRows.get(entryKey);
        if (focus != null) {
            return focus;
        }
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
        List<DynamicObject> before = new ArrayList<>(rows);
        for (int index : rowIndexes) {
            if (index > 0 && index < rows.size()) {
                rows.add(index - 1, rows.remove(index));
            }
        }
        rowsMoved(entryKey, before);
    }

    @Override
    public void moveEntryRowsDown(String entryKey, int[] rowIndexes) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        List<DynamicObject> before = new ArrayList<>(rows);
        for (int i = rowIndexes.length - 1; i >= 0; i--) {
            int index = rowIndexes[i];
            if (index >= 0 && index < rows.size() - 1) {
                rows.add(index + 1, rows.remove(index));
            }
        }
        rowsMoved(entryKey, before);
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
        List<DynamicObject> before = new ArrayList<>(rows);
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
        rowsMoved(entryKey, before);
    }

    /** Tells the listener where each row of an entry went (new index by old index) after rows were moved. */
    private void rowsMoved(String entryKey, List<DynamicObject> before) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] newIndexes = new int[before.size()];
        for (int i = 0; i < newIndexes.length; i++) {
            for (int j = 0; j < rows.size(); j++) {
                if (rows.get(j) == before.get(i)) {
                    newIndexes[i] = j;
                }
            }
        }
        rowsMovedListener.accept(entryKey, newIndexes);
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

    /** Inserts new empty rows at the index (or at the end when the index is past it). */
    @Override
    public int[] batchInsertEntryRow(String entryKey, int insertRow, int rowCount) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int at = insertRow < 0 || insertRow > rows.size() ? rows.size() : insertRow;
        int[] indexes = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            DynamicObject row = rows.addNew();
            rows.remove(rows.size() - 1);
            rows.add(at + i, row);
            indexes[i] = at + i;
        }
        return indexes;
    }

    /** What changed on the form, as the platform describes it to the user: whether any value was set. */
    @Override
    public String getChangeDesc() {
        return dataChanged ? "data changed" : "";
    }
}
