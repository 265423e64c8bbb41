// Stand-in for the platform's main entity type: the fields seen on the entity and its entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends EntityType {

    private String inheritPath;

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    /** The app of the entity: the first part of its number. */
    public String getAppId() {
        String name = getName();
        int at = name.indexOf('_');
        return at < 0 ? name : name.substring(0, at);
    }

    /** The template the entity inherits from: none is known here. */
    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        collectFields(this, fields);
        return fields;
    }

    private static void collectFields(DynamicObjectType type, Map<String, IDataEntityProperty> fields) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof ICollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                if (itemType != null) {
                    collectFields(itemType, fields);
                }
            } else if (!"id".equals(property.getName()) || type instanceof MainEntityType) {
                fields.putIfAbsent(property.getName(), property);
            }
        }
    }
}
