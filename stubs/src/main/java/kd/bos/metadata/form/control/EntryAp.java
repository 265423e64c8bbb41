// Stand-in for the platform's entry grid designer bean: its entry and its column items.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.form.ControlAp;

public class EntryAp extends ControlAp<Object> {

    private final List<ControlAp<?>> items = new ArrayList<>();
    private EntryEntity entry;

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public EntryEntity getEntry() {
        return entry;
    }

    public void setEntry(EntryEntity entry) {
        this.entry = entry;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        List<Map<String, Object>> columns = new ArrayList<>();
        for (ControlAp<?> item : items) {
            columns.add(item.createControl());
        }
        control.put("columns", columns);
        return control;
    }
}
