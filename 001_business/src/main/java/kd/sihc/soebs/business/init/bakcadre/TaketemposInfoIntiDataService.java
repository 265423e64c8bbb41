/*
 * Validates imported temporary-post rows for reserve cadres and writes the rows that pass into the
 * hrpi_taketemposinfo entity. Each row is first tied to a current employee by employee number and
 * work start date, and that employee must have an effective reserve-cadre file. Then the unit
 * type, post pattern, post type and dates are checked against each other and against master data.
 * Failures are recorded per row id in the shared init output parameter. save relies on this: it
 * runs validation first, keeps only rows with no recorded entry, looks up their references again
 * and submits them as one history-version batch.
 */
package kd.sihc.soebs.business.init.bakcadre;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.init.AbstractInitDomainDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.init.InitInParam;
import kd.hr.hbp.common.init.InitOutMessage;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;

import org.apache.commons.lang3.StringUtils;

/**
 * Works inside the init framework through validate and save, which read the same row list from
 * getInfoWithMap and report through getInitOutParam.
 */
public class TaketemposInfoIntiDataService extends AbstractInitDomainDataService {

    private static Log LOG = LogFactory.getLog(TaketemposInfoIntiDataService.class);
    /**
     * Employee repository, queried by queryEmployee during both validation and save.
     */
    private static final HRBaseServiceHelper REPOSITORY_EMPLOYEE = HRBaseServiceHelper.create("hrpi_employee");
    /**
     * Repository for temporary-post types, looked up by number alone with no status or version
     * filter.
     */
    private static final HRBaseServiceHelper REPOSITORY_TTAKEPOSTYPE = HRBaseServiceHelper.create("hbss_ttakepostype");

    /**
     * Runs only the business checks and writes nothing; messages stay in the init output
     * parameter, keyed by row id.
     */
    @Override
    public void validate() {
        this.businessValidate();
    }

