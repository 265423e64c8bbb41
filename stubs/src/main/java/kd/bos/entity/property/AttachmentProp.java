// Stand-in for the platform's attachment field property: a multi-value property with attachment limits.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class AttachmentProp extends MulBasedataProp {

    private int maxAtmCount;
    private int maxAtmSize;

    public AttachmentProp() {
    }

    public AttachmentProp(String name, DynamicObjectType itemType) {
        super(name, itemType);
    }

    public int getMaxAtmCount() {
        return maxAtmCount;
    }

    public void setMaxAtmCount(int maxAtmCount) {
        this.maxAtmCount = maxAtmCount;
    }

    public int getMaxAtmSize() {
        return maxAtmSize;
    }

    public void setMaxAtmSize(int maxAtmSize) {
        this.maxAtmSize = maxAtmSize;
    }

    private String extendName;

    /** The file extensions allowed, comma-separated. */
    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }
}
