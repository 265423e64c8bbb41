/*
 * Serves cadre settings from one record of the soebs_sihcconfig entity, found by number "1010".
 * Each getter lists the fields it needs and calls getConfigField, which reloads the record through
 * getConfigDyn on every call, so nothing is cached.
 */
package kd.sihc.soebs.mservice.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.mservice.api.IParamConfigService;

public class ParamConfigServiceImpl implements IParamConfigService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("soebs_sihcconfig");



    /**
     * 异动待办配置
     */
    @Override
    public Map<String,Object> getTransPendingConfig() {
        String[] fields = {"moveposi", "movepost"};
        return getConfigField(fields);
    }

    /**
     * 减少待办配置
     */
    @Override
    public Map<String,Object> getPosChangePendingConfig() {
        String[] fields = {"dismissposi", "dismisspost"};
        return getConfigField(fields);
    }

    /**
     * 分管范围规则
     */
    @Override
    public String getPosChangeGeneraRule() {
        String[] fields = {"generarule"};
        Map<String, Object> configField = getConfigField(fields);
        // A missing record or field yields the string "null" here, not a null reference.
        return String.valueOf(configField.get(fields[0]));
    }

    /**
     * 引入配置
     */
    @Override
    public boolean getIsInterPushServe() {
        String[] fields = {"isinterpushserve"};
        Map<String, Object> configField = getConfigField(fields);
        // A missing value becomes "null", which parseBoolean reads as false; only text equal to
        // "true", ignoring case, gives true.
        return Boolean.parseBoolean(String.valueOf(configField.get(fields[0])));
    }

    /**
     * 获取配置
     */
    @Override
    public DynamicObject getConfigDyn() {
        DynamicObject dyn =  SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("number", "=", "1010")});
        return dyn;
    }




    /**
     * 根据dy获取字段值
     */
    private Map<String,Object> getConfigField(String[] fields){
        Map<String,Object> configMap = new HashMap<>(fields.length);
        DynamicObject dyn =  getConfigDyn();

        Arrays.stream(fields).forEach(o ->{
            // Every requested name gets a key, with a null value when no record was loaded;
            // duplicate names collapse into one key.
            configMap.put(o,Objects.isNull(dyn)?null:dyn.get(o));
        });

        return configMap;
    }
}