    /**
     * 后备干部挂职信息导入业务校验
     *
     */
    private void businessValidate() {
        // The "data" entry holds the rows being imported, each a field map whose "id" must be a
        // Long, or the cast on the next lines fails.
        Map<String, Object> map = this.getInfoWithMap();
        List<Map<String, Object>> result = (List) map.get("data");
        for (Map<String, Object> stringObjectMap : result) {
            // The row id keys every message. Each failing check ends with continue, so at most the
            // first failure of a row is reported.
            Long key = (Long) stringObjectMap.get("id");
            // Employee number and work start date are both needed to find the employee. If either
            // is blank, the row is reported as a missing person without any query.
            if (!HRObjectUtils.isEmpty(stringObjectMap.get("workstartdate")) && !HRObjectUtils.isEmpty(stringObjectMap.get("number"))) {
                // A work start date that cannot be parsed throws from queryEmployee and stops the
                // whole validation instead of marking this row.
                DynamicObject[] employeeArr = queryEmployee(stringObjectMap);
                if (ArrayUtils.isEmpty(employeeArr)) {
                    this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("人员不存在", "CadreFileInitDataService_2", "sihc-soebs-business"));
                    continue;
                }
                // When several employees match, only the first is used for the reserve-cadre file
                // check.
                List<DynamicObject> employeeList = Arrays.asList(employeeArr);
                //查询人员是否有生效的后备干部档案
                DynamicObject[] bakcadrefile = BakCadreFileService.queryEffectBakCadreFileByPerson(
                        Long.valueOf(employeeList.get(0).getLong("id")));
                if (ArrayUtils.isEmpty(bakcadrefile)) {
                    this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("没有生效的后备干部档案", "HelpBuildInfoIntiDataService_0", "sihc-soebs-business"));
                    continue;
                }
            } else {
                this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("人员不存在", "CadreFileInitDataService_2", "sihc-soebs-business"));
                continue;
            }
            /**
             * 挂职单位类型：信息校验
             */
            if (!HRObjectUtils.isEmpty(stringObjectMap.get("ttpunittype"))) {
                // Unit-type checks run only when ttpunittype is filled; a blank value goes
                // straight to the type and date checks.
                String ttpunitType = stringObjectMap.get("ttpunittype").toString();
                // Only "0" selects the in-system path; any other filled value is treated as
                // outside the system.
                if ("0".equals(ttpunitType)) {//系统内
                    //挂职部门
                    if (HRObjectUtils.isEmpty(stringObjectMap.get("ttpdep"))) {
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("挂职单位类型选择系统内时，部门（系统内）不能为空", "TaketemposInfoIntiDataService_1", "sihc-soebs-business"));
                        continue;
                    }
                    // The department number must resolve to a current, enabled, initialised admin
                    // org, and the loaded org is reused below for the position checks.
                    DynamicObject ttpdep = queryDynByIdentifier("haos_adminorghr", stringObjectMap.get("ttpdep").toString());
                    if (HRObjectUtils.isEmpty(ttpdep)) {
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写挂职部门（系统内）不存在，请重新核对引入表与系统数据",
                                "TaketemposInfoIntiDataService_0", "sihc-soebs-business"));
                        continue;
                    }
                    //任岗模式
                    if (HRObjectUtils.isEmpty(stringObjectMap.get("postpattern"))) {
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("挂职单位类型选择系统内时，任岗模式不能为空", "TaketemposInfoIntiDataService_16", "sihc-soebs-business"));
                        continue;
                    }
                    String postpattern = stringObjectMap.get("postpattern").toString();
                    // "0" is standard position and "1" is position; any other value means job.
                    // Each mode requires its own field and rejects the other two.
                    if ("0".equals(postpattern)) {//标准岗位
                        //担任标准岗位
                        if (HRObjectUtils.isEmpty(stringObjectMap.get("stposition"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择标准岗位时，担任标准岗位不能为空",
                                    "RotationInfoIntiDataService_4", "sihc-soebs-business"));
                            continue;
                        }
                        // The standard position is resolved by number first, so an unknown number
                        // is reported before the department match is tried.
                        DynamicObject stposition = queryDynByIdentifier("hbpm_stposition", stringObjectMap.get("stposition").toString());
                        if (HRObjectUtils.isEmpty(stposition)) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写标准岗位不存在，请重新核对引入表与系统数据",
                                    "RotationInfoIntiDataService_3", "sihc-soebs-business"));
                            continue;
                        }
                        // Membership is decided by comparing the standard position's boid with the
                        // ids the standard-position service returns for this department. If the
                        // service returns nothing, every standard position is rejected.
                        List<Long> stpositionIdList = this.getStandardPositionIds(ttpdep.getLong("id"));
                        if (!stpositionIdList.contains(stposition.getLong("boid"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("当前部门下并未找到此标准岗位，请重新核对系统与引入表数据",
                                    "RotationInfoIntiDataService_2", "sihc-soebs-business"));
                            continue;
                        }
                        //担任岗位
                        if (!HRObjectUtils.isEmpty(stringObjectMap.get("position"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择标准岗位时，不可填写担任岗位",
                                    "RotationInfoIntiDataService_5", "sihc-soebs-business"));
                            continue;
                        }
                        //担任职位
                        if (!HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择标准岗位时，不可填写担任职位",
                                    "RotationInfoIntiDataService_6", "sihc-soebs-business"));
                            continue;
                        }
                    } else if ("1".equals(postpattern)) {//岗位
                        //担任岗位
                        if (HRObjectUtils.isEmpty(stringObjectMap.get("position"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择岗位时，担任岗位不能为空",
                                    "RotationInfoIntiDataService_9", "sihc-soebs-business"));
                            continue;
                        }
                        // The position must exist as current, enabled master data before its
                        // department is compared.
                        DynamicObject position = queryDynByIdentifier("hbpm_positionhr", stringObjectMap.get("position").toString());
                        if (HRObjectUtils.isEmpty(position)) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写岗位不存在，请重新核对引入表与系统数据",
                                    "RotationInfoIntiDataService_8", "sihc-soebs-business"));
                            continue;
                        }
                        // A position matches only when its adminorg id equals the resolved
                        // department id exactly, so positions under other org units are rejected.
                        if (position.getLong("adminorg.id") != ttpdep.getLong("id")) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("当前部门下并未找到此岗位，请重新核对系统与引入表数据",
                                    "RotationInfoIntiDataService_7", "sihc-soebs-business"));
                            continue;
                        }
                        //担任标准岗位
                        if (!HRObjectUtils.isEmpty(stringObjectMap.get("stposition"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择岗位时，不可填写担任标准岗位",
                                    "RotationInfoIntiDataService_10", "sihc-soebs-business"));
                            continue;
                        }
                        //担任职位
                        if (!HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择岗位时，不可填写担任职位",
                                    "RotationInfoIntiDataService_11", "sihc-soebs-business"));
                            continue;
                        }
                    } else {
                        //担任职位
                        if (HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择职位时，担任职位不能为空",
                                    "RotationInfoIntiDataService_13", "sihc-soebs-business"));
                            continue;
                        }
                        // Resolves the job number against hbjm_jobhr with the same status and
                        // version filter as the other lookups.
                        DynamicObject stposition = queryDynByIdentifier("hbjm_jobhr", stringObjectMap.get("job").toString());
                        if (HRObjectUtils.isEmpty(stposition)) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写职位不存在，请重新核对引入表与系统数据",
                                    "RotationInfoIntiDataService_12", "sihc-soebs-business"));
                            continue;
                        }
                        //担任标准岗位
                        if (!HRObjectUtils.isEmpty(stringObjectMap.get("stposition"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择职位时，不可填写担任标准岗位",
                                    "RotationInfoIntiDataService_14", "sihc-soebs-business"));
                            continue;
                        }
                        //担任岗位
                        if (!HRObjectUtils.isEmpty(stringObjectMap.get("position"))) {
                            this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择职位时，不可填写担任岗位",
                                    "RotationInfoIntiDataService_15", "sihc-soebs-business"));
                            continue;
                        }
                    }
                    //系统外字段：不可填写
                    if (!this.isEmpty(stringObjectMap.get("ttpcomptext")) || !this.isEmpty(stringObjectMap.get("ttpdeptext")) || !this.isEmpty(stringObjectMap.get("positiontext"))) {
                        // The outside-system text fields are tested with the local isEmpty, which
                        // also treats a multilingual value with no text for the current language
                        // as empty.
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("挂职单位类型选择系统内时，仅可填写系统内字段",
                                "TaketemposInfoIntiDataService_17", "sihc-soebs-business"));
                        continue;
                    }
                } else { //系统外 挂职公司（系统外）不能为空   挂职部门（系统外）不能为空   担任岗位/职位（系统外）不能为空
                    //挂职公司（系统外）
                    if (this.isEmpty(stringObjectMap.get("ttpcomptext"))) {
                        // Outside the system, company, department and position text are all
                        // required. They are checked in that order, so only the first missing one
                        // is reported.
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("挂职单位类型选择系统外时，挂职公司（系统外）不能为空",
                                "TaketemposInfoIntiDataService_18", "sihc-soebs-business"));
                        continue;
                    }
                    //挂职部门（系统外）
                    if (this.isEmpty(stringObjectMap.get("ttpdeptext"))) {
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("挂职单位类型选择系统外时，挂职部门（系统外）不能为空",
                                "TaketemposInfoIntiDataService_19", "sihc-soebs-business"));
                        continue;
                    }
                    //担任岗位/职位（系统外）
                    if (this.isEmpty(stringObjectMap.get("positiontext"))) {
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("挂职单位类型选择系统外时，担任岗位/职位不能为空",
                                "TaketemposInfoIntiDataService_20", "sihc-soebs-business"));
                        continue;
                    }
                    //挂职部门（系统内）、任岗模式、担任岗位、担任标准岗位、担任职位需为空
                    if (!HRObjectUtils.isEmpty(stringObjectMap.get("ttpdep")) || !HRObjectUtils.isEmpty(stringObjectMap.get("postpattern")) ||
                            !HRObjectUtils.isEmpty(stringObjectMap.get("position")) || !HRObjectUtils.isEmpty(stringObjectMap.get("stposition")) ||
                            !HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                        // Any filled in-system field, postpattern included, makes an
                        // outside-system row invalid.
                        this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("挂职单位类型选择系统外时，仅可填写系统外字段",
                                "TaketemposInfoIntiDataService_21", "sihc-soebs-business"));
                        continue;
                    }
                }
            }
            //挂职类型
            if (!HRObjectUtils.isEmpty(stringObjectMap.get("ttptype"))) {
                // The post type is checked only when filled, and the lookup matches on number
                // alone.
                DynamicObject[] qhbtype = queryTtptype(stringObjectMap);
                if (ArrayUtils.isEmpty(qhbtype)) {
                    this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写挂职类型不存在，请重新核对引入表与系统数据",
                            "TaketemposInfoIntiDataService_22", "sihc-soebs-business"));
                    continue;
                }
            }

            // Runs for every row that got this far; as the last check it needs no continue.
            if (!this.validateStartEndDate(stringObjectMap)) {
                this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("开始日期需早于结束日期，请核对引入表数据", "CadreFileInitDataService_2", "sihc-soebs-business"));
            }
        }
    }

    /**
     * 查询相关信息
     *
     * @param serviceHelper 实体标识
     * @param identifier    编码
     * @return 相关信息
     */
    private DynamicObject queryDynByIdentifier(String serviceHelper, String identifier) {
        // Creates a helper for the given entity on each call and loads one record by number,
        // limited to data status 1, init status 2, current version and enabled. Validation treats
        // an empty result as not found, while businessSave uses the result directly.
        HRBaseServiceHelper hrBaseServiceHelper = HRBaseServiceHelper.create(serviceHelper);
        QFilter qFilter = new QFilter("datastatus", "=", "1")
                .and("number", "=", identifier)
                .and("initstatus", "=", "2")
                .and("iscurrentversion", "=", "1")
                .and("enable", "=", "1");
        return hrBaseServiceHelper.loadDynamicObject(new QFilter[]{qFilter});
    }

    private DynamicObject[] queryTtptype(Map<String, Object> stringObjectMap) {
        // The raw cell value is passed as the number without conversion.
        QFilter qTtptype = new QFilter("number", "=", stringObjectMap.get("ttptype"));
        DynamicObject[] result = REPOSITORY_TTAKEPOSTYPE.query(qTtptype.toArray());
        return result;
    }

    /**
     * 通过工号和入职日期查询人员信息
     */
    private DynamicObject[] queryEmployee(Map<String, Object> stringObjectMap) {
        // String.valueOf turns a null number into the text "null"; callers reach this only after
        // checking that the number is filled.
        String number = String.valueOf(stringObjectMap.get("number"));
        Date workstartdate;
        try {
            // Parse failures are rethrown unchecked, so one bad date ends the whole validate or
            // save call.
            workstartdate = HRDateTimeUtils.parseDate(stringObjectMap.get("workstartdate").toString());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // Matches current-version employees with business status 1 whose employee number and start
        // date both equal the row's values. Callers read id and person.id from the results.
        QFilter qEmployee = new QFilter("businessstatus", "=", "1")
                .and("iscurrentversion", "=", "1")
                .and("empnumber", "=", number)
                .and("startdate", "=", workstartdate);
        DynamicObject[] results = REPOSITORY_EMPLOYEE.query("person,empnumber,startdate", qEmployee.toArray());
        return results;
    }

    /**
     * 获取业务校验正确的数据
     */
    private List<Map<String, Object>> getSuccessData() {
        // Depends on businessValidate having run on the same instance. A row is kept only if its
        // id has no entry in the init output data, so any entry for that id drops it.
        Map<String, Object> infoWithMap = this.getInfoWithMap();
        List<Map<String, Object>> data = (List) infoWithMap.get("data");
        Map<Long, InitOutMessage> initOutMessageMap = this.getInitOutParam().getData();
        // Example: if rows 1, 2 and 3 exist and only row 2 got a message, rows 1 and 3 are
        // returned.
        data = data.stream().filter((info) -> {
            long id = (Long) info.get("id");
            return !initOutMessageMap.containsKey(id);
        }).collect(Collectors.toList());
        return data;
    }

    /**
     * Validation runs again before saving so that the success filter sees messages for the current
     * rows.
     */
    public void save() {
        this.businessValidate();
        this.businessSave();
    }

    private void businessSave() {
        // Each surviving row becomes one new entity object. References are looked up again by
        // number rather than taken from validation.
        List<Map<String, Object>> successData = this.getSuccessData();
        HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create("hrpi_taketemposinfo");
        List<DynamicObject> dynamicObjects = Lists.newArrayListWithCapacity(successData.size());
        InitInParam initInParam = this.getInitInParam();
        for (Map<String, Object> successDatum : successData) {
            DynamicObject[] employee = queryEmployee(successDatum);
            DynamicObject[] hbtype = queryTtptype(successDatum);
            // Starts from an empty object of the target entity and copies dates, type, unit type,
            // employee, person and description into it.
            DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject();
            dynamicObject.set("startdate", successDatum.get("startdate"));
            dynamicObject.set("enddate", successDatum.get("enddate"));
            // Takes the first matching type and the first matching employee. Validation has
            // already ensured that an employee exists and, when a type was given, that the type
            // exists.
            dynamicObject.set("ttptype", Arrays.asList(hbtype).get(0).getLong("id"));
            dynamicObject.set("ttpunittype", successDatum.get("ttpunittype"));
            dynamicObject.set("employee", Arrays.asList(employee).get(0).getLong("id"));
            // person comes from the employee's person reference, not from the row.
            dynamicObject.set("person", Arrays.asList(employee).get(0).getLong("person.id"));
            dynamicObject.set("description", successDatum.get("description"));

            // The in-system branch stores ids resolved from numbers and takes the company from the
            // department; the outside branch stores only the free text.
            if ("0".equals(successDatum.get("ttpunittype").toString())) {//系统内
                //挂职部门
                DynamicObject ttpdep = queryDynByIdentifier("haos_adminorghr", successDatum.get("ttpdep").toString());
                // ttpcomp is never read from the row; it is the company of the resolved
                // department.
                dynamicObject.set("ttpcomp", ttpdep.getLong("company.id"));
                dynamicObject.set("ttpdep", ttpdep.getLong("id"));

                //任岗模式
                dynamicObject.set("postpattern", successDatum.get("postpattern"));
                // Exactly one of stposition, position or job is filled, matching the post pattern
                // chosen in validation.
                if ("0".equals(successDatum.get("postpattern").toString())) {//标准岗位
                    //担任标准岗位
                    DynamicObject stposition = queryDynByIdentifier("hbpm_stposition", successDatum.get("stposition").toString());
                    dynamicObject.set("stposition", stposition.getLong("id"));
                } else if ("1".equals(successDatum.get("postpattern").toString())) {//岗位
                    DynamicObject position = queryDynByIdentifier("hbpm_positionhr", successDatum.get("position").toString());
                    dynamicObject.set("position", position.getLong("id"));
                } else {
                    DynamicObject job = queryDynByIdentifier("hbjm_jobhr", successDatum.get("job").toString());
                    dynamicObject.set("job", job.getLong("id"));
                }
            } else {//系统外
                //挂职公司、部门、岗位（系统外）
                dynamicObject.set("ttpcomptext", successDatum.get("ttpcomptext"));
                dynamicObject.set("ttpdeptext", successDatum.get("ttpdeptext"));
                dynamicObject.set("positiontext", successDatum.get("positiontext"));
            }
            // Marks each record as init-imported, with the batch number and init status 2, the
            // same status queryDynByIdentifier requires of master data.
            dynamicObject.set("initdatasource", "1");
            dynamicObject.set("initbatch", initInParam.getBatchNumber());
            dynamicObject.set("initstatus", "2");
            dynamicObjects.add(dynamicObject);
        }
        // When no row passed validation, nothing is sent.
        if (dynamicObjects.size() > 0) {
            // All records go in one history-model call under the no-time save-version operation,
            // effective immediately and with the atomic-transaction flag set.
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setHisDyns(dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]));
            hisVersionParamBo.setEffImmediately(Boolean.TRUE);
            hisVersionParamBo.setAtomicTrans(Boolean.TRUE);
            hisVersionParamBo.setEntityNumber("hrpi_taketemposinfo");
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            hisVersionParamBo.setEventId(null);
            // The response code and record count are logged before the code is checked.
            HisResponse<VersionChangeRespData> response = HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
            LOG.info("BatchSaveRemoveRec Result {},Size:{}", response.getCode(), dynamicObjects.size());
            // Any response code other than "200" raises a business exception for the whole batch.
            if (!"200".equals(response.getCode())) {
                throw new KDBizException(ResManager.loadKDString("业务数据写入异常！", "HRPICommonInitService_0", "sihc-soebs-business"));
            }
        }
    }

    /**
     * Returns ids of the standard positions that the standard-position service lists for one org.
     * A null response, or a code that is not Integer 200, gives an empty list.
     */
    public static List<Long> getStandardPositionIds(Long orgId) {
        List<Long> standardPositionIds = new ArrayList<>(10);
        Map<String, Object> standardPositionByOrg = queryStandardPositionByOrg(Collections.singletonList(orgId));
        // The code is compared as an Integer, so a code of another type, such as the String "200",
        // counts as failure.
        if (standardPositionByOrg != null && new Integer(200).equals(standardPositionByOrg.get("code"))) {
            List<Map<String, Object>> data = (List<Map<String, Object>>) standardPositionByOrg.get("data");
            data.stream().forEach((m) -> {
                // Each data entry may carry a standardPositions list. Entries without one are
                // skipped, and ids from all lists are merged with duplicates kept.
                List<DynamicObject> standardPositions = (List<DynamicObject>) m.get("standardPositions");
                if (standardPositions != null) {
                    standardPositions.stream().forEach((stpos) -> {
                        standardPositionIds.add(stpos.getLong("id"));
                    });
                }
            });
        }

        return standardPositionIds;
    }

    public static Map<String, Object> queryStandardPositionByOrg(List<Long> orgIdList) {
        // Calls IStandardPositionQueryService of the hbpm app in the hrmp cloud through
        // HRMServiceHelper, passing the org id list as the single argument, and returns the raw
        // response map.
        return (Map) HRMServiceHelper.invokeBizService("hrmp", "hbpm", "IStandardPositionQueryService",
                "queryStandardPositionByOrg", new Object[]{orgIdList});
    }


    /**
     * Returns false only when both dates are present and the start is after the end. Equal dates
     * or a missing date pass. Example: start on day 10 and end on day 5 fails; start and end both
     * on day 5 passes.
     */
    private boolean validateStartEndDate(Map<String, Object> stringObjectMap) {
        if (!HRObjectUtils.isEmpty(stringObjectMap.get("startdate")) && !HRObjectUtils.isEmpty(stringObjectMap.get("enddate"))) {
            // Both cells must already hold Date objects; any other type fails the cast.
            Date startDate = (Date) stringObjectMap.get("startdate");
            Date endDate = (Date) stringObjectMap.get("enddate");
            if (!startDate.before(endDate) && !startDate.equals(endDate)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Emptiness test for text cells that may be plain or multilingual. Null is empty, and an
     * OrmLocaleValue or Map is empty when its text for the current language is null or empty.
     * Anything else, an empty String included, counts as filled.
     */
    private boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof OrmLocaleValue) {
            String localeValue = ((OrmLocaleValue) obj).getLocaleValue();
            return StringUtils.isEmpty(localeValue);
        } else if (obj instanceof Map) {
            Map map = (Map) obj;
            // The map is keyed by the current language code from Lang.get(), so text stored only
            // under other languages counts as empty.
            String localeValue = Objects.toString(map.get(Lang.get().toString()), null);
            return StringUtils.isEmpty(localeValue);
        }
        return false;
    }

}
