// Stand-in for the platform's attachment field metadata: file types and limits.
package kd.bos.metadata.entity.commonfield;

public class AttachmentField extends Field<Object> {

    private String extendName;
    private int maxAtmCount;
    private int maxAtmSize;

    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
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
}
