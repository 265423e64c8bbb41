// Stand-in for the platform's field editor control.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    public FieldEdit() {
    }

    public FieldEdit(String key) {
        super(key);
    }

    public void setMustInput(boolean mustInput) {
        put("mustInput", mustInput);
    }

    /** The title shown for the field (or for the picker a base-data field opens). */
    public void setCaption(kd.bos.dataentity.entity.LocaleString caption) {
        put("caption", caption == null ? null : caption.getLocaleValue());
    }
}
