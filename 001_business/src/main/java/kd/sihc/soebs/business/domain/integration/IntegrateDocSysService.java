/*
 * Sends lists of DynamicObject records to a plugin class whose full name comes from parameter
 * configuration. getInstance returns the shared instance and also reloads the static config map
 * from OutParamConfigService, so it must run before the other methods that read config. Calling it
 * again refreshes the flags and the plugin names. pushOutgoingMsg and pushPublicity hand their
 * records to invokePlugin. invokePlugin turns each record into a map, passes the list to the
 * plugin's invoke, and then passes that result to afterInvoke.
 */
package kd.sihc.soebs.business.domain.integration;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sdk.sihc.soebs.business.service.integration.IExtDocSysAPIInvoker;
import kd.sihc.soebs.business.application.service.config.OutParamConfigService;

public class IntegrateDocSysService {
    private static IntegrateDocSysService instance;
    /**
     * Shared by all callers. It holds the keys isinpubsys, isinoutgosys, outgosysplugin and
     * pubsysplugin, and getInstance replaces it as a whole.
     */
    private static volatile Map<String, Object> config;

    private IntegrateDocSysService() {
    }

    public static IntegrateDocSysService getInstance() {
        if (instance == null) {
            instance = new IntegrateDocSysService();
        }
        Map<String, Object> newConfig = Maps.newHashMapWithExpectedSize(16);

        OutParamConfigService outParamConfigService = new OutParamConfigService();
        Object pubperoa = outParamConfigService.getConfigParamVal("pubperoa");
        newConfig.put("isinpubsys", pubperoa);

        Object outmsgoa = outParamConfigService.getConfigParamVal("outmsgoa");
        newConfig.put("isinoutgosys", outmsgoa);

        Object outmsgoaPlugin = outParamConfigService.getConfigParamVal("outmsgoaplugin");
        newConfig.put("outgosysplugin", outmsgoaPlugin);

        Object pubperoaPlugin = outParamConfigService.getConfigParamVal("pubperoaplugin");
        newConfig.put("pubsysplugin", pubperoaPlugin);

        // The map is filled first and then published in one assignment to the volatile field, so
        // readers see either the whole old map or the whole new one.
        config = newConfig;

        return instance;
    }

    public Boolean isIntegrationOASys() {
       // This needs getInstance to have filled config, and a null value throws on toString. Only
       // the text "true", in any letter case, gives TRUE; anything else gives FALSE.
       Boolean isIn = Boolean.parseBoolean(config.get("isinoutgosys").toString());
       return isIn;
    }

    public Boolean isIntegrationPubSys() {
        OutParamConfigService outParamConfigService = new OutParamConfigService();
        Object pubperoa = outParamConfigService.getConfigParamVal("pubperoa");
        // Unlike isIntegrationOASys, this reads the live setting each time and writes it back into
        // the shared map.
        config.put("isinpubsys", pubperoa);
        return Boolean.parseBoolean(pubperoa.toString());
    }

    public String getPluginPath(int flag) {
        // A flag of 0 selects the outgoing-message plugin; any other value, such as 1 or -1,
        // selects the publicity plugin.
        if (flag == 0) {
            return config.get("outgosysplugin").toString();
        }
        return config.get("pubsysplugin").toString();
    }

    public void pushOutgoingMsg(List<DynamicObject> objects) {

        String path = config.get("outgosysplugin").toString();
        // A null list becomes an empty one, so invokePlugin can call size and forEach on it and
        // the plugin receives an empty list.
        if (objects == null) {
            objects = new ArrayList<>(1);
        }
        OutParamConfigService outParamConfigService = new OutParamConfigService();

        String outpath = (String)outParamConfigService.getConfigParamVal("outmsgoaplugin");
        // The plugin name is read fresh from the config service, not from the cached map. A value
        // that is not a String would throw ClassCastException here.
        invokePlugin(outpath, objects);
    }

    public void pushPublicity(List<DynamicObject> objects) {
        String pluginFullPath = config.get("pubsysplugin").toString();
        OutParamConfigService outParamConfigService = new OutParamConfigService();
        String pubperoaplugin = (String)outParamConfigService.getConfigParamVal("pubperoaplugin");
        // Unlike pushOutgoingMsg, this uses the cached pubsysplugin value and does no null check
        // on objects.
        invokePlugin(pluginFullPath, objects);
    }

    private void invokePlugin(String pluginFullPath, List<DynamicObject> objects) {
        // A null class name skips the plugin call without any error.
        if (pluginFullPath != null) {
            // The plugin is resolved from its full class name through TypesContainer as a
            // singleton instance.
            IExtDocSysAPIInvoker invoker = TypesContainer.getOrRegisterSingletonInstance(pluginFullPath);
            List<Map<String, Object>> params = new ArrayList<>(objects.size());
            objects.forEach(object -> {
                Map<String, Object> map = HRDynamicObjectUtils.convertDynamicObjectToMap(object);
                params.add(map);
            });
            List<Map<String, Object>> result = invoker.invoke(params);
            invoker.afterInvoke(result);
        }
    }
}
