/*
 * Sets or clears the business-changed flag of chosen properties on a data entity and on every row
 * of its entry collections. setBizChanged first marks each given key that exists on the header. It
 * then walks each entry-type collection property and applies the same keys to every row through
 * entryPropertyBizChange. Keys missing at a level are skipped, and base-data keys also update
 * their companion key_id property.
 */
package kd.sihc.soebs.common.util;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

import org.apache.commons.collections.CollectionUtils;

/**
 * 手动设置表单bizChange
 *
 * @see DynamicObject
 */
public class FormBizChangeUtils {

    /**
     * Returns the single instance held by Holder, which is created on the first call; every other
     * member is static.
     */
    public static FormBizChangeUtils getInstance() {
        return Holder.INSTANCE;
    }

    public static void setBizChanged( DynamicObject dataEntity, String... propKeys) {
        // Without an explicit flag the properties are set to unchanged, so this overload clears
        // the flag.
        setBizChanged(dataEntity, false, propKeys);
    }

    public static void setBizChanged(DynamicObject dataEntity, boolean isChanged, String... propKeys) {
        DataEntityState dataEntityState = dataEntity.getDataEntityState();

        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        for (String propKey : propKeys) {
            IDataEntityProperty property = properties.get(propKey);
            if (property != null) {
                dataEntityState.setBizChanged(property.getOrdinal(), isChanged);
                // 基础资料同时处理其 _id 属性
                if (property instanceof BasedataProp) {
                    property = properties.get(propKey + "_id");
                    // The companion _id property may be absent, in which case only the base-data
                    // property itself is updated.
                    Optional.ofNullable(property).ifPresent(p -> dataEntityState.setBizChanged(p.getOrdinal(), isChanged));
                }

            }
        }
        // Only EntryProp collections are visited below, so other collection properties keep their
        // flags.
        List<ICollectionProperty> collectionProperties = properties.getCollectionProperties(false);
        for (ICollectionProperty collectionProperty : collectionProperties) {
            // 仅处理单据体属性
            if (collectionProperty instanceof EntryProp) {
                String entryKey = collectionProperty.getName();
                DynamicObjectCollection entryColl = dataEntity.getDynamicObjectCollection(entryKey);
                entryPropertyBizChange(isChanged, entryColl, propKeys);
            }
        }
    }

    private static void entryPropertyBizChange(boolean isChanged, DynamicObjectCollection entryColl, String[] propKeys) {

        // A null or empty entry collection changes nothing.
        if (CollectionUtils.isNotEmpty(entryColl)) {
            for (DynamicObject entryDynamicObject : entryColl) {
                DataEntityState entryEntityState = entryDynamicObject.getDataEntityState();
                for (String propKey : propKeys) {
                    // All rows share one row type, so each key resolves to the same property for
                    // every row, and a key absent from the entry is skipped.
                    DataEntityPropertyCollection entityProperties = entryColl.getDynamicObjectType().getProperties();
                    IDataEntityProperty prop = entityProperties.get(propKey);
                    if (prop != null) {
                        entryEntityState.setBizChanged(prop.getOrdinal(), isChanged);
                    }
                    // instanceof is false for null, so a key that is missing never reaches the _id
                    // lookup.
                    if (prop instanceof BasedataProp) {
                        IDataEntityProperty propId = entityProperties.get(propKey + "_id");
                        if (propId != null) {
                            entryEntityState.setBizChanged(propId.getOrdinal(), isChanged);
                        }
                    }
                }
            }
        }
    }


    private static class Holder {
        private static final FormBizChangeUtils INSTANCE = new FormBizChangeUtils();
    }
}
