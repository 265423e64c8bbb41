/*
 * Exposes the raw config record numbered 1010 of soebs_sihcconfig, the same record
 * AppConfigService reads, through one lazily created shared instance.
 */
package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ParamConfigService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("soebs_sihcconfig");

    /* 获取参数配置实体数据包*/
    public DynamicObject getConfigDyn() {
        // Each call runs a fresh load, and nothing is cached.
        DynamicObject config = SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("number", "=", "1010")});
        return config;
    }

    private static class Instance {
        private static final ParamConfigService INSTANCE = new ParamConfigService();
    }

    public static ParamConfigService getInstance() {
        return Instance.INSTANCE;
    }
}
