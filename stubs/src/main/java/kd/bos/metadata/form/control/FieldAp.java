// Stand-in for the platform's field designer bean: the field it shows and how.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<Object> {

    private Field<?> field;

    public Field<?> getField() {
        return field;
    }

    public void setField(Field<?> field) {
        this.field = field;
    }

    public void setFieldTextAlign(String fieldTextAlign) {
        setting("fieldTextAlign", fieldTextAlign);
    }

    public void setVisible(String visible) {
        setting("visible", visible);
    }

    public void setFireUpdEvt(boolean fireUpdEvt) {
        setting("fireUpdEvt", fireUpdEvt);
    }

    public void setShowTitle(boolean showTitle) {
        setting("showTitle", showTitle);
    }

    public void setLock(String lock) {
        setting("lock", lock);
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        if (field != null) {
            control.put("field", field.getClass().getSimpleName());
        }
        return control;
    }
}
