// Stand-in for the platform's field property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class FieldProp extends DynamicSimpleProperty {

    public FieldProp() {
    }

    public FieldProp(String name) {
        super(name);
    }
}
