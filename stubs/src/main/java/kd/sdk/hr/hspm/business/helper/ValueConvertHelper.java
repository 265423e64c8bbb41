// Stand-in for the HR SDK's value conversion for display: the names of a multi-select base-data value.
package kd.sdk.hr.hspm.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class ValueConvertHelper {

    public static String handleMulBaseData(List<?> rows) {
        List<String> names = new ArrayList<>();
        if (rows != null) {
            for (Object row : rows) {
                DynamicObject item = (DynamicObject) row;
                DynamicObject baseData = item.containsProperty("fbasedataid") ? item.getDynamicObject("fbasedataid") : item;
                String name = baseData == null ? null : baseData.getString("name");
                if (name != null && !name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return names.isEmpty() ? "-" : String.join(",", names);
    }
}
