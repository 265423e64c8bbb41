package kd.sihc.soebs.business.util;

import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.sihc.soebs.common.enums.AppParamEnum;

/**
 * <p> 参数帮助类
 */
public class AppParamUtil {
    /**
     * 获取参数
     *
     * @param appId    应用
     * @param orgId    组织
     * @param paramKey 参数键
     * @return 参数
     */
    public static Object getAppParam(String appId, Long orgId, String paramKey) {
        // The lookup is keyed by the app id and org id pair and is served through
        // loadAppParameterFromCache.
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        return SystemParamServiceHelper.loadAppParameterFromCache(apm, paramKey);
    }

    /**
     * 获取参数
     *
     * @param appParamEnum 应用
     * @param orgId        组织
     * @param paramKey     参数键
     * @return 参数
     */
    public static Object getAppParam(AppParamEnum appParamEnum, Long orgId, String paramKey) {
        // Same lookup as the String overload, with the app id taken from the enum.
        AppParam apm = new AppParam();
        apm.setAppId(appParamEnum.getAppId());
        apm.setOrgId(orgId);
        return SystemParamServiceHelper.loadAppParameterFromCache(apm, paramKey);
    }

    /**
     * 获取全部参数
     *
     * @param appId 应用
     * @param orgId 组织
     * @return 参数
     */
    public static Map<String, Object> getAllAppParam(String appId, Long orgId) {
        // Returns every parameter of the app for that org in one map.
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        return SystemParamServiceHelper.loadAppParameterFromCache(apm);
    }
}
