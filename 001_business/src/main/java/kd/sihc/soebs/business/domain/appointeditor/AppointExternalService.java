/*
 * Reads HR records for appointment editing and turns them into plain maps, arrays or
 * CommissionPersonBo objects for callers. Some methods query HR entities directly through static
 * helpers with fixed current-version and status filters. Others forward to remote HR person,
 * employee and work-role services and cast the untyped results. getAllEmployee expands one
 * employee id into every employee id sharing its mid, and the two history readers build on it.
 * filterManagerEmpPos sends grouped appointment rows through getManagerEmpPos and three query
 * helpers, all adding to one result list; completeWorkFlowTask reads an activity instance to find
 * the workflow task to complete.
 */
package kd.sihc.soebs.business.domain.appointeditor;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.engine.task.TaskInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.constants.appointeditor.CommissionPersonBo;
import kd.sihc.soebs.common.enums.PositionTypeEnum;

/**
 * 调用外部服务类
 **/
public class AppointExternalService {
    /**
     * Logger shared by all static methods; used to trace remote-service arguments and results and
     * to record workflow errors.
     */
    private static final Log logger = LogFactory.getLog(AppointExternalService.class);

    /**
     * 职位
     */
    private static final HRBaseServiceHelper POSITION_HELPER = new HRBaseServiceHelper("hbpm_positionhr");

    /**
     * 岗位
     */
    private static final HRBaseServiceHelper JOB_HELPER = new HRBaseServiceHelper("hbjm_jobhr");

    /**
     * 人员
     */
    private static final HRBaseServiceHelper PERSON_HELPER = new HRBaseServiceHelper("hrpi_person");
    private static final HRBaseServiceHelper PERNONTSPROP_HELPER = new HRBaseServiceHelper("hrpi_pernontsprop");
    /**
     * 组织人事信息表
     */
    private static final HRBaseServiceHelper DEPEMP_HELPER = new HRBaseServiceHelper("hrpi_depemp");
    /**
     * Helpers below are each bound to one entity name and shared by every call; they hold no
     * per-request data, so concurrent static calls reuse them.
     */
    private static final HRBaseServiceHelper HRPI_EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");
    private static final HRBaseServiceHelper HRPI_PEROCPQUAL = new HRBaseServiceHelper("hrpi_perocpqual");
    private static final HRBaseServiceHelper HRPI_PERRPRECORD = new HRBaseServiceHelper("hrpi_perrprecord");
    private static final HRBaseServiceHelper HRPI_FAMILYMEMB = new HRBaseServiceHelper("hrpi_familymemb");
    private static final HRBaseServiceHelper HRPI_PEREDUEXP = new HRBaseServiceHelper("hrpi_pereduexp");
    private static final HRBaseServiceHelper BASE_LOCATION_HELPER = new HRBaseServiceHelper("hrpi_baselocation");
    private static final HRBaseServiceHelper EMP_ENTREL_HELPER = new HRBaseServiceHelper("hrpi_empentrel");
    private static final HRBaseServiceHelper PER_REGION_HELPER = new HRBaseServiceHelper("hrpi_perregion");
    private static final HRBaseServiceHelper HRPI_EMPJOBREL = new HRBaseServiceHelper("hrpi_empjobrel");
    private static final HRBaseServiceHelper BOS_ORG = new HRBaseServiceHelper("bos_org");
    private static final HRBaseServiceHelper HRPI_EMPLOYEE = new HRBaseServiceHelper("hrpi_employee");
    private static final HRBaseServiceHelper PERFORMANCE_HELPER = new HRBaseServiceHelper("tdcs_performance");
    private static final HRBaseServiceHelper APPREMREL_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_appointremoverel");

    /**
     * Job-sequence and standard-position helpers used by the manager-detection queries further
     * down.
     */
    private static final HRBaseServiceHelper JOB_MANAGER_HELPER = new HRBaseServiceHelper("hbjm_standardjobseqhr");
    private static final HRBaseServiceHelper JOB_SEQ_HELPER = new HRBaseServiceHelper("hbjm_jobseqhr");
    private static final HRBaseServiceHelper STD_POSITION_HELPER = new HRBaseServiceHelper("hbpm_stposition");
    private static final HRBaseServiceHelper TYPE_HELPER = new HRBaseServiceHelper("hbpm_positiontype");

    /**
     * Position-type base data, read by getPostypeBaseInfoByNumber.
     */
    private static final HRBaseServiceHelper HBSS_POSTYPE = new HRBaseServiceHelper("hbss_postype");

    /**
     * Field name used as the person filter key in getPerRegion.
     */
    private static final String PERSON = "person";
    /**
     * Shared filter instances reused in many query arrays: current version only, effective data
     * status, and business status. The two status filters compare against the string "1", while
     * the version filter compares against the char '1'.
     */
    private static final QFilter IS_CURRENT_VERSION = new QFilter("iscurrentversion", QCP.equals, '1');
    private static final QFilter EFFECTIVE_DATA_STATUS = new QFilter("datastatus", QCP.equals, "1");
    private static final QFilter BUSINESS_STATUS_FILTER = new QFilter("businessstatus", QCP.equals, "1");
    /**
     * App code passed as the first argument to every HRMServiceHelper.invokeHRMPService call in
     * this class.
     */
    private static final String HRPI = "hrpi";
    /**
     * Keys read from the rows returned by the remote education lookup in getHighestEdu.
     */
    private static final String IS_HIGHEST_DEGREE = "ishighestdegree";
    private static final String EDUCATION = "education";
    /**
     * Returns the named field of a referenced object as a string, or "" when the object is null or
     * the field value is null, because Optional.map turns a null result into an empty Optional.
     */
    private static String getDynamicObjectField(DynamicObject dynObj,String field) {
        return Optional.ofNullable(dynObj).map(item -> item.getString(field)).orElse("");
    }

