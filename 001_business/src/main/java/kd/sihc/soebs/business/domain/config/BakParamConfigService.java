/*
 * Reads backup cadre settings: the config record numbered 1010 of soebs_bakconfig, the enabled
 * cadre categories, and the organisation ids spread through the record's rule rows. Each call
 * queries again, and nothing is cached.
 */
package kd.sihc.soebs.business.domain.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description: 后备干部配置
 */
public class BakParamConfigService {

    private static final HRBaseServiceHelper SERVICE_CADRECATEGORY = new HRBaseServiceHelper("hbss_cadrecategory");


    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("soebs_bakconfig");


    /* 获取参数配置实体数据包*/
    public DynamicObject getConfigDyn() {
        DynamicObject config = SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("number", "=", "1010")});
        return config;
    }

    public DynamicObject[] getAllCadrecategory() {
        return SERVICE_CADRECATEGORY.query(new QFilter("enable", "=", "1").toArray());
    }

    /**
     * Returns an empty list when no config record exists. Ids are not deduplicated, so an
     * organisation named in two rules appears twice.
     */
    public List<Long> getAllOrgsFromRules(){
        List<Long> orgIds = new ArrayList<Long>();
        DynamicObject config = getConfigDyn();
        if(Objects.nonNull(config)){
            DynamicObjectCollection rules = config.getDynamicObjectCollection("groupentity");
            if(Objects.nonNull(rules)){
                for(DynamicObject rule : rules){
                    DynamicObjectCollection subEntries = rule.getDynamicObjectCollection("rulecadsubentity");
                    // Rules without sub rows are skipped. For the rest, only the first sub row's
                    // organisation scope is read, and later sub rows are ignored.
                    if(subEntries.isEmpty()){
                        continue;
                    }
                    DynamicObjectCollection orgs = ((DynamicObject) subEntries.get(0)).getDynamicObjectCollection("orgscopes");
                    for(DynamicObject org : orgs){
                        orgIds.add(org.getLong("id"));
                    }
                }
            }
        }
        return orgIds;
    }
}
