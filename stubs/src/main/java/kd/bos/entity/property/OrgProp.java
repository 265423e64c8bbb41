// Stand-in for the platform's organisation (base-data) property.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {

    public OrgProp() {
    }

    public OrgProp(String name) {
        super(name);
    }
}
