// Stand-in for the platform's form data model interface (the members the project calls).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String entryKey);

    void setValue(String key, Object value, int rowIndex);

    int[] batchCreateNewEntryRow(String entryKey, int rowCount);

    void deleteEntryRows(String entryKey, int[] rowIndexes);

    void moveEntryRowsUp(String entryKey, int[] rowIndexes);

    void moveEntryRowsDown(String entryKey, int[] rowIndexes);

    void updateCache();

    void updateEntryCache(DynamicObjectCollection entryEntity);
}
