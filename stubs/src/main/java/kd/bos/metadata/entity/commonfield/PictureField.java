// Stand-in for the platform's picture field metadata: its key and largest image size.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class PictureField extends EntityItem<Object> {

    private int maxImgSize;

    public int getMaxImgSize() {
        return maxImgSize;
    }

    public void setMaxImgSize(int maxImgSize) {
        this.maxImgSize = maxImgSize;
    }
}
