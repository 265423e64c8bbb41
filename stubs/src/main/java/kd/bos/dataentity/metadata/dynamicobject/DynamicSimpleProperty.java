// Stand-in for the platform's simple (value) property.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {

    public DynamicSimpleProperty() {
    }

    public DynamicSimpleProperty(String name) {
        super(name);
    }
}
