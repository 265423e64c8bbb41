// Stand-in for the platform's collection property: rows of an item type.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;

public class DynamicCollectionProperty extends DynamicProperty implements ICollectionProperty {

    private DynamicObjectType itemType;

    public DynamicCollectionProperty() {
    }

    public DynamicCollectionProperty(String name, DynamicObjectType itemType) {
        super(name);
        this.itemType = itemType;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    public void setItemType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }

    /** The rows of an object under the property: an object always has them (none yet is an empty collection). */
    @Override
    public Object getValue(Object dataEntity) {
        return ((kd.bos.dataentity.entity.DynamicObject) dataEntity).getDynamicObjectCollection(getName());
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return DynamicObjectCollection.class;
    }
}
