/*
 * Reads cadre file records of soebs_cadrefile, plus employee cadre rows of hrpi_empcadre, as
 * platform DynamicObject results. Most queries add a current-version condition: iscurrentversion
 * "1" and datastatus other than "-1". queryCadreFiles adds status and admin-unit conditions, and
 * the by-id and by-name variants only supply the managing-unit filter that is combined with them.
 * Other methods read single records, check a form record's business status, or ask the hrcs
 * data-permission service whether a file lies outside the current user's data rule.
 */
package kd.sihc.soebs.business.queryservice;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class CadreFileQueryService {
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soebs_cadrefile");
    private static final HRBaseServiceHelper EMPCADRE_HELPER = new HRBaseServiceHelper("hrpi_empcadre");

    /**
     * 查询指定管理单位下的干部档案
     *
     * @param orgLongNumber 管理单位的长编码
     * @param filter        需要匹配的管理单位过滤器
     * @param includeChild  是否包含子管理单位的档案
     * @return 干部档案
     */
    public DynamicObject[] queryCadreFiles(String orgLongNumber, QFilter filter, boolean includeChild) {
        // On top of the current version, only business status "1", data status "1" and init status
        // "2" are kept.
        QFilter businessFilter = new QFilter("businessstatus", QCP.equals, "1");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, "1");
        QFilter initStatus = new QFilter("initstatus", QCP.equals, "2");
        // 包含子管理单位的过滤匹配
        QFilter adminFilter;
        // With includeChild the long number is used as a prefix, so any unit whose
        // structlongnumber starts with it matches, the unit itself included; otherwise only an
        // exact match counts.
        if (includeChild) {
            adminFilter = new QFilter("adminorg.structlongnumber", QCP.like, orgLongNumber + "%");
        } else {
            adminFilter = new QFilter("adminorg.structlongnumber", QCP.equals, orgLongNumber);
        }
        // The caller's filter narrows the admin-unit match rather than replacing it.
        return HELPER.query("id,rulesortnum,usersortnum,person,cadrecategory,position,job,adminorg.name,manageorg,org",
                new QFilter[]{getCurVersionFilter(), businessFilter, dataStatusFilter, initStatus, filter, adminFilter});
    }

    /**
     * 通过管理单位ID查询干部档案
     *
     * @param orgLongNumber 管理单位的长编码
     * @param managerOrgId  需要匹配的管理单位ID
     * @param includeChild  是否包含子管理单位的档案
     * @return 干部档案
     */
    public DynamicObject[] queryCadreFilesByOrgId(String orgLongNumber, long managerOrgId, boolean includeChild) {
        QFilter managerOrgFilter = new QFilter("manageorg.id", QCP.equals, managerOrgId);
        return queryCadreFiles(orgLongNumber, managerOrgFilter, includeChild);
    }

    /**
     * 通过管理单位名称查询干部档案
     *
     * @param orgLongNumber 管理单位的长编码
     * @param name          需要匹配的管理单位名称
     * @param includeChild  是否包含子管理单位的档案
     * @return 干部档案
     */
    public DynamicObject[] queryCadreFilesByOrgName(String orgLongNumber, String name, boolean includeChild) {
        QFilter managerOrgFilter = new QFilter("manageorg.name", QCP.equals, name);
        return queryCadreFiles(orgLongNumber, managerOrgFilter, includeChild);
    }

    /**
     * 根据人员档案id查询最新版本干部档案
     * @param personPid 人员档案id
     * @return 干部档案
     */
    public DynamicObject queryCadreFileByPersonPid(Long personPid){
        // Only pid and the current version are matched, without the status conditions of
        // queryCadreFiles, so a file in any business status can be returned.
        return HELPER.queryOne("id,pid,rulesortnum,usersortnum,emprelationtype,laborrelstatus,person,depemp,company,employee,cadrecategory,businessstatus,position,job,adminorg.name,manageorg,org,datastatus",
                new QFilter[]{getCurVersionFilter(),new QFilter("pid", QCP.equals, personPid)});
    }

    /**
     * 查询员工信息
     * @param employeeId 任职记录ID
     * @return 员工
     */
    public DynamicObject queryCadreEmpcadre(Long employeeId) {
        // Only rows with business status "1" for this employee are read.
        return EMPCADRE_HELPER.queryOne( "id,person,employee,iscadre,cadretype,depemp,businessstatus",
                new QFilter[]{getCurVersionFilter(), new QFilter("employee", QCP.equals, employeeId).and("businessstatus", QCP.equals, "1")});
    }


    private QFilter getCurVersionFilter() {
        return new QFilter("iscurrentversion", QCP.equals, "1").and(
                new QFilter("datastatus", QCP.not_equals, "-1"));
    }

    /**
     * 根据管理单位id获取干部档案
     */
    public DynamicObject[] getCadreFileObjByOrgIds(List<Long>adminOrgIds) {
        // Only the version filter applies here, so files in any business or init status under
        // these admin units come back.
        return HELPER.query("createtime,id,rulesortnum,usersortnum,person,cadrecategory,position,job,adminorg,manageorg",
                new QFilter[]{getCurVersionFilter(),new QFilter("adminorg.id", QCP.in, adminOrgIds)});
    }

    /**
     * 用ID集合获取干部档案对象集合
     */
    public DynamicObject[] getCadreFiles(List<Long> appRemRegIdList)
    {
        // Loads by id with no field list and no version filter.
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_cadrefile");
        final QFilter qFilter = new QFilter("id", QCP.in, appRemRegIdList);
        return hrBaseServiceHelper.loadDynamicObjectArray(qFilter.toArray());
    }

    /**
     * 从对应的单元格表单中，获取干部档案的状态是否修改
     * @param billFormId  单元格模型表单标识
     * @param cadreFileId 数据标识
     */
    public Boolean getCadreFileChanged(String billFormId  , Long cadreFileId  ){
        // Starts as TRUE, so a missing record, a form without businessstatus, or any status other
        // than "1" reports a change; only "1" gives FALSE.
        Boolean statusBoolean = Boolean.TRUE ; // 默认干部档案需要修改
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
        final DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(cadreFileId);
        if (Objects.isNull(dynamicObject)){  // 对应的单元格条目为空
            return statusBoolean;
        }
        if (dynamicObject.containsProperty("businessstatus")){
            String businessStatus = dynamicObject.getString("businessstatus");// 业务状态
            if (HRStringUtils.equals(businessStatus,"1")){ // 在岗
                statusBoolean = Boolean.FALSE;
            }
        }

        return statusBoolean ;
    }

    /**
     * 判断管理单位是否变更
     * @param id 干部档案id
     * @return true:当前用户不匹配该档案的数据规则
     */
    public boolean isChangeManageOrg(Long id) {
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        // Passes the current user, the app id of soecadm, the entity, a filter on this one id and
        // an empty map.
        Map<Long, Boolean> result = (Map<Long, Boolean>) HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService", "matchDataRule", new Object[]{RequestContext.get().getCurrUserId(), appId, "soebs_cadrefile", "47150e89000000ac", new QFilter[]{new QFilter("id", QCP.in, id)}, Maps.newHashMapWithExpectedSize(1)});
        // The service maps each file id to whether the rule matched; negating that value makes
        // true mean the current user does not match the file's rule.
        return !result.get(id);
    }


}
