// Stand-in for the platform's form data model interface (the members the project calls).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    kd.bos.entity.MainEntityType getDataEntityType();

    Object getValue(String key);

    Object getValue(String key, int rowIndex);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);

    int createNewEntryRow(String entryKey);

    int createNewEntryRow(String entryKey, int rowIndex, DynamicObject data);

    int[] batchCreateNewEntryRow(String entryKey, int rowCount);

    void deleteEntryRow(String entryKey, int rowIndex);

    void deleteEntryRows(String entryKey, int[] rowIndexes);

    void deleteEntryData(String entryKey);

    void moveEntryRowsUp(String entryKey, int[] rowIndexes);

    void moveEntryRowsDown(String entryKey, int[] rowIndexes);

    void setEntryRowTop(String entryKey, int[] rowIndexes);

    void setEntryRowBottom(String entryKey, int[] rowIndexes);

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    void beginInit();

    void endInit();

    void updateCache();

    void updateEntryCache(DynamicObjectCollection entryEntity);

    int[] batchInsertEntryRow(String entryKey, int insertRow, int rowCount);

    String getChangeDesc();
}
