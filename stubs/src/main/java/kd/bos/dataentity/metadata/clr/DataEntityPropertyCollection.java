// Stand-in for the platform's ordered property list of a type, looked up by name.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    private static final long serialVersionUID = 1L;

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty property : this) {
            if (property.getName().equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    /**
     * onlyDbProperty is ignored in this stub; with true, the platform's list leaves out properties
     * that have no database field.
     */
    public List<ICollectionProperty> getCollectionProperties(boolean onlyDbProperty) {
        List<ICollectionProperty> result = new ArrayList<>();
        for (IDataEntityProperty property : this) {
            if (property instanceof ICollectionProperty) {
                result.add((ICollectionProperty) property);
            }
        }
        return result;
    }

    /** The simple (value) properties. */
    public List<kd.bos.dataentity.metadata.ISimpleProperty> getSimpleProperties(boolean onlyDbProperty) {
        List<kd.bos.dataentity.metadata.ISimpleProperty> result = new ArrayList<>();
        for (IDataEntityProperty property : this) {
            if (property instanceof kd.bos.dataentity.metadata.ISimpleProperty) {
                result.add((kd.bos.dataentity.metadata.ISimpleProperty) property);
            }
        }
        return result;
    }
}
