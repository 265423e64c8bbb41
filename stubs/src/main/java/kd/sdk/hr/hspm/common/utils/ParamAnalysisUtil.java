// Stand-in for the HR SDK's page parameter reader: a tab's configuration ("params" JSON) and its parts.
package kd.sdk.hr.hspm.common.utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;

public class ParamAnalysisUtil {

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getParams(FormShowParameter formShowParameter) {
        String params = (String) formShowParameter.getCustomParam("params");
        return params == null ? null : SerializationUtils.fromJsonString(params, Map.class);
    }

    /** The entity the tab shows (its page registration's entity). */
    public static String getMappingFormId(Map<String, Object> tabMap) {
        return tabMap == null ? null : (String) tabMap.get("mappingFormid");
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getGroups(Map<String, Object> tabMap) {
        return (List<Map<String, Object>>) tabMap.get("groups");
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getFields(Map<String, Object> group) {
        return (List<Map<String, Object>>) group.get("fields");
    }

    /** The entities (pnumber) the tab's fields come from. */
    public static Set<String> getRelateOriginalPage(Map<String, Object> tabMap) {
        Set<String> pages = new LinkedHashSet<>();
        if (tabMap == null || getGroups(tabMap) == null) {
            return pages;
        }
        for (Map<String, Object> group : getGroups(tabMap)) {
            List<Map<String, Object>> fields = getFields(group);
            if (fields == null) {
                continue;
            }
            for (Map<String, Object> field : fields) {
                Object pnumber = field.get("pnumber");
                if (pnumber != null) {
                    pages.add(pnumber.toString());
                }
            }
        }
        return pages;
    }
}
