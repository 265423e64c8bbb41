/*
 * Reads the hspmisocr parameter of the common application for the current request's organisation
 * and logs both the org and the value.
 */
package kd.sihc.soebs.business.util;

import java.text.MessageFormat;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.common.enums.AppParamEnum;

public class HpfsParamUtil {

    private final static Log LOGGER = LogFactory.getLog(HpfsParamUtil.class);

    public static boolean isOpenOcr() {
        long orgId = RequestContext.get().getOrgId();
        LOGGER.info(MessageFormat.format("isOpenOcr orgId:{0}", orgId));
        Object result = AppParamUtil.getAppParam(AppParamEnum.COMMON, orgId, "hspmisocr");
        LOGGER.info(MessageFormat.format("isOpenOcr result:{0}", result));
        // Only a Boolean TRUE counts as on; null, the string "true" or any other value gives
        // false.
        return Boolean.TRUE.equals(result);
    }
}
