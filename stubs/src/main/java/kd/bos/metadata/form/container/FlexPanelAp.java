// Stand-in for the platform's flex panel designer bean: a container of control items.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp<Object> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public void setDirection(String direction) {
        setting("direction", direction);
    }

    public void setWrap(boolean wrap) {
        setting("wrap", wrap);
    }

    public void setAlignItems(String alignItems) {
        setting("alignItems", alignItems);
    }

    public void setAlignContent(String alignContent) {
        setting("alignContent", alignContent);
    }

    public void setJustifyContent(String justifyContent) {
        setting("justifyContent", justifyContent);
    }

    public void setOverflow(String overflow) {
        setting("overflow", overflow);
    }

    public void setClickable(boolean clickable) {
        setting("clickable", clickable);
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        List<Map<String, Object>> itemControls = new ArrayList<>();
        for (ControlAp<?> item : items) {
            itemControls.add(item.createControl());
        }
        control.put("items", itemControls);
        return control;
    }

    /** The panel at run time: a container holding the run-time controls of its items. */
    @Override
    public kd.bos.form.control.Control buildRuntimeControl() {
        kd.bos.form.container.Container container = new kd.bos.form.container.Container(getKey());
        for (ControlAp<?> item : items) {
            container.getItems().add(item.buildRuntimeControl());
        }
        return container;
    }
}