    //查询员工任职经历信息
    public static List<Map<String, Object>> getEmpPosOrgRel(final Long employeeId) {
        // A null or zero id skips the query and returns an immutable empty list, so callers must
        // not add to the result.
        if (employeeId == null || employeeId == 0) {
            return Collections.emptyList();
        }
        QFilter employeeIdFilter = new QFilter("employee", QCP.equals, employeeId);

        // Only current-version, effective rows for this one employee id, newest start date first;
        // the list keeps that order.
        DynamicObject[] dynObjs = HRPI_EMPPOSORGREL.query("startdate,enddate,adminorg,position,isprimary,postype,depemp,company,stdposition,job,apositiontype",
                new QFilter[]{employeeIdFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS},
                "startdate DESC");
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }

        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(dynObjs.length);
        for (DynamicObject dynObj : dynObjs) {
            Map<String, Object> map = new HashMap(8);
            map.put("startdate", dynObj.get("startdate"));
            // The end date is stored under "sysenddate", unlike getEmpPosOrgInfo which uses
            // "enddate", so readers must use the key matching the method that built the row.
            map.put("sysenddate", dynObj.get("enddate"));
            map.put("adminorg_id", dynObj.get("adminorg_id"));
            // Reference fields are flattened to their names via getDynamicObjectField, giving ""
            // instead of null when the reference is missing; the raw ids are kept alongside under
            // the "_id" keys that filterManagerEmpPos later reads.
            map.put("adminorgname", getDynamicObjectField(dynObj.getDynamicObject("adminorg"), "name"));
            map.put("position_id", dynObj.get("position_id"));
            map.put("positionname", getDynamicObjectField(dynObj.getDynamicObject("position"), "name"));
            map.put("isprimary", dynObj.get("isprimary"));
            map.put("postypename", getDynamicObjectField(dynObj.getDynamicObject("postype"), "name"));
            map.put("apositiontype", dynObj.get("apositiontype"));
            map.put("stdposition_id", dynObj.get("stdposition_id"));
            map.put("stdpositionname", getDynamicObjectField(dynObj.getDynamicObject("stdposition"), "name"));
            map.put("job_id", dynObj.get("job_id"));
            map.put("jobname", getDynamicObjectField(dynObj.getDynamicObject("job"), "name"));
            map.put("depemp_id", dynObj.get("depemp_id"));
            map.put("company_id", dynObj.get("company_id"));
            map.put("companyname", getDynamicObjectField(dynObj.getDynamicObject("company"), "name"));
            list.add(map);
        }
        return list;
    }

    //查询员工所有版本的任职经历信息
    public static List<Map<String, Object>> getEmpPosOrgInfo(Long employeeId) {
        // Expands the employee into all employee ids that share its mid, so history from every
        // such employee record is returned, not only the one passed in.
        List<Long> idList = getAllEmployee(employeeId);
        if (idList.size() == 0) {
            return Collections.emptyList();
        }
        QFilter personIdFilter = new QFilter("employee", QCP.in, idList);
        // All rows for any of those ids, newest start first; unlike getEmpPosOrgRel the rows carry
        // display names under the bare field keys and no "_id" ids.
        DynamicObject[] dynObjs = HRPI_EMPPOSORGREL.query("id,startdate,enddate,adminorg,position,postype,company,job,apositiontype,stdposition",
                new QFilter[]{personIdFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS},
                "startdate DESC");
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(dynObjs.length);
        for (DynamicObject dynObj : dynObjs) {
            Map<String, Object> map = new HashMap(8);
            map.put("startdate", dynObj.get("startdate"));
            map.put("enddate", dynObj.get("enddate"));
            map.put("id", dynObj.get("id"));
            map.put("company", getDynamicObjectField(dynObj.getDynamicObject("company"), "name"));
            map.put("adminorg", getDynamicObjectField(dynObj.getDynamicObject("adminorg"), "name"));
            map.put("postype.id", getDynamicObjectField(dynObj.getDynamicObject("postype"), "id"));
            map.put("apositiontype", dynObj.get("apositiontype"));
            map.put("position", getDynamicObjectField(dynObj.getDynamicObject("position"), "name"));
            map.put("job", getDynamicObjectField(dynObj.getDynamicObject("job"), "name"));
            map.put("stdposition", getDynamicObjectField(dynObj.getDynamicObject("stdposition"), "name"));
            list.add(map);
        }
        return list;
    }

    /**
     * Reads appointment/removal history rows for all employee records sharing the given employee's
     * mid, mapped to the same common keys as getEmpPosOrgInfo (startdate, enddate, company,
     * adminorg, position, apositiontype, postype.id, job, stdposition) so both lists can be read
     * alike.
     */
    public static List<Map<String, Object>> getAppointRemoveRelDyn(Long employeeId) {
        List<Long> employeeList = getAllEmployee(employeeId);
        if (employeeList.size() == 0) {
            return Collections.emptyList();
        }
        QFilter personIdFilter = new QFilter("employee", QCP.in, employeeList);
        // Sorted by appointment date descending; the date fields appointdate and dismissdate are
        // renamed to startdate and enddate below.
        DynamicObject[] dynObjs = APPREMREL_SERVICE_HELPER.query("empposrel,appointdate,dismissdate,adminorgvid,positionvid,jobvid,stdpositionvid,apositiontype,postype,company",
                new QFilter[]{personIdFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS},
                "appointdate DESC");
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(dynObjs.length);
        for (DynamicObject dynObj : dynObjs) {
            Map<String, Object> map = new HashMap(8);
            map.put("startdate", dynObj.get("appointdate"));
            map.put("enddate", dynObj.get("dismissdate"));
            map.put("company", getDynamicObjectField(dynObj.getDynamicObject("company"), "name"));
            map.put("adminorg", getDynamicObjectField(dynObj.getDynamicObject("adminorgvid"), "name"));
            map.put("position", getDynamicObjectField(dynObj.getDynamicObject("positionvid"), "name"));
            map.put("apositiontype", dynObj.get("apositiontype"));
            map.put("postype.id", getDynamicObjectField(dynObj.getDynamicObject("postype"), "id"));
            map.put("job", getDynamicObjectField(dynObj.getDynamicObject("jobvid"), "name"));
            map.put("stdposition", getDynamicObjectField(dynObj.getDynamicObject("stdpositionvid"), "name"));
            // The linked appointment id is read as a string through getDynamicObjectField, so a
            // missing link yields "" rather than null.
            map.put("empposrel_id", getDynamicObjectField(dynObj.getDynamicObject("empposrel"), "id"));
            list.add(map);
        }
        return list;
    }

    /**
     * Two queries: first the mid of the given employee id, then every current, effective employee
     * record carrying that mid. For example, if employee 100 has mid 7 and records 100 and 205
     * both carry mid 7, the result is [100, 205].
     */
    public static List<Long> getAllEmployee(Long employeeId) {
        if (employeeId == null || employeeId == 0) {
            return Collections.emptyList();
        }
        // An "in" filter given a single id; it matches just that employee record.
        QFilter employeeIdFilter = new QFilter("id", QCP.in, employeeId);
        DynamicObject[] dynObjs = HRPI_EMPLOYEE.query("mid",
                new QFilter[]{employeeIdFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS},
                "startdate DESC");
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }
        // Collects the mid of each matching record; normally one, but all are kept and used in the
        // second query.
        List<Long> midList = new ArrayList(dynObjs.length);
        for (DynamicObject dyObj : dynObjs) {
            midList.add(dyObj.getLong("mid"));
        }
        // The same current-version and effective-status filters apply to the second query, so
        // non-current records sharing the mid are not returned.
        QFilter midFilter = new QFilter("mid", QCP.in, midList);
        DynamicObject[] employees = HRPI_EMPLOYEE.query("id",
                new QFilter[]{midFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS},
                "startdate DESC");
        List<Long> idList = new ArrayList(employees.length);
        for (DynamicObject employee : employees) {
            idList.add(employee.getLong("id"));
        }
        return idList;
    }

    /**
     * 查询主任职
     *
     * @param employeeId 员工id
     * @return 主任职
     */
    public static Map<String, Object> queryPrimaryEmpposorgrelUnlimited(Long employeeId) {
        // Starts with an empty mutable map that is returned when no primary row exists, so the
        // result is never null.
        Map<String, Object> primaryEmpposorgrel = new HashMap(16);
        List<Map<String, Object>> empPosOrgRel = getEmpPosOrgRel(employeeId);
        // The list is ordered newest start date first, so the first row whose isprimary value
        // equals the string "1" is the most recently started one.
        primaryEmpposorgrel = empPosOrgRel.stream().filter(p -> "1".equals(p.get("isprimary"))).findFirst().orElse(primaryEmpposorgrel);
        return primaryEmpposorgrel;

    }

    /**
     * Loads appointment rows by primary key with caller-chosen fields and no version or status
     * filter; returns an immutable empty map for a null or empty id list or no hits.
     */
    public static Map<Long,DynamicObject> getEmpPosOrgRel(String selectProperties,List<Long> pkIds) {
        if (CollectionUtils.isEmpty(pkIds)) {
            return Collections.emptyMap();
        }
        QFilter idFilter = new QFilter("id", QCP.in, pkIds);
        DynamicObject[] empPosArr = HRPI_EMPPOSORGREL.query(selectProperties,new QFilter[]{idFilter});
        if(Objects.isNull(empPosArr) || empPosArr.length == 0){
            return Collections.emptyMap();
        }
        // Keyed by id; if the same id appeared twice the first object is kept by the merge
        // function.
        return Arrays.stream(empPosArr).collect(Collectors.toMap(value->value.getLong("id"), value->value,(v1, v2)->v1));
    }

    /**
     * Reads only the start date of one current-version appointment row linked to the given
     * organisation-personnel id.
     */
    public static DynamicObject getEmpPosOrgRelByDepEmpId(long depEmpId) {
        return HRPI_EMPPOSORGREL.queryOriginalOne("startdate", new QFilter[]{new QFilter("depemp", "=", depEmpId), new QFilter("iscurrentversion", "=", "1")});
    }

    /**
     * Looks up one position type by id, despite the method name, returning id, number and name.
     */
    public static DynamicObject getPostypeBaseInfoByNumber(Long id) {
        return HBSS_POSTYPE.queryOne("id,number,name", new QFilter("id", "=", id));
    }

    /**
     * Finds the current-version appointment of an employee on a specific target and returns its
     * position-type name, or null when no row matches.
     */
    public static String getEmpPosPosTypeName(long employeeId, long stdPositionId, long jobId, long positionId) {
        QFilter employeeQFilter = new QFilter("employee", "=", employeeId);
        QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter filter;
        // Target precedence: standard position if its id is non-zero, else position if non-zero,
        // else job. For example stdPositionId 0 and positionId 55 filter on position 55; when all
        // three are 0 the job filter is used with 0.
        if (0L != stdPositionId) {
            filter = new QFilter("stdposition", QCP.equals, stdPositionId);
        } else if (0L != positionId) {
            filter = new QFilter("position", QCP.equals, positionId);
        } else {
            filter = new QFilter("job", QCP.equals, jobId);
        }
        // Only the postype reference is selected; its name is then read through the dotted path.
        DynamicObject dynamicObject = HRPI_EMPPOSORGREL.queryOne("postype", new QFilter[]{employeeQFilter, versionFilter, filter});
        if (null == dynamicObject) {
            return null;
        }
        return dynamicObject.getString("postype.name");
    }

    public static DynamicObject[] getCurrentVersionEmpPosOrgRelByEmpId(long employeeId, String selectProperties) {
        QFilter employeeFilter = new QFilter("employee", QCP.equals, employeeId);
        QFilter currentVersionFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        return HRPI_EMPPOSORGREL.query(selectProperties, new QFilter[]{employeeFilter, currentVersionFilter});
    }

    // 查询员工绩效记录
    public static DynamicObject[] getPerformance(long employeeId) {
        // Performance records for one employee with no version or status filter and no ordering.
        return PERFORMANCE_HELPER.query("id,employee,check_startdate,score,level,rangetype", new QFilter[]{new QFilter("employee", QCP.equals, employeeId)});

    }

    /**
     * 上岗资格
     */
    public static List<Map<String, Object>> getPerocpqual(Long personId) {
        // Same pattern as the other person-attachment readers: null or zero id gives an immutable
        // empty list, references become names, scalar fields are copied as-is.
        if (personId == null || personId == 0) {
            return Collections.emptyList();
        }
        String selectProperties = "qualification,qualevel,gettime,expirationdate,registratedate,grantunit,registrationunit,name";
        QFilter personFilter = new QFilter("person", "=", personId);
        // Current-version, effective qualifications, most recently obtained first.
        DynamicObject[] dynObjs = HRPI_PEROCPQUAL.query(selectProperties,
                new QFilter[]{personFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS},
                "gettime DESC");
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(dynObjs.length);
        for (DynamicObject dynObj : dynObjs) {
            Map<String, Object> map = new HashMap(16);
            // Qualification and level references become names; the record's own name is stored
            // under "perocpqualname" so it does not clash with those keys.
            map.put("qualificationname", getDynamicObjectField(dynObj.getDynamicObject("qualification"), "name"));
            map.put("qualevelname", getDynamicObjectField(dynObj.getDynamicObject("qualevel"), "name"));
            map.put("gettime", dynObj.get("gettime"));
            map.put("expirationdate", dynObj.get("expirationdate"));
            map.put("registratedate", dynObj.get("registratedate"));
            map.put("grantunit", dynObj.get("grantunit"));
            map.put("registrationunit", dynObj.get("registrationunit"));
            map.put("perocpqualname", dynObj.get("name"));
            list.add(map);
        }
        return list;
    }

    /**
     * 人员奖惩记录
     */
    public static List<Map<String, Object>> getPerrprecord(Long personId) {
        if (personId == null || personId == 0) {
            return Collections.emptyList();
        }
        // Reward/punishment rows are flattened with type and level as names and sorted by reward
        // date descending.
        String selectProperties = "type,level,flag,rewarddate,content,unit";
        QFilter personFilter = new QFilter("person", "=", personId);
        DynamicObject[] dynObjs = HRPI_PERRPRECORD.query(selectProperties,
                new QFilter[]{personFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS},
                "rewarddate DESC");
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(dynObjs.length);
        for (DynamicObject dynObj : dynObjs) {
            Map<String, Object> map = new HashMap(16);
            map.put("typename", getDynamicObjectField(dynObj.getDynamicObject("type"), "name"));
            map.put("levelname", getDynamicObjectField(dynObj.getDynamicObject("level"), "name"));
            map.put("flag", dynObj.get("flag"));
            map.put("rewarddate", dynObj.get("rewarddate"));
            map.put("content", dynObj.get("content"));
            map.put("unit", dynObj.get("unit"));
            list.add(map);
        }
        return list;
    }


    /**
     * 查询家庭成员
     */
    public static List<Map<String, Object>> getFamilyMemb(Long personId) {
        if (personId == null || personId == 0) {
            return Collections.emptyList();
        }
        // Family members are returned without an explicit sort order.
        String selectProperties = "name,familymembship,workunit,mobilephone";
        QFilter personFilter = new QFilter("person", "=", personId);
        DynamicObject[] dynObjs = HRPI_FAMILYMEMB.query(selectProperties,
                new QFilter[]{personFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS});
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(dynObjs.length);
        for (DynamicObject dynObj : dynObjs) {
            Map<String, Object> map = new HashMap(8);
            map.put("name", dynObj.get("name"));
            map.put("familymembshipname", getDynamicObjectField(dynObj.getDynamicObject("familymembship"), "name"));
            map.put("workunit", dynObj.get("workunit"));
            map.put("mobilephone", dynObj.get("mobilephone"));
            list.add(map);
        }
        return list;
    }


    public static List<Map<String, Object>> getPerEduExp(Long personId) {
        if (personId == null || personId == 0) {
            return Collections.emptyList();
        }
        // Education rows are read locally here, whereas getHighestEdu and getEducationalInfo fetch
        // the same entity through the remote person service.
        String selectProperties = "admissiondate,gradutiondate,graduateschool,major,education,degree,ishighestdegree,isfulltime";
        QFilter personFilter = new QFilter("person", "=", personId);
        DynamicObject[] dynObjs = HRPI_PEREDUEXP.query(selectProperties,
                new QFilter[]{personFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS});
        if (Objects.isNull(dynObjs) || dynObjs.length == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> list = Lists.newArrayListWithCapacity(dynObjs.length);
        for (DynamicObject dynObj : dynObjs) {
            Map<String, Object> map = new HashMap(16);
            map.put("admissiondate", dynObj.get("admissiondate"));
            map.put("gradutiondate", dynObj.get("gradutiondate"));
            map.put("graduateschoolname", getDynamicObjectField(dynObj.getDynamicObject("graduateschool"), "name"));
            map.put("major", dynObj.get("major"));
            map.put("educationname", getDynamicObjectField(dynObj.getDynamicObject("education"), "name"));
            map.put("degreename", getDynamicObjectField(dynObj.getDynamicObject("degree"), "name"));
            map.put("ishighestdegree", dynObj.get("ishighestdegree"));
            map.put("isfulltime", dynObj.get("isfulltime"));
            list.add(map);
        }
        return list;
    }

    /**
     * Asks the remote person service for the education attachments of a person and returns the
     * education value of the first row flagged as highest degree, or "" when none is flagged.
     */
    public static String getHighestEdu(long personId) {
        logger.info("AppointExternalService getHighestEdu-->IHRPIPersonService-->listPersonAttachs-->hrpi_pereduexp:personId:{}", personId);
        // The returned object is cast to a list of maps; arguments are the person id and the
        // attachment entity name.
        List<Map<String, Object>> perEduExpList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonAttachs", new Object[]{
                personId, "hrpi_pereduexp"});
        logger.info("AppointExternalService getHighestEdu-->IHRPIPersonService-->listPersonAttachs-->hrpi_pereduexp:return:{}", perEduExpList);
        // Row order comes from the remote service, so if several rows carry the flag the first one
        // returned wins; each row is expected to contain the flag key.
        Optional<Map<String, Object>> highestDegree = perEduExpList.stream().filter(eduExp -> eduExp.get(IS_HIGHEST_DEGREE).equals("1")).findFirst();
        if (highestDegree.isPresent()) {
            Map<String, Object> eduExpObj = highestDegree.get();
            // The education value is cast to String, so the service must return it in text form.
            return (String) eduExpObj.get(EDUCATION);
        }
        return "";

    }

    /**
     * 查询员工工作地
     */
    public static Map<String, Object> getBaseLocation(Long employeeId) {
        // Always returns a map with exactly the "baselocation" key, holding "" when there is no
        // matching row or no location.
        Map<String, Object> result = new HashMap<>(8);

        QFilter employeeIdFilter = new QFilter("employee", QCP.equals, employeeId);
        // Uses the business-status filter rather than the data-status filter used elsewhere.
        DynamicObject dynObj = BASE_LOCATION_HELPER.queryOne("location",
                new QFilter[]{employeeIdFilter, IS_CURRENT_VERSION, BUSINESS_STATUS_FILTER});

        // Maps the row to its location name; the outer Optional covers a missing row and
        // getDynamicObjectField covers a missing location.
        String baseLocation = Optional.ofNullable(dynObj).map(item -> getDynamicObjectField(item.getDynamicObject("location"), "name")).orElse("");

        result.put("baselocation", baseLocation);

        return result;
    }

    /**
     * 查询员工首次入职日期
     */
    public static Map<String, Object> getEmpEntrel(Long employeeId) {
        // Always returns a map with the "firststartdate" key; the value is null when no row
        // matches.
        Map<String, Object> result = new HashMap(8);

        // The argument is matched against the person field of the entry relation.
        QFilter employeeIdFilter = new QFilter("person", QCP.equals, employeeId);
        DynamicObject dynObj = EMP_ENTREL_HELPER.queryOne("firststartdate",
                new QFilter[]{employeeIdFilter, IS_CURRENT_VERSION, BUSINESS_STATUS_FILTER});

        // The date is read only when a row exists; otherwise null is stored.
        Date firstStartDate = Optional.ofNullable(dynObj).map(item -> item.getDate("firststartdate")).orElse(null);

        result.put("firststartdate", firstStartDate);

        return result;
    }

    /**
     * 查询人员区域信息
     */
    public static Map<String, Object> getPerRegion(Long personId) {
        Map<String, Object> result = new HashMap(8);
        // Takes one region row for the person with no version filter; an empty map is returned
        // when none exists, so callers must check keys.
        DynamicObject dynObj = PER_REGION_HELPER.queryOne("nativeplace,birthplace,politicalstatus,party,joinpartydate,religion",
                new QFilter[]{new QFilter(PERSON, "=", personId)});
        if (Objects.isNull(dynObj)) {
            return result;
        }
        result.put("nativeplace", dynObj.get("nativeplace"));
        result.put("birthplace", dynObj.get("birthplace"));
        result.put("politicalstatus", getDynamicObjectField(dynObj.getDynamicObject("politicalstatus"), "name"));
        // The political status is stored twice: as a name via getDynamicObjectField and as an id
        // via HRDyObjectPropUtil.
        result.put("politicalstatusid", HRDyObjectPropUtil.getId(dynObj.getDynamicObject("politicalstatus")));
        result.put("party", getDynamicObjectField(dynObj.getDynamicObject("party"), "name"));
        result.put("joinpartydate", dynObj.get("joinpartydate"));
        result.put("religion", HRDyObjectPropUtil.getName(dynObj.getDynamicObject("religion")));
        return result;
    }

    /**
     * 根据ID查询组织人事信息表
     */
    public static DynamicObject getDepempByPkVal(Long pkVal) {
        // Loads the organisation-personnel row by primary key with only its employee reference.
        return DEPEMP_HELPER.queryOne("employee", pkVal);
    }

    /**
     * 根据人员id查询任职信息
     */
    public static DynamicObject getEmpJobRelByEmployee(Long employeeId, String fields) {
        return HRPI_EMPJOBREL.queryOne(fields, new QFilter("employee", "=", employeeId));
    }

    /**
     * 查询bos_org将公司和行政组织统一的实现取名称的方式
     */
    public static DynamicObject getBosOrg(Long bosOrgId, String fields) {
        // A null or zero id returns a generated empty object instead of querying, so callers get a
        // non-null object to read names from.
        if (bosOrgId == null || bosOrgId == 0) {
            return BOS_ORG.generateEmptyDynamicObject();
        }
        return BOS_ORG.queryOne(fields, bosOrgId);
    }

    /**
     * 获取人员基本信息
     */
    public static Map<String, Object> getPersonInfo(Long personId) {
        // The remote person-service wrappers below pass their arguments in the order the target
        // method expects and cast the untyped result; a different result shape causes a
        // ClassCastException at the caller.
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "getPersonInfo", new Object[]{
                personId});
    }

    /**
     * 根据人员IDS获取人员基本信息
     */
    public static List<Map<String, Object>> listPersonInfos(List<Long> personIds) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonInfos", new Object[]{
                personIds});
    }

    /**
     * 外部服务，获取人员基本信息
     */
    public static Map<String, Object> getPersonBaseInfo(Long personId) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "getPersonBaseInfo", new Object[]{
                personId});
    }

    /**
     * 根据员工编号获取员工信息
     */
    public static DynamicObject getPersonBaseInfoByNumber(String number) {
        // Resolves an employee number to the current, effective employee row with its id and
        // person reference; null when none matches.
        return HRPI_EMPLOYEE.queryOne("id,person", new QFilter[]{new QFilter("empnumber", "=", number),
                new QFilter("iscurrentversion", "=", "1"), new QFilter("datastatus", "=", "1")});
    }

    /**
     * 外部服务，获取员工入司信息
     */
    public static Map<String, Object> getEmpentrel(Long employeeId) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIEmployeeService", "getEmpentrel", new Object[]{
                employeeId});
    }

    /**
     * 查询人员任职信息
     */
    public static Map<Long, List<Map<String, Object>>> queryEmpposorgrels(List<Long> personIds) {
        Map<Long, List<Map<String, Object>>> personEmpposorgrels = new HashMap<>(16);
        for (Long personId : personIds) {

            // One remote call per person id; the map holds whatever the service returns for each,
            // including null, keyed by the same id.
            List<Map<String, Object>> empposorgrels = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listEmpposorgrels", new Object[]{
                    personId});

            personEmpposorgrels.put(personId, empposorgrels);
        }
        return personEmpposorgrels;

    }

    /**
     * Single remote call with the position-type id first and the person id list second, then rows
     * are grouped by their person.
     */
    public static Map<Long, List<Map<String, Object>>> queryEmpposorgrels(List<Long> personId, String posttypeId) {
        List<Map<String, Object>> mapList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listEmpposorgrels", new Object[]{
                posttypeId, personId});
        // Each row must carry person_id; its string form is parsed to a Long for the group key, so
        // a missing value or non-numeric text throws.
        return mapList.stream().collect(Collectors.groupingBy(map -> Long.valueOf(map.get("person_id").toString())));
    }

    /**
     * 查询人员主任职信息
     */
    public static Map<String, Object> queryPrimaryEmpposorgrel(Long personId) {

        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "getPrimaryEmpposorgrel", new Object[]{
                personId});

    }

    /**
     * 核心服务化 批量获取直接上级
     */
    public static Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepEmpId(List<Long> depEmpIdList) {
        // Measures the remote call so the log line records parameters, result and elapsed
        // milliseconds.
        long startTime = System.currentTimeMillis();
        Map<Long, List<Map<String, Object>>> directSuperiorList = (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIWorkRoleService", "getDirectSuperiorByDepempId", new Object[]{
                depEmpIdList});
        logger.info("AppointExternalService invoke hrpi getDirectSuperiorByDepempId param:{},return data :{} ,cost time:{}", depEmpIdList, directSuperiorList, System.currentTimeMillis() - startTime);
        return directSuperiorList;

    }

    /**
     * 查询其中属于管理类的职位
     */
    public static DynamicObject[] queryManagePosition(List<Object> positionIds) {
        // Keeps only those ids whose position type has ismanagetype "1"; only the id field is
        // returned.
        QFilter idFilter = new QFilter("id", QCP.in, positionIds);
        QFilter manageFilter = new QFilter("positiontype.ismanagetype", QCP.equals, "1");
        return POSITION_HELPER.queryOriginalArray("id", new QFilter[]{idFilter, manageFilter});
    }

    /**
     * 查询其中属于管理序列的岗位
     */
    public static List<Object> queryManageJob(List<Object> jobIdList) {
        //查询岗位id,所属岗位序列 在岗位查询
        List<Object> managerJobIdList = Lists.newArrayList();
        // First step: load the job ids together with their job-sequence id.
        QFilter idFilter = new QFilter("id", QCP.in, jobIdList);
        DynamicObject[] jobSeqDynamic = JOB_HELPER.queryOriginalArray("id,jobseq", new QFilter[]{idFilter});
        if (null == jobSeqDynamic || jobSeqDynamic.length == 0) {
            return managerJobIdList;
        }
        // Groups jobs by sequence id so manager sequences can later be mapped back to their jobs.
        Map<Long, List<DynamicObject>> jobSeqMap = Arrays.stream(jobSeqDynamic).collect(Collectors.groupingBy(dynamic -> dynamic.getLong("jobseq")));
        //遍历取出jobseq id 在岗位序列表查询是否为管理序列
        Set<Long> jobSeqIdSet = Arrays.stream(jobSeqDynamic).map(dynamic -> dynamic.getLong("jobseq")).collect(Collectors.toSet());
        // Second step: ask which of those sequences have standardjobseq 1010L, the same value
        // isJobManager compares against.
        QFilter jobSeqFilter = new QFilter("id", QCP.in, jobSeqIdSet);
        jobSeqFilter.and(new QFilter("standardjobseq", QCP.equals, 1010L));
        DynamicObject[] dynamicObjects = JOB_SEQ_HELPER.queryOriginalArray("id", new QFilter[]{jobSeqFilter});
        if (null == dynamicObjects || dynamicObjects.length == 0) {
            //不存在管理序列的岗位序列
            return managerJobIdList;
        }
        // Third step: for each matching sequence id, add the ids of the jobs in it. For example
        // jobs 1 and 2 in sequence 10 and job 3 in sequence 11, with only 10 matching, give [1,
        // 2].
        List<Long> managerSeqIdList = Arrays.stream(dynamicObjects).map(dynamic -> dynamic.getLong("id")).collect(Collectors.toList());
        managerSeqIdList.forEach(managerSeqId -> {
            List<DynamicObject> dynamicObjectList = jobSeqMap.get(managerSeqId);
            if (CollectionUtils.isEmpty(dynamicObjectList)) {
                return;
            }
            managerJobIdList.addAll(dynamicObjectList.stream().map(dynamic -> dynamic.getLong("id")).collect(Collectors.toList()));
        });
        return managerJobIdList;
    }

    /**
     * 是否是管理-标准岗位
     */
    public static List<Object> queryManageStandardPosition(List<Object> standardPositionIdList) {
        // Same test as queryManagePosition, applied to standard positions; returns an empty
        // mutable list when none qualify.
        QFilter idFilter = new QFilter("id", QCP.in, standardPositionIdList);
        QFilter manageFilter = new QFilter("positiontype.ismanagetype", QCP.equals, "1");
        DynamicObject[] dynamicObjects = STD_POSITION_HELPER.queryOriginalArray("id", new QFilter[]{idFilter, manageFilter});
        if (null == dynamicObjects || dynamicObjects.length == 0) {
            return Lists.newArrayList();
        }
        return Arrays.stream(dynamicObjects).map(dynamic -> dynamic.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 过滤管理任职
     */
    public static List<Map<String, Object>> filterManagerEmpPos(List<Map<String, Object>> inUsingEmpPosList) {
        List<Map<String, Object>> managerEmpPosResultMap = Lists.newArrayList();
        // Rows with a null or empty apositiontype are dropped; the rest are grouped by its string
        // value.
        Map<String, List<Map<String, Object>>> groupByPositionTypeMap = inUsingEmpPosList.stream()
                .filter(map -> null != map.get("apositiontype") && HRStringUtils.isNotEmpty(map.get("apositiontype").toString()))
                .collect(Collectors.groupingBy(map -> map.get("apositiontype").toString()));
        //取出所有的职位
        List<Map<String, Object>> positionEmpPosList = groupByPositionTypeMap.get(PositionTypeEnum.POSITION.getNumber());
        // Each group is looked up by its enum number and handled in turn (position, job, standard
        // position), all appending to the one result list, which therefore lists position matches
        // first; rows built by getEmpPosOrgRel(Long) carry every key read here.
        getManagerEmpPos(positionEmpPosList, managerEmpPosResultMap, PositionTypeEnum.POSITION);
        List<Map<String, Object>> jobEmpPosList = groupByPositionTypeMap.get(PositionTypeEnum.JOB.getNumber());
        getManagerEmpPos(jobEmpPosList, managerEmpPosResultMap, PositionTypeEnum.JOB);
        List<Map<String, Object>> standardPositionEmpPosList = groupByPositionTypeMap.get(PositionTypeEnum.STANDER_POSITION.getNumber());
        getManagerEmpPos(standardPositionEmpPosList, managerEmpPosResultMap, PositionTypeEnum.STANDER_POSITION);
        return managerEmpPosResultMap;
    }

    /**
     * Appends the manager rows of one group to the shared result list; an empty or null group adds
     * nothing.
     */
    private static void getManagerEmpPos(List<Map<String, Object>> empPosList, List<Map<String, Object>> managerEmpPosResultMap, PositionTypeEnum positionTypeEnum) {
        if (CollectionUtils.isEmpty(empPosList)) {
            return;
        }
        // The branch chosen by the enum number determines the id key: "0" reads stdposition_id,
        // "1" position_id, "2" job_id; any other number adds nothing.
        switch (positionTypeEnum.getNumber()) {
            case "0":
                // Rows are grouped by their raw id object, so lookups succeed only when the stored
                // id and the Long returned by the query are equal objects of the same type.
                Map<Object, List<Map<String, Object>>> standardPositionEmpPosMap = empPosList.stream()
                        .filter(map -> map.get("stdposition_id") != null)
                        .collect(Collectors.groupingBy(map -> map.get("stdposition_id")));
                List<Object> standardPositionIdList = empPosList.stream().map(map -> map.get("stdposition_id")).collect(Collectors.toList());
                List<Object> managerStandardPositionIdList = queryManageStandardPosition(standardPositionIdList);
                managerStandardPositionIdList.forEach(managerStandardPositionId -> {
                    //取出所有的管理岗位任职信息
                    List<Map<String, Object>> managerEmpPosMap = standardPositionEmpPosMap.get(managerStandardPositionId);
                    if (CollectionUtils.isEmpty(managerEmpPosMap)) {
                        return;
                    }
                    managerEmpPosResultMap.addAll(managerEmpPosMap);
                });
                break;
            case "1":
                // Position rows go through their own helper, which filters out rows without an id
                // before querying.
                getPositionManager(empPosList, managerEmpPosResultMap);
                break;
            case "2":
                // Job rows follow the same group, query and look-up steps as standard positions,
                // using queryManageJob for the manager test.
                Map<Object, List<Map<String, Object>>> jobEmpPosMap = empPosList.stream()
                        .filter(map -> map.get("job_id") != null)
                        .collect(Collectors.groupingBy(map -> map.get("job_id")));
                List<Object> jobIdList = empPosList.stream().map(map -> map.get("job_id")).collect(Collectors.toList());
                List<Object> managerJobIdList = queryManageJob(jobIdList);
                managerJobIdList.forEach(managerJobId -> {
                    //取出所有的管理岗位任职信息
                    List<Map<String, Object>> managerEmpPosMap = jobEmpPosMap.get(managerJobId);
                    if (CollectionUtils.isEmpty(managerEmpPosMap)) {
                        return;
                    }
                    managerEmpPosResultMap.addAll(managerEmpPosMap);
                });
                break;
        }

    }

    /**
     * Groups position rows by position_id cast to Long, so a non-Long id throws; then keeps the
     * rows whose position is a manager position.
     */
    private static void getPositionManager(List<Map<String, Object>> positionEmpPosList, List<Map<String, Object>> managerEmpPosResultMap) {
        if (CollectionUtils.isEmpty(positionEmpPosList)) {
            return;
        }
        //根据职位分组获取所有的管理职位
        Map<Long, List<Map<String, Object>>> positionEmpPosMap = positionEmpPosList.stream()
                .filter(map -> map.get("position_id") != null)
                .collect(Collectors.groupingBy(map -> (Long) map.get("position_id")));
        // Null ids are excluded before the manager query so only real positions are sent.
        List<Object> positionIdList = positionEmpPosList.stream().filter(map -> map.get("position_id") != null).map(map -> map.get("position_id")).collect(Collectors.toList());
        DynamicObject[] dynamicObjects = queryManagePosition(positionIdList);
        if (null == dynamicObjects || dynamicObjects.length == 0) {
            return;
        }
        // Result rows are added in the order of the ids returned by the query, not the input
        // order.
        List<Long> managerPositionList = Arrays.stream(dynamicObjects).map(dynamic -> dynamic.getLong("id")).collect(Collectors.toList());
        managerPositionList.forEach(managerPositionId -> {
            //取出所有的管理岗位任职信息
            List<Map<String, Object>> managerEmpPosMap = positionEmpPosMap.get(managerPositionId);
            if (CollectionUtils.isEmpty(managerEmpPosMap)) {
                return;
            }
            managerEmpPosResultMap.addAll(managerEmpPosMap);
        });
    }

    /**
     * 根据职位/岗位id, 查询此岗位下所有的任职履历
     */
    public static Map<String, Object> listEmpOrgRelByPos(Map<String, Object> param) {
        logger.info("AppointExternalService.listEmpOrgRelByPos params is: {}", param);
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIDepempService", "listEmpOrgRelByPos", new Object[]{
                param});
    }

    /**
     * 获取员工社会工龄信息
     */
    public static DynamicObject[] queryPersonServiceAge(List<Long> personIds) {
        logger.info("AppointExternalService.listPersonServiceAge params is: {}", personIds);
        QFilter qFilter = new QFilter("person", QCP.in, personIds);
        // Both service-age readers call the generic remote field lookup with a field list, a
        // filter over the person ids and the entity name.
        return (DynamicObject[]) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonSyncService", "listFieldsFilterInfo", new Object[]{
                "person,socialworkage", qFilter, "hrpi_perserlen"});
    }

    /**
     * 获取员工服务年限
     */
    public static DynamicObject[] queryPersonServiceLength(List<Long> personIds) {
        logger.info("AppointExternalService.queryPersonServiceLength params is: {}", personIds);
        QFilter qFilter = new QFilter("person", QCP.in, personIds);
        return (DynamicObject[]) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonSyncService", "listFieldsFilterInfo", new Object[]{
                "person,servicelength", qFilter, "hrpi_empentrel"});
    }

    /**
     * 获取员工任职信息
     */
    public static List<Map<String, Object>> getEmpJobRelObj(List<Long> employeeIds) {
        // Fetches job-relation attachments for many employees at once, with the job sequence,
        // level and grade names and the level and grade ids.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIEmployeeService", "listBatchPropEmployeeAttachs", new Object[]{
                employeeIds, "employee,person,jobseq.name,joblevel.name,jobgrade.name,joblevel.id,jobgrade.id", "hrpi_empjobrel"});
    }

    /**
     * 按过滤条件查询hrpi数据并转换为Map
     */
    public static List<Map<String, Object>> getHrpiCommonInfoByFilter(String selectProperties, QFilter qFilter, String entityName) {
        // Generic remote lookup; a null or empty result yields an empty mutable list, otherwise
        // the objects are converted to maps.
        DynamicObject[] dynamicObjects = (DynamicObject[]) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonSyncService", "listFieldsFilterInfo", new Object[]{
                selectProperties, qFilter, entityName});
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return Lists.newArrayList();
        }
        return AppointCastUtils.castDynamicToMap(dynamicObjects);
    }

    /**
     * 获取系统参数
     */
    public static Object getSystemParam(String appKey, String paramKey) {
        // 获取appid
        AppInfo appInfo = AppMetadataCache.getAppInfo(appKey);
        // appId is null when the app key has no metadata entry, and that null is passed on into
        // the parameter key.
        String appId = appInfo != null ? appInfo.getId() : null;
        // 获取当前组织
        Long orgPk = RequestContext.get().getOrgId();
        // 返回系统参数值
        AppParam appParam = new AppParam(appId, orgPk);
        // The parameter is read for the current request's organisation, so a RequestContext must
        // be present on the calling thread.
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
    }

    /**
     * 批量获取人员基本信息
     */
    public static Map<Long, CommissionPersonBo> getPersonBaseInfo(Set<Long> personIdSet) {
        Map<Long, CommissionPersonBo> resultMap = new HashMap<>(16);
        List<Long> list = new ArrayList<>(personIdSet);
        // One batched remote call for all ids; an empty or null result returns the empty map.
        List<Map<String, Object>> personInfoMap = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonInfos", new Object[]{list});
        if (CollectionUtils.isEmpty(personInfoMap)) {
            return resultMap;
        }
        personInfoMap.forEach(map -> {
            Object personId = map.get("id");
            // The row id is parsed from its string form; a row without an id throws.
            long longPersonId = Long.parseLong(personId.toString());
            // Reuses an existing object when the service returns the same person twice, so later
            // values overwrite earlier ones.
            CommissionPersonBo commissionPersonBo = resultMap.get(longPersonId);
            if (null == commissionPersonBo) {
                commissionPersonBo = new CommissionPersonBo();
            }

            // Missing text fields become "", so name, gender, folk and number setters are called
            // for every row, folk filling the nation field.
            Object name = map.get("name") == null ? "" : map.get("name");
            Object gender = map.get("gender") == null ? "" : map.get("gender");
            Object number = map.get("number") == null ? "" : map.get("number");
            Object folk = map.get("folk") == null ? "" : map.get("folk");
            Object birthday = map.get("birthday");
            if (null != name) {
                commissionPersonBo.setPersonName(name.toString());
            }
            if (null != gender) {
                commissionPersonBo.setPersonGender(gender.toString());
            }
            if (null != folk) {
                commissionPersonBo.setNation(folk.toString());
            }
            if (null != number) {
                commissionPersonBo.setNumber(number.toString());
            }
            // Birthday is set only when present and must be a Date; it is stored as year and month
            // text from getCommonDate.
            if (null != birthday) {
                Date birth = (Date) birthday;
                String strBirthDay = getCommonDate(birth);
                commissionPersonBo.setBirthDay(strBirthDay);
            }
            resultMap.put(longPersonId, commissionPersonBo);
        });
        return resultMap;

    }

    /**
     * Formats a date as localized year-month text by splitting the formatted date on hyphens.
     */
    public static String getCommonDate(Date date) {
        String publishDateStr = DateUtils.formatDate(date);
        String[] split = publishDateStr.split("-");
        // The first two hyphen-separated pieces fill {0} and {1} of the resource template; a
        // formatted string with fewer than two pieces makes the index step throw.
        return ResManager.loadKDString("{0}年{1}月", "AppointExternalService_1", "sihc-soebs-business", new Object[]{split[0], split[1]});
    }

    /**
     * Builds a person-keyed map holding only the highest-education value, taken from the batched
     * remote education attachments.
     */
    public static Map<Long, CommissionPersonBo> getEducationInfoList(Set<Long> personIdSet) {
        Map<Long, CommissionPersonBo> resultMap = new HashMap<>(16);
        List<Long> list = new ArrayList<>(personIdSet);
        //获取学历信息
        List<Map<String, Object>> maps = getAttachInfoFromHrpi("hrpi_pereduexp", list);

        maps.forEach(map -> {
            // Only rows flagged with the string "1" are used; a person with no flagged row is
            // absent from the result.
            if ("1".equals(map.get("ishighestdegree"))) {
                String education = map.get("education") == null ? "" : map.get("education").toString();
                // A missing person_id groups the row under key 0; several flagged rows for one
                // person leave the last one's education.
                long personId = map.get("person_id") == null ? 0 : Long.parseLong(map.get("person_id").toString());
                CommissionPersonBo commissionPersonBo = resultMap.get(personId);
                if (null == commissionPersonBo) {
                    commissionPersonBo = new CommissionPersonBo();
                }
                commissionPersonBo.setHighLeve(education);
                resultMap.put(personId, commissionPersonBo);
            }
        });
        return resultMap;
    }

    /**
     * Same shape as getEducationInfoList but for political status, using every region row; the
     * last row per person wins and a missing status becomes "".
     */
    public static Map<Long, CommissionPersonBo> getPoliticInfoList(Set<Long> personIdSet) {
        Map<Long, CommissionPersonBo> resultMap = new HashMap<>(16);
        List<Long> list = new ArrayList<>(personIdSet);
        //获取政治面貌信息
        List<Map<String, Object>> maps = getAttachInfoFromHrpi("hrpi_perregion", list);
        maps.forEach(map -> {
            String politicalStatus = map.get("politicalstatus") == null ? "" : map.get("politicalstatus").toString();
            long personId = map.get("person_id") == null ? 0 : Long.parseLong(map.get("person_id").toString());
            CommissionPersonBo commissionPersonBo = resultMap.get(personId);
            if (null == commissionPersonBo) {
                commissionPersonBo = new CommissionPersonBo();
            }
            commissionPersonBo.setPolitic(politicalStatus);
            resultMap.put(personId, commissionPersonBo);
        });
        return resultMap;
    }

    public static List<Map<String, Object>> getAttachInfoFromHrpi(String attachmentMark, List<Long> personIdList) {
        // The filter "1=1" puts no restriction on the attachment rows, so all attachments of the
        // given entity for the listed persons are returned.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listBatchPersonAttachs", new Object[]{
                personIdList, QFilter.of("1=1"), attachmentMark});
    }

    public static List<Map<String, Object>> getAttachInfoFromHrpiByFilter(String attachmentMark, List<Long> personIdList, QFilter qFilter) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listBatchPersonAttachs", new Object[]{
                personIdList, qFilter, attachmentMark});
    }

    /**
     * 根据人员获取学历信息
     */
    public static List<Map<String, Object>> getEducationalInfo(Long personId) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonAttachs", new Object[]{
                personId, "hrpi_pereduexp"});
    }


    /**
     * Despite the plural name, one person id is placed in the "in" filter; returns previous work
     * experience rows with their dates, unit and position.
     */
    public static DynamicObject[] listPreWorkExp(Long personIds) {
        QFilter qFilter = new QFilter("person", QCP.in, personIds);
        return (DynamicObject[]) (DynamicObject[]) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonSyncService", "listFieldsFilterInfo", new Object[]{
                "startdate,enddate,unitname,position", qFilter, "hrpi_preworkexp"});
    }

    //家庭成员信息
    public static List<Map<String, Object>> getFamilyMember(Long personId) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonAttachs", new Object[]{
                personId, "hrpi_familymemb"});
    }

    //资质证书信息
    public static List<Map<String, Object>> getPerCre(Long personId) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonAttachs", new Object[]{
                personId, "hrpi_percre"});
    }

    //职称信息
    public static List<Map<String, Object>> getPerProTitle(Long personId) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonAttachs", new Object[]{
                personId, "hrpi_perprotitle"});
    }

    /**
     * 获取 岗位信息
     */
    public static DynamicObject getPositionInfo(long employeeId) {
        // A new helper is built on each call; returns the current, effective job relation of the
        // employee or null.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_empjobrel");
        QFilter qFilterPersonId = new QFilter("employee", "=", employeeId);
        QFilter qFilterIsCurrentVersion = new QFilter("iscurrentversion", "=", "1");
        QFilter qFilterDataStatus = new QFilter("datastatus", "=", "1");
        QFilter[] qFilters = new QFilter[]{qFilterPersonId, qFilterIsCurrentVersion, qFilterDataStatus};
        String selectFiled = "job,joblevel,jobgrade,jobclass,jobfamily,jobseq";
        DynamicObject result = helper.queryOne(selectFiled, qFilters);
        logger.info("AppointExternalService-->getPositionInfo-->result:{}", result);
        return result;
    }

    /**
     * 获取 专业
     */
    public static DynamicObject getCafile(long personId) {
        // Reads the speciality of a person's current-version record in the soecs_cafilenontsprop
        // entity; null when there is none.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soecs_cafilenontsprop");
        QFilter qFilterPersonId = new QFilter("person", "=", personId);
        QFilter qFilterIsCurrentVersion = new QFilter("iscurrentversion", "=", "1");
        QFilter[] qFilters = new QFilter[]{qFilterPersonId, qFilterIsCurrentVersion};
        String selectFiled = "speciality";
        DynamicObject result = helper.queryOne(selectFiled, qFilters);
        logger.info("AppointExternalService-->getCafile-->result:{}", result);
        return result;
    }

    //人员区域信息
    public static List<Map<String, Object>> getPerRegionList(Long personId) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonAttachs", new Object[]{
                personId, "hrpi_perregion"});
    }

    //奖惩记录
    public static List<Map<String, Object>> getPerRecord(Long personId) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listPersonAttachs", new Object[]{
                personId, "hrpi_perrprecord"});
    }

    public static List<Map<String, Object>> listEmpPosOrgRel(Long personId) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIPersonService", "listEmpposorgrels", new Object[]{
                personId});
    }

    /**
     * Completes the workflow task currently attached to an activity instance, acting as the given
     * user.
     */
    public static void completeWorkFlowTask(Long actInsId, Long userId, String decOptionNumber, String auditMessage, Map<String, Object> variables) {
        DynamicObject actInsInfo = getActivityInsById("wfcurtaskid", actInsId);
        // Task id 0 is used when the activity instance is not found; the lookup with that id then
        // decides whether anything is completed.
        Long taskId = null != actInsInfo ? actInsInfo.getLong("wfcurtaskid") : 0L;
        // A null or zero user id falls back to the user of the current request.
        if (userId == null || userId.compareTo(0L) == 0) {
            userId = RequestContext.get().getCurrUserId();
        }
        try {
            TaskInfo taskInfo = WorkflowServiceHelper.findTaskById(taskId);
            logger.info(MessageFormat.format("AppointExternalService find taskInfo ? {0} ,actInsId is {1},taskId is {2}", taskInfo, actInsId, taskId));
            // The task is completed only when the lookup finds it; otherwise nothing happens
            // beyond the log line.
            if (taskInfo != null) {
                WorkflowServiceHelper.completeTask(taskId, userId, decOptionNumber, auditMessage, variables);
            }
        } catch (Exception exp) {
            // Any failure is logged with the task and activity ids and not rethrown, so callers
            // get no signal that completion failed.
            logger.error(String.format("AppointExternalService taskId : %d actInsId: %d", taskId, actInsId), exp);
        }
    }

    /**
     * Loads one activity instance by id; a non-empty selectProperties replaces the default field
     * list, otherwise all listed fields are selected.
     */
    private static DynamicObject getActivityInsById(String selectProperties, Long activityInsId) {
        String selector = "applier,bizbillid,biznum,bizkey,bindbizbillid,bindbiznum,bindbizkey,bindinglayoutid,actthemestr,taskstatus,createtime,wfcurtaskid,wfprocessinsid,wfprocessdefinitionid,actscheme,schemenumber,schemeversion,activity,handletime,handlers,wfnode";
        if (HRStringUtils.isNotEmpty(selectProperties)) {
            selector = selectProperties;
        }
        HRBaseServiceHelper insHelper = new HRBaseServiceHelper("hrcs_activityins");
        return insHelper.queryOne(selector, new QFilter[]{new QFilter("id", "=", activityInsId)});
    }

    public static DynamicObject queryPositionById(String selectProperties, Object pkValue) {
        return POSITION_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", pkValue)});
    }

    public static DynamicObject queryJobById(String selectProperties, Object pkId) {
        return JOB_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", pkId)});
    }

    /**
     * True only when the job sequence exists and its standard sequence id equals 1010L, the value
     * queryManageJob filters on.
     */
    public static boolean isJobManager(Object pkId) {
        DynamicObject seqDynamic = JOB_SEQ_HELPER.queryOne("standardjobseq", new QFilter[]{new QFilter("id", "=", pkId)});
        if (null == seqDynamic) {
            return false;
        }
        return 1010L == seqDynamic.getLong("standardjobseq.id");
    }

    public static DynamicObject queryStdPositionById(String selectProperties, Object pkId) {
        return STD_POSITION_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", pkId)});
    }

    /**
     * True only when the position type exists and its ismanagetype value is the string "1"; a
     * missing row gives false.
     */
    public static boolean isManager(Object pkId) {
        DynamicObject dynamicObject = TYPE_HELPER.queryOne("ismanagetype", new QFilter[]{new QFilter("id", "=", pkId)});
        if (null == dynamicObject) {
            return false;
        }
        return "1".equals(dynamicObject.getString("ismanagetype"));
    }

    /**
     * Delegates ID-number validation to the platform identity service, passing null, the region
     * code "CN01" and the number.
     */
    public static boolean validateIdNumber(String idNumber) {
        Object resultObj = DispatchServiceHelper.invokeBOSService("bos", "IIdentityService", "validIdentityCardNo", new Object[]{null, "CN01",
                idNumber});
        // The result is serialized to Base64 and read back so it can be treated as a plain map.
        Map<String, Object> result = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(SerializationUtils.serializeToBase64(resultObj));
        // The map must contain isSuccess; its string form is parsed, so any text other than "true"
        // (ignoring case) gives false.
        return Boolean.parseBoolean(result.get("isSuccess").toString());
    }

    //新增或更新任免履历
    public static Map<String, Object> insertOrUpdateAppointRemoveRel(Map<String, Object> param) {
        // Logs the request and the remote result around the single insert-or-update call for the
        // appointment/removal record.
        logger.info("AppointExternalService insertOrUpdateAppointRemoveRel param:{}", param);
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIEmployeeService", "insertOrUpdateAppointRemoveRel", new Object[]{
                param});
        logger.info("AppointExternalService insertOrUpdateAppointRemoveRel result:{}", result);
        return result;
    }


}
