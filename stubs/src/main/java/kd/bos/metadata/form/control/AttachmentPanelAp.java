// Stand-in for the platform's attachment panel designer bean: its key, name and attachment limits.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class AttachmentPanelAp extends ControlAp<Object> {

    private int maxAtmCount;
    private int maxAtmSize;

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
