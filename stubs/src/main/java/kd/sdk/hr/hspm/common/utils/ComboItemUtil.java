// Stand-in for the HR SDK's combo-item lookup of an entity field (plain: the schema-less host keeps no combo items).
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.commonfield.ComboItem;

public class ComboItemUtil {

    /**
     * Always empty in this stub, so findByVaue always gives null; the SDK returns the field's
     * combo items.
     */
    public static List<ComboItem> getComboItem(String entityNumber, String fieldKey) {
        return new ArrayList<>();
    }

    /** The combo item of a value of an entity field, null when the field has no such item. */
    public static ComboItem findByVaue(String entityNumber, String fieldKey, String value) {
        for (ComboItem item : getComboItem(entityNumber, fieldKey)) {
            if (item.getValue() != null && item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
