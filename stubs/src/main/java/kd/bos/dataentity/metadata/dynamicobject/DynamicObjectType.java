// Stand-in for the platform's dynamic type: a name and the properties seen so far (schema-less).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;
import standin.Values;

public class DynamicObjectType implements IDataEntityType, Cloneable {

    private String name;
    private String extendName;
    private DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendName() {
        return extendName == null ? name : extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The fields of the type and of its entries, by name (as the entity types give them). */
    public java.util.Map<String, IDataEntityProperty> getAllFields() {
        java.util.Map<String, IDataEntityProperty> fields = new java.util.LinkedHashMap<>();
        for (IDataEntityProperty property : properties) {
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                if (itemType != null) {
                    itemType.getAllFields().forEach((key, value) -> {
                        if (!"id".equals(key)) {
                            fields.putIfAbsent(key, value);
                        }
                    });
                }
            } else {
                fields.putIfAbsent(property.getName(), property);
            }
        }
        return fields;
    }

    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }

    public DynamicObject createInstance() {
        return new DynamicObject(this);
    }

    public <T extends DynamicProperty> T registerProperty(T property) {
        IDataEntityProperty old = properties.get(property.getName());
        property.setParent(this);
        if (old != null) {
            property.setOrdinal(old.getOrdinal());
            properties.set(old.getOrdinal(), property);
        } else {
            property.setOrdinal(properties.size());
            properties.add(property);
        }
        return property;
    }

    public DynamicSimpleProperty registerSimpleProperty(DynamicSimpleProperty property) {
        return registerProperty(property);
    }

    public DynamicComplexProperty registerComplexProperty(DynamicComplexProperty property) {
        return registerProperty(property);
    }

    public DynamicCollectionProperty registerCollectionProperty(DynamicCollectionProperty property) {
        return registerProperty(property);
    }

    /** Registers the property a value of this kind needs, unless one better than a guess is there. */
    public void register(String key, Object value) {
        if (key.indexOf('.') >= 0) {
            return;
        }
        IDataEntityProperty old = properties.get(key);
        if (old == null || (value != null && Values.isGuess(old))) {
            DynamicProperty property = Values.propertyFor(key, value);
            registerProperty(property.getClass() == EntryProp.class ? entryProp(key,
                    ((EntryProp) property).getDynamicCollectionItemPropertyType()) : property);
        }
    }

    /** The property of an entry under this type: a sub-entry when this is itself an entry's row type, as on the platform. */
    private EntryProp entryProp(String key, DynamicObjectType itemType) {
        return this instanceof EntryType ? new kd.bos.entity.property.SubEntryProp(key, itemType) : new EntryProp(key, itemType);
    }

    /** The row type of the entry under this key, registered when first asked for. */
    public DynamicObjectType entryType(String key) {
        IDataEntityProperty property = properties.get(key);
        if (property instanceof DynamicCollectionProperty
                && ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType() != null) {
            return ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
        }
        EntryType itemType = new EntryType(key);
        if (key.indexOf('.') < 0) {
            registerProperty(entryProp(key, itemType));
        }
        return itemType;
    }

    @Override
    public String toString() {
        return name;
    }

    /** The entity types of the type and of its entries, by name (the type itself under its own name). */
    public java.util.Map<String, DynamicObjectType> getAllEntities() {
        java.util.Map<String, DynamicObjectType> entities = new java.util.LinkedHashMap<>();
        entities.put(name, this);
        for (IDataEntityProperty property : properties) {
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                if (itemType != null) {
                    entities.put(property.getName(), itemType);
                }
            }
        }
        return entities;
    }

    /** A copy of the type with the same properties (more may be registered on the copy alone). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DynamicObjectType copy = (DynamicObjectType) super.clone();
        copy.properties = new DataEntityPropertyCollection();
        copy.properties.addAll(properties);
        return copy;
    }
}
