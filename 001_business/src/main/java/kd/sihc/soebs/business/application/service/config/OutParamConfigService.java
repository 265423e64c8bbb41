/*
 * Exposes values from the parameter configuration record that ParamConfigService returns. The
 * record is requested on every call and read either into a fixed nine-entry map or as one property
 * by name.
 */
package kd.sihc.soebs.business.application.service.config;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.domain.config.ParamConfigService;

public class OutParamConfigService {

    public Map<String, Object> getConfigData() {
        DynamicObject dyn = ParamConfigService.getInstance().getConfigDyn();
        Map<String, Object> configs = new HashMap<>(8);
        // Reference properties are read with getDynamicObject and the rest with get, so the map
        // mixes DynamicObject values and plain values under their property names.
        configs.put("moveposi", dyn.getDynamicObject("moveposi"));
        configs.put("movepost", dyn.getDynamicObject("movepost"));
        configs.put("dismissposi", dyn.getDynamicObject("dismissposi"));
        configs.put("dismisspost", dyn.getDynamicObject("dismisspost"));
        configs.put("pubperoa", dyn.get("pubperoa"));
        configs.put("outmsgoa", dyn.get("outmsgoa"));
        configs.put("pubperoaplugin", dyn.get("pubperoaplugin"));
        configs.put("outmsgoaplugin", dyn.get("outmsgoaplugin"));
        configs.put("outmsgexam", dyn.getDynamicObject("outmsgexam"));
        return configs;
    }

    public Object getConfigParamVal(String param) {
        DynamicObject dyn = ParamConfigService.getInstance().getConfigDyn();
        return dyn.get(param);
    }

    public <T> T getConfigParamValByType(String param) {
        DynamicObject dyn = ParamConfigService.getInstance().getConfigDyn();
        // Unchecked cast: nothing checks the type here, so a mismatch surfaces as a
        // ClassCastException where the caller uses the result.
        return (T)dyn.get(param);
    }

}
