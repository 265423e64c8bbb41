// Stand-in for the HR SDK's field permission helper: no field rules are configured, so every field may be seen.
package kd.sdk.hr.hspm.business.helper;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRBaseUtils;

public class FieldPermHelper {

    public static boolean hasViewFieldPerm(String entityNumber, String fieldName) {
        return true;
    }

    public static void showMessage(IFormView view) {
        view.showErrorNotification(HRBaseUtils.getNoPermMsg());
    }

    /** Removes from a tab's configuration the fields the user may not see: with no field rules, none. */
    public static void adjustConfigParamByFieldRules(Map<String, Object> tabMap, IFormView view) {
    }

    /** The tab configuration (JSON) without the fields the user may not see: with no field rules, the same. */
    public static String adjustConfigParamByFieldRules(String params) {
        return params;
    }

    /** Whether the user's field rules changed since the page opened: no field rules, so never. */
    public static boolean isFieldRuleChange(IFormView view) {
        return false;
    }
}
