// Stand-in for the platform's base-data (reference) property.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;

public class BasedataProp extends DynamicComplexProperty {

    private String baseEntityId;
    private boolean mustInput;

    public BasedataProp() {
    }

    public BasedataProp(String name) {
        super(name);
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return DynamicObject.class;
    }
}
