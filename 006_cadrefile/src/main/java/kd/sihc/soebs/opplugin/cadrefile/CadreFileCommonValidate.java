/*
 * Static helper that asks the hrcs data permission service whether the current user's data rule
 * for soebs_cadrefile matches each given cadre file id.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 干部档案通用校验
 */
public class CadreFileCommonValidate {

    /**
     * The private constructor prevents instantiation.
     */
    private CadreFileCommonValidate() {
    }

    /**
     * 校验当前用户对干部档案的数据规则权限（管理范围）
     *
     * @param cadreFileIdList 干部档案id
     * @return 干部档案id -> 是否在当前用户管理范围内
     */
    @SuppressWarnings("unchecked")
    public static Map<Long, Boolean> validateManageOrg(List<Object> cadreFileIdList) {
        // Resolves the soecadm app id, which is passed as the second argument of the permission
        // call.
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        // The remote call returns an untyped result that is cast to Map<Long, Boolean>; the id
        // "in" filter limits matching to the given ids, and an empty options map is passed as the
        // last argument.
        return (Map<Long, Boolean>) HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService",
                "matchDataRule", new Object[]{RequestContext.get().getCurrUserId(), appId, "soebs_cadrefile",
                        "47150e89000000ac", new QFilter[]{new QFilter("id", "in", cadreFileIdList)},
                        Maps.newHashMapWithExpectedSize(1)});
    }
}
