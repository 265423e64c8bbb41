// Stand-in for the platform's base-data (reference) property.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;

public class BasedataProp extends DynamicComplexProperty {

    private String baseEntityId;
    private boolean mustInput;
    private String alias;
    private kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType complexType;
    private kd.bos.dataentity.metadata.dynamicobject.DynamicProperty refIdProp;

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The type of the referenced base data. */
    public kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getComplexType() {
        return complexType;
    }

    public void setComplexType(kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType complexType) {
        this.complexType = complexType;
    }

    /** The property holding the reference's id. */
    public kd.bos.dataentity.metadata.dynamicobject.DynamicProperty getRefIdProp() {
        return refIdProp;
    }

    public void setRefIdProp(kd.bos.dataentity.metadata.dynamicobject.DynamicProperty refIdProp) {
        this.refIdProp = refIdProp;
    }
}
