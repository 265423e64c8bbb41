// Stand-in for the platform's image designer bean: the image shown.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ImageAp extends ControlAp<Object> {

    public void setImageKey(String imageKey) {
        setting("imageKey", imageKey);
    }
}
