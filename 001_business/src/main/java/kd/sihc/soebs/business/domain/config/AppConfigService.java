/*
 * Reads two reserve flags from the parameter record numbered 1010 of soebs_sihcconfig, shared
 * through one lazily created instance.
 */
package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class AppConfigService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("soebs_sihcconfig");


    public Pair<Boolean,Boolean> isReserve() {
        DynamicObject config = SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("number", "=", "1010")});
        // Each flag has three states: an empty string gives null, 1 gives true, and any other
        // value gives false. For example, fullapp 0 yields false and an empty partapp yields null.
        Boolean isFullReserve = StringUtils.isEmpty(config.getString("fullapp"))?null:"1".equals(config.getString("fullapp"));
        Boolean isPartReserve = StringUtils.isEmpty(config.getString("partapp"))?null:"1".equals(config.getString("partapp"));
        return Pair.of(isFullReserve,isPartReserve);
    }

    /**
     * The holder class defers creating the instance until the first getInstance call.
     */
    private static class Instance {
        private static final AppConfigService INSTANCE = new AppConfigService();
    }

    public static AppConfigService getInstance() {
        return Instance.INSTANCE;
    }
}
