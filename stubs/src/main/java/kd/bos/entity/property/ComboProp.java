// Stand-in for the platform's combo field property: its items.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {

    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public ComboProp() {
    }

    public ComboProp(String name) {
        super(name);
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
