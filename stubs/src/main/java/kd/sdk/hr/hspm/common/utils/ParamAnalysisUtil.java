// Stand-in for the HR SDK's page parameter reader: a tab's configuration ("params" JSON) and its parts.
package kd.sdk.hr.hspm.common.utils;

import java.util.List;
import java.util.Map;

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
}
