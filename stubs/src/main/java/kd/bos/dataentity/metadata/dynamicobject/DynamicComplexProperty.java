// Stand-in for the platform's reference property.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IComplexProperty;

/**
 * Holds only a name here, whereas the platform's reference property also carries the referenced
 * type.
 */
public class DynamicComplexProperty extends DynamicProperty implements IComplexProperty {

    public DynamicComplexProperty() {
    }

    public DynamicComplexProperty(String name) {
        super(name);
    }
}
