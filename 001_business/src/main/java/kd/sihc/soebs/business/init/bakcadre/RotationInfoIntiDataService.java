/*
 * Checks imported rotation rows for reserve cadre files and then saves the rows that passed as
 * history-model versions of hrpi_rotationinfo. Both validate() and save() run businessValidate,
 * which reads the rows from the "data" list of getInfoWithMap() and records at most one error per
 * row id through getInitOutParam().addErrorMsg. getSuccessData keeps only the rows that have no
 * message in that shared error map. businessSave then looks up the employee, rotation type and
 * referenced organization, position or job again by number, and submits all rows in a single
 * history-version call. Because the error map is the only link between the two phases, validation
 * must run before saving in the same call.
 */
package kd.sihc.soebs.business.init.bakcadre;

import com.alibaba.fastjson.JSON;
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
 * 后备干部档案导入,轮岗信息
 */
public class RotationInfoIntiDataService extends AbstractInitDomainDataService {

    /**
     * Logs the out-of-system text values when an in-system row fills them, and logs the result
     * code of the batch save.
     */
    private static Log LOG = LogFactory.getLog(RotationInfoIntiDataService.class);
    /**
     * Employee repository, searched by employee number and work start date in queryEmployee.
     */
    private static final HRBaseServiceHelper REPOSITORY_EMPLOYEE =
            HRBaseServiceHelper.create("hrpi_employee");

    /**
     * Rotation type repository, searched only by number, both during validation and again during
     * save.
     */
    private static final HRBaseServiceHelper REPOSITORY_ROTATIONTYPE =
            HRBaseServiceHelper.create("hbss_rotationtype");

    /**
     * Only records per-row errors in the init output parameter and writes nothing.
     */
    @Override
    public void validate() {
        businessValidate();
    }

