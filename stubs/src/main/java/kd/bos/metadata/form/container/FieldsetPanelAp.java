// Stand-in for the platform's field-set panel designer bean: a titled group of field items.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.form.ControlAp;

public class FieldsetPanelAp extends ControlAp<Object> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public List<ControlAp<?>> getItems() {
        return items;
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
}
