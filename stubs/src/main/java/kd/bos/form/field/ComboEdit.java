// Stand-in for the platform's combo field editor: keeps the items set on it.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

public class ComboEdit extends FieldEdit {

    private final List<ComboItem> comboItems = new ArrayList<>();

    public ComboEdit() {
    }

    public ComboEdit(String key) {
        super(key);
    }

    public void setComboItems(List<ComboItem> items) {
        comboItems.clear();
        if (items != null) {
            comboItems.addAll(items);
        }
        put("comboItems", new ArrayList<>(comboItems));
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }
}
