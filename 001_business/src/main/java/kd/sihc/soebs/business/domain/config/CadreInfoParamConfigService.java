/*
 * Reads two boolean switches from the config record numbered 1010 of soebs_cadinfoconfig through a
 * single shared instance.
 */
package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description: 干部基本信息配置
 */
public class CadreInfoParamConfigService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("soebs_cadinfoconfig");

    /**
     * Returns the pubperoa flag. The record is loaded again on every call, so a change to the
     * config is seen at once.
     */
    public boolean getConfig() {
        boolean configDataExists = getConfigDyn().getBoolean("pubperoa");

        return configDataExists;
    }

    /**
     * Same as getConfig, but for the bakpubperoa flag.
     */
    public boolean getBakCadreConfig() {
        boolean configDataExists = getConfigDyn().getBoolean("bakpubperoa");

        return configDataExists;
    }

    /* 获取参数配置实体数据包*/
    public DynamicObject getConfigDyn() {
        DynamicObject config = SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("number", "=", "1010")});
        return config;
    }

    /**
     * The holder class creates the instance lazily on first access.
     */
    private static class Instance {
        private static final CadreInfoParamConfigService INSTANCE = new CadreInfoParamConfigService();
    }

    public static CadreInfoParamConfigService getInstance() {
        return Instance.INSTANCE;
    }
}
