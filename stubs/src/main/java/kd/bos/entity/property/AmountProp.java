// Stand-in for the platform's amount field property: a decimal tied to its currency field.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {

    private String controlPropName;

    public AmountProp() {
    }

    public AmountProp(String name) {
        super(name);
    }

    public String getControlPropName() {
        return controlPropName;
    }

    public void setControlPropName(String controlPropName) {
        this.controlPropName = controlPropName;
    }
}
