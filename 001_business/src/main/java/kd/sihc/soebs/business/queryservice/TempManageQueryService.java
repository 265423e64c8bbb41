/*
 * Supplies queries for message template management: the variables of a use scene, a scene's
 * initial style, a template's style and record, and a permission filter over soebs_temmanage
 * templates. queryTplByAppAdminOrg() builds that filter from two permission sources, the orgs the
 * current user holds and the admin units granted by the hrcs permission service. The overload it
 * calls turns admin units into template ids by checking each template's applicable-unit entries.
 * EXP_EQ and EXP_NE are always-true and always-false filters, standing for no restriction and no
 * access.
 */
package kd.sihc.soebs.business.queryservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

import org.apache.commons.lang3.ObjectUtils;

public class TempManageQueryService {

    public static final QFilter EXP_EQ = new QFilter("1", QCP.equals, 1);
    public static final QFilter EXP_NE = new QFilter("1", QCP.not_equals, 1);

    private final static Log logger = LogFactory.getLog(TempManageQueryService.class);

    public DynamicObject[] getTempVariables(Long useSceneId) {
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_msgscenefield");
        final String selectFields = "id, name, fieldname";
        final QFilter temSceneFilter = new QFilter("usescene", QCP.equals, useSceneId);
        final QFilter[] filters = {temSceneFilter};
        // Sorted by number.
        return hrBaseServiceHelper.query(selectFields, filters, "number");
    }

    /**
     * 通过字段，查消息变量名
     */
    public DynamicObject[] queryVariablesNameByField(String fieldName, Long useSceneId) {
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_msgscenefield");
        final String selectFields = "id, name";
        final QFilter filter = new QFilter("fieldname", QCP.equals, fieldName);
        final QFilter msgSceneFilter = new QFilter("usescene", QCP.equals, useSceneId);
        final QFilter[] filters = {filter, msgSceneFilter};
        return hrBaseServiceHelper.query(selectFields, filters);
    }

    /**
     * 查样式
     */
    public String queryInitFormat(Long useSceneId) {
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_usescene");
        final String selectFields = "id, number, temstylerichtext_tag";
        final QFilter qFilter = new QFilter("id", QCP.equals, useSceneId);
        final DynamicObject[] result = hrBaseServiceHelper.query(selectFields, qFilter.toArray());
        // null when no scene has that id.
        return result.length > 0 ? result[0].getString("temstylerichtext_tag") : null;
    }

    /**
     * 查模板样式
     *
     * @param temManageId 模板id
     */
    public String queryTemManageStyle(Long temManageId) {
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_temmanage");
        final String selectFields = "id, stylerichtext_tag";
        final QFilter qFilter = new QFilter("id", QCP.equals, temManageId);
        final DynamicObject[] result = hrBaseServiceHelper.query(selectFields, qFilter.toArray());
        return result.length > 0 ? result[0].getString("stylerichtext_tag") : null;
    }

    /**
     * 查询动态对象
     */
    public DynamicObject queryTemManageInfo(Long temManageId) {
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_temmanage");
        final QFilter qFilter = new QFilter("id", QCP.equals, temManageId);
        return hrBaseServiceHelper.loadDynamicObject(qFilter);
    }

