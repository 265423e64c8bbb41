// Stand-in for the platform's system parameter service: application parameters are the fields of the store's bos_sysparameter rows.
package kd.bos.servicehelper.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import standin.Store;
import standin.Values;

public class SystemParamServiceHelper {

    private static final String SYS_PARAMETER = "bos_sysparameter";

    /**
     * The parameters of an application for an organisation: every field (but id, appid, orgid) of the
     * bos_sysparameter rows with its appid, first the rows without orgid, then those of the organisation.
     */
    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        Map<String, Object> common = new LinkedHashMap<>();
        Map<String, Object> ofOrg = new LinkedHashMap<>();
        long orgId = Values.toLong(appParam.getOrgId());
        for (DynamicObject row : Store.rows(SYS_PARAMETER)) {
            if (appParam.getAppId() == null || !appParam.getAppId().equals(row.getString("appid"))) {
                continue;
            }
            long rowOrgId = Values.toLong(row.get("orgid"));
            Map<String, Object> target = rowOrgId == 0L ? common : rowOrgId == orgId ? ofOrg : null;
            if (target != null) {
                for (Map.Entry<String, Object> value : row.values().entrySet()) {
                    String key = value.getKey();
                    if (!"id".equals(key) && !"appid".equals(key) && !"orgid".equals(key)) {
                        target.put(key, value.getValue());
                    }
                }
            }
        }
        common.putAll(ofOrg);
        return common;
    }

    public static Object loadAppParameterFromCache(AppParam appParam, String paramKey) {
        return loadAppParameterFromCache(appParam).get(paramKey);
    }
}
