/*
 * Forwards a data-rule permission check to hrcs IHRCSDataPermissionService via
 * HRMServiceHelper.invokeBizService, passing the parameter array unchanged.
 */
package kd.sihc.soebs.business.application.external;

import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * hrcs 数据权限（IHRCSDataPermissionService）的外部服务
 */
public class SihcHRCSDataPermissionService {

    /**
     * 校验用户对数据的数据规则权限
     *
     * @param permParams 用户id、应用id、实体编码、权限项、数据过滤条件、自定义参数
     * @return 数据id对应是否有权限
     */
    @SuppressWarnings("unchecked")
    public Map<Object, Boolean> matchDataRule(Object[] permParams) {
        // If the reply is not a Map, the cast throws here; mismatched key or value types surface
        // only when entries are read.
        return (Map<Object, Boolean>) HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService",
                "matchDataRule", permParams);
    }
}