    /**
     * 构造当前用户有权限的模板过滤条件
     */
    public QFilter queryTplByAppAdminOrg() {
        final HasPermOrgResult orgResult = PermissionServiceHelper.getUserHasPermOrgs(RequestContext.get().getCurrUserId(), true);
        QFilter orgQFilter = EXP_EQ;
        logger.info("TempManageQueryService.queryTplByAppAdminOrg.orgResult->{}", orgResult);
        // createorg is restricted only when the user lacks all-org permission and has at least one
        // permitted org; with all-org permission or an empty list the filter stays EXP_EQ.
        if (!orgResult.hasAllOrgPerm() && ObjectUtils.isNotEmpty(orgResult.getHasPermOrgs())) {
            orgQFilter = new QFilter("createorg", QCP.in, orgResult.getHasPermOrgs());
        }

        // 管理单位
        final Object[] permParams = {RequestContext.get().getCurrUserId(), "soebs", "soebs_temmanage", "47150e89000000ac", "admorg", Collections.emptyMap()};
        // Asks hrcs for the user's admin units on soebs_temmanage in the soebs app, passing
        // "admorg" and an empty map as the last arguments.
        AuthorizedOrgResult result = (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService", "getUserAdminOrgs", permParams);
        logger.info("TempManageQueryService.queryTplByAppAdminOrg.result->{}", result);
        // Full admin-unit permission leaves only the create-org restriction.
        if (result.isHasAllOrgPerm()) {
            return orgQFilter;
        }

        final List<Long> hasPermOrgs = result.getHasPermOrgs();
        // No permitted admin unit yields EXP_NE, so no template matches, whatever the create-org
        // result was.
        if (ObjectUtils.isEmpty(hasPermOrgs)) {
            return EXP_NE;
        }

        // Templates whose applicable units cover the permitted units, combined with the create-org
        // condition.
        final QFilter qFilter = new QFilter("id", QCP.in, queryTplByAppAdminOrg(hasPermOrgs, "soebs_temmanage"));
        if (orgQFilter != null) {
            qFilter.and(orgQFilter);
        }
        logger.info("TempManageQueryService.queryTplByAppAdminOrg.qFilter->{}", qFilter);
        return qFilter;
    }

    /**
     * 根据管理单位获取模板
     */
    public List<Long> queryTplByAppAdminOrg(List<Long> adminOrgIdList, String entityKey) {

        // batchGetSupOrgTeamInfo is called for the units as of the current date; each returned
        // map's coopOrgTeamId is collected below.
        List<Map<String, Object>> res = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("haos", "IHAOSOrgTeamService", "batchGetSupOrgTeamInfo", new Object[]{adminOrgIdList, new Date(), 1010L});
        List<Long> supAdminOrgId = null;
        // With no result the input units are reused, so the containment check below compares
        // against them.
        if (ObjectUtils.isEmpty(res)) {
            supAdminOrgId = adminOrgIdList;
        } else {
            supAdminOrgId = res.stream().map(stringObjectMap -> (Long) stringObjectMap.get("coopOrgTeamId")).collect(Collectors.toList());
        }

        // Loads only templates with an entry on a returned unit or an input unit; each entry is
        // then checked one by one.
        QFilter qFilter = new QFilter("appadmorgentry.adminorg.id", QCP.in, supAdminOrgId)
                .or("appadmorgentry.adminorg.id", QCP.in, adminOrgIdList);
        final DynamicObject[] temManages = HRBaseServiceHelper.create(entityKey)
                .query("appadmorgentry.adminorg,  appadmorgentry.iscontainsu ", new QFilter[]{qFilter});
        List<Long> temManageIdList = new ArrayList<>(temManages.length);
        for (DynamicObject temManage : temManages) {
            final DynamicObjectCollection appAdmOrgColl = temManage.getDynamicObjectCollection("appadmorgentry");
            for (DynamicObject appAdmOrg : appAdmOrgColl) {
                final Long appAdmOrgId = appAdmOrg.getLong("adminorg.id");
                // An entry on an input unit counts regardless of iscontainsu.
                if (adminOrgIdList.contains(appAdmOrgId)) {
                    temManageIdList.add(temManage.getLong("id"));
                    continue;
                }

                // 是否包含下级
                final boolean iscontainsu = appAdmOrg.getBoolean("iscontainsu");
                // An entry on a returned unit counts only when iscontainsu is set. Example: input
                // [10], service returns coopOrgTeamId 5; entries on 10, on 5 with iscontainsu, and
                // on 5 without it give ids for the first two only. A template is added once per
                // matching entry, so ids can repeat.
                if (iscontainsu && supAdminOrgId.contains(appAdmOrgId)) {
                    temManageIdList.add(temManage.getLong("id"));
                }
            }
        }
        return temManageIdList;
    }

}
