// Stand-in for the platform's code rule service: numbers are a prefix plus a per-entity serial kept in the store's bos_coderule rows.
package kd.bos.servicehelper.coderule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class CodeRuleServiceHelper {

    private static final String CODE_RULE = "bos_coderule";

    /**
     * The next number of the entity: the prefix of its bos_coderule row (seeded, or the upper-case entity
     * number and "-" when there is none) and its serial, counted up, in six digits.
     */
    public static synchronized String getNumber(String entityNumber, DynamicObject dataObj, String orgId) {
        DynamicObject rule = null;
        for (DynamicObject row : Store.rows(CODE_RULE)) {
            if (entityNumber.equals(row.getString("entity"))) {
                rule = row;
            }
        }
        if (rule == null) {
            rule = new DynamicObject(Store.type(CODE_RULE));
            rule.set("entity", entityNumber);
            rule.set("prefix", entityNumber.toUpperCase() + "-");
            rule.set("serial", 0L);
            Store.put(CODE_RULE, rule);
        }
        long serial = rule.getLong("serial") + 1;
        rule.set("serial", serial);
        String prefix = rule.getString("prefix");
        return (prefix == null ? "" : prefix) + String.format("%06d", serial);
    }

    public static synchronized List<String> getNumbers(String entityNumber, List<DynamicObject> dataObjs) {
        List<String> numbers = new ArrayList<>(dataObjs.size());
        for (DynamicObject dataObj : dataObjs) {
            numbers.add(getNumber(entityNumber, dataObj, null));
        }
        return numbers;
    }
}