    /**
     * Checks rows in this order: employee, effective cadre file, unit-type fields, rotation type,
     * dates. Every failing check except the final date check adds its message and then continues
     * to the next row, so one call adds at most one message per row.
     */
    private void businessValidate() {
        // Each row is a map whose "id" must be a Long, because it is cast and used as the key for
        // errors. A non-Long id throws ClassCastException and stops the whole pass.
        Map<String, Object> map = getInfoWithMap();
        List<Map<String, Object>> result = (List<Map<String, Object>>) map.get("data");
        for (Map<String, Object> stringObjectMap : result) {
            Long key = (Long) stringObjectMap.get("id");

            // The employee can only be found with both work start date and number, so a row
            // missing either one gets the same "person does not exist" message as an employee that
            // is not found.
            if (!HRObjectUtils.isEmpty(stringObjectMap.get("workstartdate")) && !HRObjectUtils.isEmpty(stringObjectMap.get("number"))) {
                // If workstartdate cannot be parsed, queryEmployee throws a RuntimeException,
                // which ends validation for all rows, not just this one.
                DynamicObject[] employeeArr = queryEmployee(stringObjectMap);
                if (ArrayUtils.isEmpty(employeeArr)) {
                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("人员不存在", "CadreFileInitDataService_2",
                            "sihc-soebs-business",new Object[0]));
                    continue;
                }
                List<DynamicObject> employeeList = Arrays.asList(employeeArr);

                // Only the first matching employee is used, and its id must have an effective
                // reserve cadre file.
                DynamicObject[] bakcadrefile = BakCadreFileService.queryEffectBakCadreFileByPerson(employeeList.get(0).getLong("id"));
                if (ArrayUtils.isEmpty(bakcadrefile)) {
                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("没有生效的后备干部档案", "HelpBuildInfoIntiDataService_0","sihc-soebs-business", new Object[0]));
                    continue;
                }
            } else {
                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("人员不存在", "CadreFileInitDataService_2",
                        "sihc-soebs-business",new Object[0]));
                continue;
            }

            // If rotunittype is empty, this whole block is skipped and neither the in-system nor
            // the out-of-system fields are checked. "0" means in-system, and every other value
            // takes the out-of-system branch.
            if (!HRObjectUtils.isEmpty(stringObjectMap.get("rotunittype"))) {
                String rotunitType = stringObjectMap.get("rotunittype").toString();
                // 轮岗单位类型：选择系统内（系统内：部门 岗位/标准岗位/职务/任岗模式）
                if ("0".equals(rotunitType)) {
                    // The department is kept because the position checks below compare against it,
                    // and it is non-null once this check passes.
                    DynamicObject rotdep = null;
                    if (HRObjectUtils.isEmpty(stringObjectMap.get("rotdep"))) {
                        getInitOutParam().addErrorMsg(key, ResManager.loadKDString("轮岗单位类型选择系统内时，部门（系统内）不能为空", "RotationInfoIntiDataService_1","sihc-soebs-business", new Object[0]));
                        continue;
                    } else {
                        rotdep = queryDynByIdentifier("haos_adminorghr", stringObjectMap.get("rotdep").toString());
                        if (HRObjectUtils.isEmpty(rotdep)) {
                            getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写轮岗部门（系统内）不存在，请重新核对引入表与系统数据", "RotationInfoIntiDataService_0","sihc-soebs-business", new Object[0]));
                            continue;
                        }
                    }
                    if (HRObjectUtils.isEmpty(stringObjectMap.get("postpattern"))) {
                        getInitOutParam().addErrorMsg(key, ResManager.loadKDString("轮岗单位类型选择系统内时，任岗模式不能为空", "RotationInfoIntiDataService_16","sihc-soebs-business", new Object[0]));
                        continue;
                    } else {
                        // From the messages, postpattern "0" means standard position and "1" means
                        // position, and any other value is handled as job. Each mode requires its
                        // own field and forbids the other two.
                        String postpattern = stringObjectMap.get("postpattern").toString();
                        if ("0".equals(postpattern)) {
                            if (HRObjectUtils.isEmpty(stringObjectMap.get("stposition"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择标准岗位时，担任标准岗位不能为空", "RotationInfoIntiDataService_4","sihc-soebs-business", new Object[0]));
                                continue;
                            } else {
                                DynamicObject stposition = queryDynByIdentifier("hbpm_stposition", stringObjectMap.get("stposition").toString());
                                if (HRObjectUtils.isEmpty(stposition)) {
                                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写标准岗位不存在，请重新核对引入表与系统数据", "RotationInfoIntiDataService_3","sihc-soebs-business", new Object[0]));
                                    continue;
                                }
                                // The standard position's boid must be among the standard-position
                                // ids the service returns for this department. For example, if the
                                // department returns [101, 102], a boid of 103 is rejected, and so
                                // is any boid when the service call fails and returns an empty
                                // list.
                                List<Long> stpositionIdList = getStandardPositionIds(rotdep.getLong("id"));
                                if (!stpositionIdList.contains(stposition.getLong("boid"))) {
                                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("当前部门下并未找到此标准岗位，请重新核对系统与引入表数据", "RotationInfoIntiDataService_2","sihc-soebs-business", new Object[0]));
                                    continue;
                                }
                            }
                            if (!HRObjectUtils.isEmpty(stringObjectMap.get("position"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择标准岗位时，不可填写担任岗位", "RotationInfoIntiDataService_5","sihc-soebs-business", new Object[0]));
                                continue;
                            }
                            if (!HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择标准岗位时，不可填写担任职位", "RotationInfoIntiDataService_6","sihc-soebs-business", new Object[0]));
                                continue;
                            }

                        } else if ("1".equals(postpattern)) {
                            if (HRObjectUtils.isEmpty(stringObjectMap.get("position"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择岗位时，担任岗位不能为空", "RotationInfoIntiDataService_9","sihc-soebs-business", new Object[0]));
                                continue;
                            } else {
                                DynamicObject position = queryDynByIdentifier("hbpm_positionhr", stringObjectMap.get("position").toString());
                                if (HRObjectUtils.isEmpty(position)) {
                                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写岗位不存在，请重新核对引入表与系统数据", "RotationInfoIntiDataService_8","sihc-soebs-business", new Object[0]));
                                    continue;
                                }
                                // A position counts as being under the department only when its
                                // adminorg.id is exactly the department id, so a position in a
                                // child organization is rejected.
                                if (position.getLong("adminorg.id") != rotdep.getLong("id")) {
                                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("当前部门下并未找到此岗位，请重新核对系统与引入表数据", "RotationInfoIntiDataService_7","sihc-soebs-business", new Object[0]));
                                    continue;
                                }
                            }
                            if (!HRObjectUtils.isEmpty(stringObjectMap.get("stposition"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择岗位时，不可填写担任标准岗位", "RotationInfoIntiDataService_10","sihc-soebs-business", new Object[0]));
                                continue;
                            }
                            if (!HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择岗位时，不可填写担任职位", "RotationInfoIntiDataService_11","sihc-soebs-business", new Object[0]));
                                continue;
                            }

                        } else {
                            if (HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择职位时，担任职位不能为空", "RotationInfoIntiDataService_13","sihc-soebs-business", new Object[0]));
                                continue;
                            } else {
                                // Despite the variable name, this looks up a job in hbjm_jobhr
                                // using the same filters as the other references.
                                DynamicObject stposition = queryDynByIdentifier("hbjm_jobhr", stringObjectMap.get("job").toString());
                                if (HRObjectUtils.isEmpty(stposition)) {
                                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写职位不存在，请重新核对引入表与系统数据", "RotationInfoIntiDataService_12","sihc-soebs-business", new Object[0]));
                                    continue;
                                }
                            }
                            if (!HRObjectUtils.isEmpty(stringObjectMap.get("stposition"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择职位时，不可填写担任标准岗位", "RotationInfoIntiDataService_14","sihc-soebs-business", new Object[0]));
                                continue;
                            }
                            if (!HRObjectUtils.isEmpty(stringObjectMap.get("position"))) {
                                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("任岗模式选择职位时，不可填写担任岗位", "RotationInfoIntiDataService_15","sihc-soebs-business", new Object[0]));
                                continue;
                            }
                        }
                    }

                    // In-system rows must leave the three out-of-system text fields empty. The
                    // local isEmpty reads multilingual values, so a value counts as filled only
                    // when its current-language text is non-empty.
                    if (!isEmpty(stringObjectMap.get("rotcomptext")) ||
                            !isEmpty(stringObjectMap.get("rotdeptext")) ||
                            !isEmpty(stringObjectMap.get("positiontext"))) {
                        LOG.info("ROTCOMPTEXT is notnull：{};ROTDEPTEXT is notnull：{};POSITIONTEXT is notnull：{};",
                                JSON.toJSONString(stringObjectMap.get("rotcomptext")),
                                JSON.toJSONString(stringObjectMap.get("rotdeptext")),
                                JSON.toJSONString(stringObjectMap.get("positiontext")));
                        getInitOutParam().addErrorMsg(key, ResManager.loadKDString("轮岗单位类型选择系统内时，仅可填写系统内字段", "RotationInfoIntiDataService_17","sihc-soebs-business", new Object[0]));
                        continue;
                    }
                    // 轮岗单位类型：选择系统外（系统外：轮岗公司（系统外）/轮岗部门（系统外）/担任岗位/职位；系统内字段不可填）
                } else {
                    // Out-of-system rows need company text, department text and position text, in
                    // that order, and only the first missing one is reported. After those pass,
                    // none of the in-system fields may be filled.
                    if (isEmpty(stringObjectMap.get("rotcomptext"))) {
                        getInitOutParam().addErrorMsg(key, ResManager.loadKDString("轮岗单位类型选择系统外时，轮岗公司（系统外）不能为空", "RotationInfoIntiDataService_18","sihc-soebs-business", new Object[0]));
                        continue;
                    } else if (isEmpty(stringObjectMap.get("rotdeptext"))) {
                        getInitOutParam().addErrorMsg(key, ResManager.loadKDString("轮岗单位类型选择系统外时，轮岗部门（系统外）不能为空", "RotationInfoIntiDataService_19","sihc-soebs-business", new Object[0]));
                        continue;
                    } else if (isEmpty(stringObjectMap.get("positiontext"))) {
                        getInitOutParam().addErrorMsg(key, ResManager.loadKDString("轮岗单位类型选择系统外时，担任岗位/职位不能为空", "RotationInfoIntiDataService_20","sihc-soebs-business", new Object[0]));
                        continue;
                    } else if (!HRObjectUtils.isEmpty(stringObjectMap.get("rotdep")) || !HRObjectUtils.isEmpty(stringObjectMap.get("postpattern")) || !HRObjectUtils.isEmpty(stringObjectMap.get("position")) || !HRObjectUtils.isEmpty(stringObjectMap.get("stposition")) || !HRObjectUtils.isEmpty(stringObjectMap.get("job"))) {
                        getInitOutParam().addErrorMsg(key, ResManager.loadKDString("轮岗单位类型选择系统外时，仅可填写系统外字段", "RotationInfoIntiDataService_21","sihc-soebs-business", new Object[0]));
                        continue;
                    }
                }
            }

            // Rotation type is only checked when it is filled in. A filled number that matches no
            // record is rejected.
            if (!HRObjectUtils.isEmpty(stringObjectMap.get("rottype"))) {
                DynamicObject[] qhbtype = queryRottype(stringObjectMap);
                if (ArrayUtils.isEmpty(qhbtype)) {
                    getInitOutParam().addErrorMsg(key, ResManager.loadKDString("所填写轮岗类型不存在，请重新核对引入表与系统数据", "RotationInfoIntiDataService_22","sihc-soebs-business", new Object[0]));
                    continue;
                }
            }

            // 开始日期与结束日期校验
            if (!validateStartEndDate(stringObjectMap)) {
                getInitOutParam().addErrorMsg(key, ResManager.loadKDString("开始日期需早于结束日期，请核对引入表数据", "HelpBuildInfoIntiDataService_2",
                        "sihc-soebs-business", new Object[0]));
            }
        }
    }


    /**
     * Looks up a record by number among those with datastatus 1, initstatus 2, current version and
     * enabled. Callers treat an empty result as "does not exist".
     */
    private DynamicObject queryDynByIdentifier(String serviceHelper, String identifier) {
        HRBaseServiceHelper hrBaseServiceHelper = HRBaseServiceHelper.create(serviceHelper);
        QFilter qFilter = new QFilter("datastatus", "=", "1")
                .and("number", "=", identifier)
                .and("initstatus", "=", "2")
                .and("iscurrentversion", "=", "1")
                .and("enable", "=", "1");
        return hrBaseServiceHelper.loadDynamicObject(new QFilter[]{qFilter});
    }

    /**
     * Filters only on number, with no status or version condition, so every match is returned and
     * callers use the first one.
     */
    private DynamicObject[] queryRottype(Map<String, Object> stringObjectMap) {
        QFilter qRottype = new QFilter("number", "=", stringObjectMap.get("rottype"));
        return REPOSITORY_ROTATIONTYPE.query(qRottype.toArray());
    }

    /**
     * Matches current-version employees with businessstatus 1 whose empnumber equals the row's
     * number and whose startdate equals the parsed workstartdate. A parse failure is rethrown as
     * an unchecked exception.
     */
    private DynamicObject[] queryEmployee(Map<String, Object> stringObjectMap) {
        String number = String.valueOf(stringObjectMap.get("number"));
        Date workstartdate = null;
        try {
            workstartdate = HRDateTimeUtils.parseDate(stringObjectMap.get("workstartdate").toString());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        QFilter qEmployee = new QFilter("businessstatus", "=", "1")
                .and("iscurrentversion", "=", "1")
                .and("empnumber", "=", number)
                .and("startdate", "=", workstartdate);
        return REPOSITORY_EMPLOYEE.query("person,empnumber,startdate", qEmployee.toArray());
    }

    /**
     * Keeps the rows whose id has no entry in the output data map, so a row with any message of
     * any kind is left out. The result therefore depends on businessValidate having filled that
     * map first.
     */
    private List<Map<String, Object>> getSuccessData() {
        Map<String, Object> map = getInfoWithMap();
        List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
        Map<Long, InitOutMessage> dataMessage = getInitOutParam().getData();
        data = data.stream().filter(info -> {
            long id = (Long) info.get("id");
            return !dataMessage.containsKey(id);
        }).collect(Collectors.toList());
        return data;
    }

    /**
     * Validation runs again before saving, so rows that fail now are excluded even when validate()
     * was not called first.
     */
    @Override
    public void save() {
        businessValidate();
        businessSave();
    }

    /**
     * Builds one new hrpi_rotationinfo object for each row that passed and submits them all
     * together.
     */
    private void businessSave() {
        List<Map<String, Object>> successData = getSuccessData();
        HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create("hrpi_rotationinfo");
        List<DynamicObject> dynamicObjects = Lists.newArrayListWithCapacity(successData.size());

        InitInParam initInParam = getInitInParam();

        for (Map<String, Object> successDatum : successData) {
            // Employee and rotation type are fetched again because validation keeps no lookup
            // results. As in validation, the first match of each is used.
            DynamicObject[] employee = queryEmployee(successDatum);
            DynamicObject[] hbtype = queryRottype(successDatum);

            DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject();
            dynamicObject.set("startdate", successDatum.get("startdate"));
            dynamicObject.set("enddate", successDatum.get("enddate"));
            dynamicObject.set("rottype", Arrays.asList(hbtype).get(0).getLong("id"));
            dynamicObject.set("rotunittype", successDatum.get("rotunittype"));
            dynamicObject.set("employee", Arrays.asList(employee).get(0).getLong("id"));
            dynamicObject.set("person", Arrays.asList(employee).get(0).getLong("person.id"));
            dynamicObject.set("description", successDatum.get("description"));
            // For in-system rows, the rotation company is taken from the department's company.id
            // instead of the import data. Only the one field that matches postpattern is filled.
            if ("0".equals(successDatum.get("rotunittype").toString())) {
                DynamicObject rotdep = queryDynByIdentifier("haos_adminorghr", successDatum.get("rotdep").toString());
                dynamicObject.set("rotcomp", rotdep.getLong("company.id"));
                dynamicObject.set("rotdep", rotdep.getLong("id"));
                dynamicObject.set("postpattern", successDatum.get("postpattern"));

                if ("0".equals(successDatum.get("postpattern").toString())) {
                    DynamicObject stposition = queryDynByIdentifier("hbpm_stposition", successDatum.get("stposition").toString());
                    dynamicObject.set("stposition", stposition.getLong("id"));
                } else if ("1".equals(successDatum.get("postpattern").toString())) {
                    DynamicObject position = queryDynByIdentifier("hbpm_positionhr", successDatum.get("position").toString());
                    dynamicObject.set("position", position.getLong("id"));
                } else {
                    DynamicObject job = queryDynByIdentifier("hbjm_jobhr", successDatum.get("job").toString());
                    dynamicObject.set("job", job.getLong("id"));
                }
            } else {
                dynamicObject.set("rotcomptext", successDatum.get("rotcomptext"));
                dynamicObject.set("rotdeptext", successDatum.get("rotdeptext"));
                dynamicObject.set("positiontext", successDatum.get("positiontext"));

            }
            // Marks each record as imported data with the current batch number and initstatus "2".
            // This is the same status that queryDynByIdentifier filters on for referenced data.
            dynamicObject.set("initdatasource", "1");
            dynamicObject.set("initbatch", initInParam.getBatchNumber());
            dynamicObject.set("initstatus", "2");
            dynamicObjects.add(dynamicObject);
        }

        // No history call is made when no row passed validation.
        if (dynamicObjects.size() > 0) {
            // All rows go in one atomic, immediately effective NO_TIME_SAVE_VERSION change. Any
            // response code other than "200" throws KDBizException, so the batch is saved
            // completely or not at all.
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setHisDyns(dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]));
            hisVersionParamBo.setEffImmediately(true);
            hisVersionParamBo.setAtomicTrans(true);
            hisVersionParamBo.setEntityNumber("hrpi_rotationinfo");
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            hisVersionParamBo.setEventId(null);
            HisResponse<VersionChangeRespData> response = HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
            LOG.info("BatchSaveRemoveRec Result {},Size:{}", response.getCode(), dynamicObjects.size());
            if (!"200".equals(response.getCode())) {
                throw new KDBizException(ResManager.loadKDString("业务数据写入异常！", "HelpBuildInfoIntiDataService_3", "sihc-soebs-business", new Object[0]));
            }
        }

    }

    /**
     * @Description 根据行政组织获标准岗位id集合
     * @param orgId
     * @Return java.util.List<java.lang.Long>
     */
    public static List<Long> getStandardPositionIds(Long orgId) {
        // Starts empty and returns empty when the service result is null or its code is not
        // Integer 200. For example, a result with code 500 gives an empty list, and every standard
        // position then fails the department check.
        List<Long> standardPositionIds = new ArrayList<>(10);
        List<Long> orgIdList = Collections.singletonList(orgId);
        Map<String, Object> result = queryStandardPositionByOrg(orgIdList);
        // The code must be an Integer to match. A Long or String 200 does not pass this equals
        // check.
        if (null != result && new Integer(200).equals(result.get("code"))) {
            List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
            // Each data element may carry a "standardPositions" list of DynamicObjects. Elements
            // without that list are skipped, and the ids from all lists are merged into one list.
            data.stream().forEach(map -> {
                List<DynamicObject> standardPositions = (List<DynamicObject>) map.get("standardPositions");
                if (standardPositions != null) {
                    standardPositions.stream().forEach(standardPosition -> {
                        standardPositionIds.add(standardPosition.getLong("id"));
                    });
                }
            });
        }
        return standardPositionIds;
    }

    /**
     * 根据部门查询标准岗位
     *
     * @param orgIds 组织id
     * @return
     */
    public static Map<String, Object> queryStandardPositionByOrg(List<Long> orgIds) {
        // Calls IStandardPositionQueryService.queryStandardPositionByOrg in the hrmp/hbpm service
        // and returns its raw map unchanged. getStandardPositionIds reads "code" and "data" from
        // it.
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeBizService("hrmp", "hbpm", "IStandardPositionQueryService", "queryStandardPositionByOrg", new Object[]{orgIds});
        return result;
    }

    /**
     * A row passes when either date is missing, so leaving out dates is never an error. Otherwise
     * the start must be on or before the end, which means equal dates pass and a start one day
     * after the end fails.
     */
    private boolean validateStartEndDate(Map<String, Object> stringObjectMap) {
        if (HRObjectUtils.isEmpty(stringObjectMap.get("startdate")) || HRObjectUtils.isEmpty(stringObjectMap.get("enddate"))) {
            return true;
        }

        // Both values are cast to Date, so a date sent as another type throws ClassCastException
        // here.
        Date startDate = (Date) stringObjectMap.get("startdate");
        Date endDate = (Date) stringObjectMap.get("enddate");
        // 开始日期不晚于结束日期即通过
        if (startDate.before(endDate) || startDate.equals(endDate)) {
            return true;
        }
        return false;
    }

    /**
     * Decides emptiness for text that may be multilingual. Null is empty, an OrmLocaleValue is
     * empty when its locale value is empty, and a Map is empty when the entry for the current
     * language key is null or empty. Any other type, including a plain String, counts as non-empty
     * even when it is blank.
     */
    private boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof OrmLocaleValue) {
            String val = ((OrmLocaleValue) object).getLocaleValue();
            return StringUtils.isEmpty(val);
        }
        if (object instanceof Map) {
            Map<String, String> map = (Map<String, String>) object;
            String val = Objects.toString(map.get(Lang.get().toString()), null);
            return StringUtils.isEmpty(val);
        }
        return false;
    }

}
