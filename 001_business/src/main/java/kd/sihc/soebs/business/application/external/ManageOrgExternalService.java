/*
 * Returns the administrative org ids that the current user may manage. It asks the hrcs data
 * permission service for the user's orgs under the soecadm app. When the result grants all orgs,
 * it lists the orgs from haos_adminorghr instead of using the permitted subset.
 */
package kd.sihc.soebs.business.application.external;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

/**
 * 查询当前用户有权限的干部管理组织（hrcs 数据权限）的外部服务
 */
public class ManageOrgExternalService {
    private static final Log LOG = LogFactory.getLog(ManageOrgExternalService.class);

    private static final HRBaseServiceHelper ADMIN_ORG_HELPER = new HRBaseServiceHelper("haos_adminorghr");

    /**
     * 查询当前用户有权限的管理组织id
     *
     * @return 行政组织id
     */
    public List<Long> queryManagerOrgIds() {
        // The hrcs call takes the app's id rather than its number, so the number soecadm is first
        // resolved through the app metadata cache.
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        Object[] permParams = new Object[]{RequestContext.get().getCurrUserId(), appId, "soebs_cadrefile",
                "47150e89000000ac", "manageorg", Collections.emptyMap()};
        AuthorizedOrgResult result = (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService", "getUserAdminOrgs", permParams);
        LOG.info("ManageOrgExternalService.queryManagerOrgIds.result->{}", result);
        // With all-org permission, the ids come from a query of every current, enabled org with
        // status C, not from the result's list.
        if (result.isHasAllOrgPerm()) {
            QFilter qFilter = new QFilter("iscurrentversion", "=", "1").and(new QFilter("status", "=", "C"))
                    .and(new QFilter("enable", "=", "1"));
            DynamicObject[] adminOrgs = ADMIN_ORG_HELPER.query("id", new QFilter[]{qFilter});
            return Arrays.stream(adminOrgs).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        List<Long> hasPermOrgs = result.getHasPermOrgs();
        // A null list becomes an empty one, and the other branch always builds a list, so callers
        // never receive null.
        return hasPermOrgs == null ? Collections.emptyList() : hasPermOrgs;
    }
}
