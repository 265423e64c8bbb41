/*
 * Imports cadre records from staged initialisation rows: each row is checked, enriched into a
 * CadreFileInitBO, and then saved as a cadre file plus an employee cadre record. Both validate and
 * save run businessValidate. It first checks position and job codes against base data, then checks
 * each BO built by generateBO for a resolved person, a duplicate cadre file, a matching assignment
 * and a management organisation, recording errors against the staging row id. generateBO caches
 * its list, so the rows it leaves out are those already in error when it first runs. save keeps
 * only error-free BOs and writes cadre files in one transaction and employee cadre records in a
 * nested new transaction through the person service.
 */
package kd.sihc.soebs.business.init.cadrefile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.init.AbstractInitDomainDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.init.InitInParam;
import kd.hr.hbp.common.init.InitOutMessage;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.external.SihcIHRPIPersonService;
import kd.sihc.soebs.business.application.external.SihcIHSPMService;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.common.utils.FilterUtils;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileDomainService;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.business.domain.manageorg.ManageOrgService;
import kd.sihc.soebs.business.init.bo.CadreFileInitBO;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * Initialisation handler whose validate and save hooks are driven by the base class, reading
 * staged rows through getInfoWithMap and reporting per-row errors through getInitOutParam.
 */
public class CadreFileInitDataService extends AbstractInitDomainDataService {

    private static final Log LOG = LogFactory.getLog(CadreFileInitDataService.class);

    /**
     * Repositories used for base-data lookups during validation and, through getDyObj, to build
     * id-only references when filling the BOs.
     */
    private static final HRBaseServiceHelper REPOSITORY_ADMINORG = HRBaseServiceHelper.create("haos_adminorghr");
    private static final HRBaseServiceHelper REPOSITORY_POSITION = HRBaseServiceHelper.create("hbpm_positionhr");
    private static final HRBaseServiceHelper REPOSITORY_JOB = HRBaseServiceHelper.create("hbjm_jobhr");
    private static final HRBaseServiceHelper REPOSITORY_LABORRELTYPE = HRBaseServiceHelper.create("hbss_laborreltype");
    private static final HRBaseServiceHelper REPOSITORY_LABORRELSTATUS = HRBaseServiceHelper.create("hbss_laborrelstatus");
    private static final HRBaseServiceHelper REPOSITORY_CATEGROY = HRBaseServiceHelper.create("hbss_cadrecategory");
    private static final HRBaseServiceHelper REPOSITORY_EMPLOYEE = HRBaseServiceHelper.create("hrpi_employee");
    private static final HRBaseServiceHelper REPOSITORY_DEPEMP = HRBaseServiceHelper.create("hrpi_depemp");
    private static final HRBaseServiceHelper REPOSITORY_EMPENTREL = HRBaseServiceHelper.create("hrpi_empentrel");

    private final CadreFileDomainService cadreFileDomainService = ServiceFactory.getService(CadreFileDomainServiceImpl.class);
    private final CadreFileApplicationService cadreFileApplicationService = ServiceFactory.getService(CadreFileApplicationService.class);
    /**
     * Built lazily by generateBO and reused on every later call, so validate and save work on the
     * same BO instances even though more errors may be recorded in between.
     */
    private List<CadreFileInitBO> cadreFileInitBOList = null;

    @Override
    public void validate() {
        businessValidate();
    }

    /**
     * Runs in two phases: first a per-row check of the raw position and job codes, then checks on
     * the enriched BOs. Errors in the first phase happen before generateBO first runs, so those
     * rows never get a BO.
     */
    private void businessValidate() {
        //校验
        Map<String, Object> map = this.getInfoWithMap();
        List<Map<String, Object>> result = (List<Map<String, Object>>) map.get("data");
        for (Map<String, Object> stringObjectMap : result) {
            Object position = stringObjectMap.get("position");
            Object job = stringObjectMap.get("job");
            Long key = (Long) stringObjectMap.get("id");
            // A row needs at least one of the two codes; with neither, it gets one error and no
            // further checks.
            if (HRObjectUtils.isEmpty(position) && HRObjectUtils.isEmpty(job)) {
                this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("岗位编码和职位编码不能同时为空", "CadreFileInitDataService_4", "sihc-soebs-business"));
                continue;
            }
            // The lookup runs whatever the value, but its result only counts when a position code
            // was actually given.
            QFilter pos = new QFilter("number", QCP.equals, position);
            DynamicObject[] query1 = REPOSITORY_POSITION.query(pos.toArray());

            if (!HRObjectUtils.isEmpty(position) && ArrayUtils.isEmpty(query1)) {
                this.getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("字段岗位.编码%s对应的值在基础资料中不存在", "CadreFileInitDataService_5", "sihc-soebs-business", position)));
                continue;
            }

            QFilter job1 = new QFilter("number", QCP.equals, job);
            DynamicObject[] query2 = REPOSITORY_JOB.query(job1.toArray());
            // This is the last check of the loop, so no continue is needed after it.
            if (!HRObjectUtils.isEmpty(job) && ArrayUtils.isEmpty(query2)) {
                this.getInitOutParam()
                        .addErrorMsg(key, String.format(ResManager.loadKDString("字段职位.编码%s对应的值在基础资料中不存在", "CadreFileInitDataService_6", "sihc-soebs-business", job)));
            }
        }


        // On a first call this builds BOs only from rows that passed the code checks above; on
        // later calls the cached list is returned unchanged.
        List<CadreFileInitBO> cadreFileInitList = generateBO();
        HRBaseServiceHelper cadreFileHelp = HRBaseServiceHelper.create("soebs_cadrefile");
        for (CadreFileInitBO cadreFileInitBO : cadreFileInitList) {
            Long key = cadreFileInitBO.getMidTableId();
            DynamicObject personDO = cadreFileInitBO.getPersonDO();
            if (HRObjectUtils.isEmpty(personDO)) {
                this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("人员不存在", "CadreFileInitDataService_2", "sihc-soebs-business"));
                continue;
            }
            // A person counts as already imported when any cadre file exists with the same pid,
            // which is matched against the person's personindexid.
            Object id = personDO.get("personindexid");
            QFilter person = new QFilter("pid", QCP.equals, id);
            DynamicObject[] query = cadreFileHelp.query(person.toArray());
            if (!ArrayUtils.isEmpty(query)) {
                this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("引入失败，数据已存在", "CadreFileInitDataService_3", "sihc-soebs-business"));
                continue;
            }
            // Set by generateBO only when isExistEmpposorgrels found a matching assignment for the
            // row.
            boolean existEmpPosOrg = cadreFileInitBO.isExistEmpPosOrg();
            if (!existEmpPosOrg){
                this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("找不到任职经历", "CadreFileInitDataService_1", "sihc-soebs-business"));
                continue;
            }

            DynamicObject manageOrgDO = cadreFileInitBO.getManageOrgDO();
            // Final check for the BO, so no continue follows. The management organisation is null
            // when the admin org or cadre category was missing, or when no management org could be
            // matched.
            if (HRObjectUtils.isEmpty(manageOrgDO)){
                this.getInitOutParam().addErrorMsg(key, ResManager.loadKDString("找不到干部管理权组织", "CadreFileInitDataService_0", "sihc-soebs-business"));
            }
        }
    }

    /**
     * Returns the first assignment row whose company and admin org equal the spreadsheet row's and
     * whose position and/or job also match. Which codes are compared depends on which ones both
     * sides carry: position only, job only, or both. Mixed cases, such as a row with only a
     * position against an assignment that has both, never match. For example, a row with company
     * C, admin org A, position P1 and no job matches an assignment with company_number C,
     * adminorg_number A, position_number P1 and no job_number. An empty map means no match.
     */
    public Map<String, Object> isExistEmpposorgrels(Map<String, Object> excelData, List<Map<String, Object>> maps) {
        for (Map<String, Object> map : maps) {
            Object company = map.get("company_number");
            Object job = map.get("job_number");
            Object adminOrg = map.get("adminorg_number");
            Object position = map.get("position_number");
            Object companyData = excelData.get("company");
            Object jobData = excelData.get("job");
            Object adminOrgData = excelData.get("adminorg");
            Object positionData = excelData.get("position");
            if (!HRObjectUtils.isEmpty(positionData) && !HRObjectUtils.isEmpty(position) && HRObjectUtils
                    .isEmpty(job) && HRObjectUtils.isEmpty(jobData)) {
                if (companyData.equals(company) && adminOrgData.equals(adminOrg) && positionData.equals(position)) {
                    return map;
                }
            } else {
                if (!HRObjectUtils.isEmpty(jobData) && !HRObjectUtils.isEmpty(job) && HRObjectUtils
                        .isEmpty(position) && HRObjectUtils.isEmpty(positionData)) {
                    if (companyData.equals(company) && adminOrgData.equals(adminOrg) && jobData.equals(job)) {
                        return map;
                    }
                } else {
                    if (!HRObjectUtils.isEmpty(positionData) && !HRObjectUtils.isEmpty(position) && !HRObjectUtils
                            .isEmpty(jobData) && !HRObjectUtils.isEmpty(job)) {
                        if (companyData.equals(company) && jobData.equals(job) && adminOrgData.equals(adminOrg) && positionData.equals(position)) {
                            return map;
                        }
                    }
                }
            }
        }

        return Collections.emptyMap();
    }

    @Override
    public void save() {
        this.businessValidate();
        Map<Long, InitOutMessage> initOutMessageMap = this.getInitOutParam().getData();
        // The cached BO list can still hold rows that failed the second-phase checks, so these are
        // filtered out here by staging row id.
        List<CadreFileInitBO> cadreFileInitList = this.generateBO().stream()
                .filter(bo -> !initOutMessageMap.containsKey(bo.getMidTableId()))
                .collect(Collectors.toList());
        // Stopping here also guarantees that buildParamMap never sees an empty list.
        if (CollectionUtils.isEmpty(cadreFileInitList)) {
            return;
        }
        this.businessSave(cadreFileInitList);
    }

    /**
     * The cadre file save joins or starts a transaction. The employee cadre save runs in its own
     * new transaction. If the inner save fails, it marks its own rollback and rethrows. The outer
     * catch then marks the outer rollback, logs the error and rethrows, so neither set of records
     * is kept.
     */
    private void businessSave(List<CadreFileInitBO> cadreFileInitList) {
        try (final TXHandle cadreFileHandle = TX.required("saveCadreFileObjs")) {
            try {
                this.saveCadreFileObjs(cadreFileInitList);

                try (final TXHandle empCadreFileHandle = TX.requiresNew("saveEmpCadreObjs")) {
                    try {
                        this.saveEmpCadreObjs(cadreFileInitList);
                    } catch (Exception e) {
                        empCadreFileHandle.markRollback();
                        throw e;
                    }
                }
            } catch (Exception e) {
                cadreFileHandle.markRollback();
                LOG.error("CadreFileInitDataService.businessSave error: ", e);
                throw e;
            }
        }
    }

    /**
     * Init markers and audit fields are set before createCadreFileInit so that they are stored
     * with the records, and sorting runs on the list returned by the domain service.
     */
    private void saveCadreFileObjs(List<CadreFileInitBO> cadreFileInitList) {
        List<DynamicObject> cadreFileList = generateCadreFileSetBizFields(cadreFileInitList);
        setInitParam(cadreFileList);
        setSysFiles(cadreFileList);
        List<DynamicObject> cadreFileSaveList = cadreFileDomainService.createCadreFileInit(cadreFileList);
        cadreFileApplicationService.sortCadreFile(cadreFileSaveList);
    }

    /**
     * Builds employee cadre records from the same BOs, stamped the same way as the cadre files,
     * and hands them to the person service in one batch.
     */
    private void saveEmpCadreObjs(List<CadreFileInitBO> empCadreInitList) {
        List<DynamicObject> empCadreList = generateEmpCadreSetBizFields(empCadreInitList);
        setInitParam(empCadreList);
        setSysFiles(empCadreList);

        this.personSaveBatch(empCadreList);
    }

    /**
     * Ids are assigned before the parameter map is built, so every record goes to the person
     * service already keyed. A false success flag becomes a KDBizException, which rolls back both
     * transactions through businessSave.
     */
    private void personSaveBatch(List<DynamicObject> empCadreList) {
        this.setId(empCadreList);

        Map<String, Object> paramMap = this.buildParamMap(empCadreList);
        Map<String, Object> result = ServiceFactory.getService(SihcIHRPIPersonService.class).saveBatch(paramMap);
        boolean success = (boolean) result.get("success");
        if (!success) {
            LOG.error("save person fail: {}", result);
            throw new KDBizException("save person fail");
        }
    }

    private void setId(List<DynamicObject> empCadreList) {
        // One generated id per record, assigned in list order.
        long[] empCadreIds = ORM.create().genLongIds("hrpi_empcadre", empCadreList.size());
        int i = 0;
        for (DynamicObject empCadre : empCadreList) {
            empCadre.set("id", empCadreIds[i]);
            i++;
        }
    }

    /**
     * Packs all records into a single collection under hisDyns inside one data item, typed from
     * the first record. It also sets the initialize caller, requires every record to succeed, and
     * attaches a freshly generated event id.
     */
    private Map<String, Object> buildParamMap(List<DynamicObject> empCadreList) {
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(4);

        List<Map<String, Object>> dataList = Lists.newArrayListWithExpectedSize(1);

        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection(empCadreList.get(0).getDynamicObjectType(), null);
        dynamicObjects.addAll(empCadreList);

        Map<String, Object> item = Maps.newHashMapWithExpectedSize(1);
        item.put("hisDyns", dynamicObjects);
        dataList.add(item);

        Long eventId = ORM.create().genLongId("hrpi_event");

        paramMap.put("data", dataList);
        paramMap.put("caller", "initialize");
        paramMap.put("mustAllSuccess", true);
        paramMap.put("eventId", eventId);
        return paramMap;
    }


    /**
     * Copies the resolved references from each BO onto a new cadre file. getPersonDO is non-null
     * here because rows without a person were given an error and filtered out in save.
     */
    private List<DynamicObject> generateCadreFileSetBizFields(List<CadreFileInitBO> cadreFileInitList) {
        HRBaseServiceHelper cadreFileHelp = HRBaseServiceHelper.create("soebs_cadrefile");
        List<DynamicObject> cadreFileList = Lists.newArrayListWithCapacity(cadreFileInitList.size());
        for (CadreFileInitBO cadreFileInit : cadreFileInitList) {
            DynamicObject cadreFile = cadreFileHelp.generateEmptyDynamicObject();
            cadreFile.set("person", cadreFileInit.getPersonDO());
            cadreFile.set("pid", cadreFileInit.getPersonDO().getLong("personindexid"));
            cadreFile.set("depemp", cadreFileInit.getDepempDO());
            cadreFile.set("employee", cadreFileInit.getEmployeeDO());
            cadreFile.set("company", cadreFileInit.getCompanyDO());
            cadreFile.set("adminorg", cadreFileInit.getAdminOrgDO());
            cadreFile.set("position", cadreFileInit.getPositionDO());
            cadreFile.set("job", cadreFileInit.getJobDO());
            cadreFile.set("manageorg", cadreFileInit.getManageOrgDO());
            cadreFile.set("org", cadreFileInit.getOrgDO());
            cadreFile.set("cadrecategory", cadreFileInit.getCadreTypeDO());

            // The same capped date is used both as the valid date and as bsed.
            Date validDate = this.getValidDate(cadreFileInit.getValidDate());

            cadreFile.set("laborrelstatus", cadreFileInit.getLaborrelStatusDO());
            cadreFile.set("emprelationtype", cadreFileInit.getLaborrelTypeDO());
            cadreFile.set("validdate", validDate);
            cadreFile.set("bsed", validDate);
            cadreFile.set("businessstatus", "1");
            cadreFile.set("cadrestatus", "1");
            cadreFileList.add(cadreFile);
        }
        return cadreFileList;
    }


    /**
     * Each employee cadre record runs from the capped valid date to the system maximum date, so it
     * is open-ended.
     */
    private List<DynamicObject> generateEmpCadreSetBizFields(List<CadreFileInitBO> cadreFileInitList) {
        HRBaseServiceHelper cadreFileHelp = HRBaseServiceHelper.create("hrpi_empcadre");
        List<DynamicObject> cadreFileList = Lists.newArrayListWithCapacity(cadreFileInitList.size());
        for (CadreFileInitBO empCadreInit : cadreFileInitList) {
            DynamicObject empCadre = cadreFileHelp.generateEmptyDynamicObject();
            Date validDate = this.getValidDate(empCadreInit.getValidDate());
            empCadre.set("person", empCadreInit.getPersonDO());
            empCadre.set("depemp", empCadreInit.getDepempDO());
            empCadre.set("employee", empCadreInit.getEmployeeDO());
            empCadre.set("startdate", validDate);
            empCadre.set("enddate", HRDateTimeUtils.getSysMaxDate());
            empCadre.set("cadretype", empCadreInit.getCadreTypeDO());
            empCadre.set("bsed", validDate);
            empCadre.set("iscadre", "1");
            empCadre.set("businessstatus", "1");
            cadreFileList.add(empCadre);
        }
        return cadreFileList;
    }

    /**
     * Caps the spreadsheet date at today: a date next month becomes today's date, while a date
     * from last year is kept as it is.
     */
    private Date getValidDate(Date excelDate) {
        Date nowDate = HRDateTimeUtils.getNowDate();
        if (excelDate.after(nowDate)) {
            return nowDate;
        }
        return excelDate;
    }

    /**
     * Applies the same init source, batch number and init status to records of either entity type.
     */
    private void setInitParam(List<DynamicObject> cadreFileList) {
        InitInParam initInParam = this.getInitInParam();
        for (DynamicObject cadreFile : cadreFileList) {
            cadreFile.set("initdatasource", "1");
            cadreFile.set("initbatch", initInParam.getBatchNumber());
            cadreFile.set("initstatus", "2");
        }
    }

    /**
     * The creator and modifier are the current user, and one shared timestamp is taken for the
     * whole batch, so all records carry the same create and modify time.
     */
    private void setSysFiles(List<DynamicObject> cadreFileList) {
        long currUserId = RequestContext.get().getCurrUserId();
        java.util.Date now = new java.util.Date();
        for (DynamicObject cadreFile : cadreFileList) {
            cadreFile.set("creator", currUserId);
            cadreFile.set("createtime", now);
            cadreFile.set("modifier", currUserId);
            cadreFile.set("modifytime", now);
        }
    }


    /**
     * Builds one BO per error-free staged row in several steps. It resolves the person through
     * employment relations, matches an assignment, finds the cadre category and parses the valid
     * date. A second pass then fills the org from the ERMan file and the management organisation.
     * The result is cached and returned on every later call.
     */
    private List<CadreFileInitBO> generateBO() {
        if (this.cadreFileInitBOList != null) {
            return this.cadreFileInitBOList;
        }
        List<Map<String, Object>> data = this.getSuccessData();
        // Rows missing a number or a work start date are left out of this map. For duplicate
        // numbers the first date is kept, and an unparseable date aborts the whole build with a
        // RuntimeException.
        Map<String, Date> number2WorkStartDate = data.stream()
                .filter(map -> Objects.nonNull(map.get("number")) && Objects.nonNull(map.get("workstartdate")))
                .collect(Collectors.toMap(
                        map -> String.valueOf(map.get("number")),
                        map -> {
                            Object workstartdate = map.get("workstartdate");
                            try {
                                return HRDateTimeUtils.parseDate(workstartdate.toString());
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                        },
                        (v1, v2) -> v1
                ));

        // The two IN filters match any listed number with any listed date, so the exact
        // number-and-date pair is checked per row further down.
        DynamicObject[] empentrelDOArr = REPOSITORY_EMPENTREL.query("person,startdate",
                new QFilter[]{
                        new QFilter("person.number", QCP.in, number2WorkStartDate.keySet()),
                        new QFilter("startdate", QCP.in, number2WorkStartDate.values()),
                        FilterUtils.CUR_VER_FILTER
                });
        // The person ids of every matched employment relation are used to fetch all of their
        // assignments in one service call.
        List<Long> personIdList = Arrays.stream(empentrelDOArr)
                .map(dy -> dy.getLong(PropUtils.getIdDot("person")))
                .collect(Collectors.toList());
        SihcIHRPIPersonService sihcIHRPIPersonService = ServiceFactory.getService(SihcIHRPIPersonService.class);
        List<Map<String, Object>>  empPosOrgRelMapList = sihcIHRPIPersonService.listEmpposorgrels(personIdList);

        LOG.info("CadreFileInitDataService.listEmpposorgrels param:{},result:{}", personIdList, empPosOrgRelMapList);

        // All cadre categories are loaded once and matched to rows by number in memory.
        DynamicObject[] cadreCategoryDOArr = REPOSITORY_CATEGROY.loadDynamicObjectArray(new QFilter[0]);

        List<Long> depempIdList = empPosOrgRelMapList.stream()
                .map(map -> Long.parseLong(String.valueOf(map.get("depemp_id"))))
                .collect(Collectors.toList());

        // ERMan files are fetched for every assignment's depemp in one call and matched to BOs in
        // the second pass.
        DynamicObject[] erManFileDOArr = ServiceFactory.getService(SihcIHSPMService.class).getErmanFileByDepEmpId(depempIdList);

        LOG.info("CadreFileInitDataService.getErmanFileByDepEmpId param:{},result:{}", depempIdList, Arrays.stream(erManFileDOArr)
                .map(dy -> dy.getLong("id")).collect(Collectors.toList()));

        List<CadreFileInitBO> cadreFileInitBOList = new ArrayList<>(data.size());
        for (Map<String, Object> excelData : data) {
            CadreFileInitBO cadreFileInitBO = new CadreFileInitBO();
            // The BO is added before its fields are filled, so every row gets a BO even when no
            // person or assignment is found; validation reports those gaps later.
            cadreFileInitBOList.add(cadreFileInitBO);
            cadreFileInitBO.setMidTableId((Long) excelData.get("id"));

            String personNumber = String.valueOf(excelData.get("number"));
            cadreFileInitBO.setNumber(personNumber);

            Date workstartdate = number2WorkStartDate.get(personNumber);

            cadreFileInitBO.setWorkStartDate(workstartdate);
            // The person is taken from the first relation with the row's number and a start date
            // on the same day as the row's work start date.
            Arrays.stream(empentrelDOArr)
                    .filter(dy -> HRStringUtils.equals(dy.getString(PropUtils.getKeyDot("person", "number")), personNumber) &&
                            HRDateTimeUtils.dayEquals(workstartdate, dy.getDate("startdate")))
                    .findFirst()
                    .ifPresent(dy -> cadreFileInitBO.setPersonDO(dy.getDynamicObject("person")));

            // Only assignments for this person's number are offered to the matcher.
            Map<String, Object> empPosOrgRel = this.isExistEmpposorgrels(excelData,
                    empPosOrgRelMapList.stream()
                            .filter(empPosOrgRelMap -> HRStringUtils.equals(
                                    String.valueOf(empPosOrgRelMap.get("number")), personNumber))
                            .collect(Collectors.toList()));
            if (CollectionUtils.isEmpty(empPosOrgRel)) {
                cadreFileInitBO.setExistEmpPosOrg(false);
            } else {
                cadreFileInitBO.setExistEmpPosOrg(true);
                // These are id-only references built by getDyObj, not records loaded from the
                // database.
                cadreFileInitBO.setCompanyDO(this.getDyObj(REPOSITORY_ADMINORG, empPosOrgRel.get("company_id")));
                cadreFileInitBO.setAdminOrgDO(this.getDyObj(REPOSITORY_ADMINORG, empPosOrgRel.get("adminorg_id")));
                cadreFileInitBO.setPositionDO(this.getDyObj(REPOSITORY_POSITION, empPosOrgRel.get("position_id")));
                cadreFileInitBO.setJobDO(this.getDyObj(REPOSITORY_JOB, empPosOrgRel.get("job_id")));
                cadreFileInitBO.setLaborrelTypeDO(this.getDyObj(REPOSITORY_LABORRELTYPE, empPosOrgRel.get("laborreltype_id")));
                cadreFileInitBO.setLaborrelStatusDO(this.getDyObj(REPOSITORY_LABORRELSTATUS, empPosOrgRel.get("laborrelstatus_id")));
                cadreFileInitBO.setEmployeeDO(this.getDyObj(REPOSITORY_EMPLOYEE, empPosOrgRel.get("employee_id")));
                cadreFileInitBO.setDepempDO(this.getDyObj(REPOSITORY_DEPEMP, empPosOrgRel.get("depemp_id")));
            }
            String cadreCategory = String.valueOf(excelData.get("cadrecategory"));
            Arrays.stream(cadreCategoryDOArr)
                    .filter(dy -> HRStringUtils.equals(cadreCategory, dy.getString("number")))
                    .findFirst().ifPresent(cadreFileInitBO::setCadreTypeDO);
            try {
                // An unparseable valid date aborts generation for the whole batch instead of
                // flagging a single row.
                cadreFileInitBO.setValidDate(HRDateTimeUtils.parseDate(String.valueOf(excelData.get("validdate"))));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }

        // One parameter per BO, in the same order, with null ids where the admin org or cadre
        // category is missing.
        List<ManageOrgParam> manageOrgParams = cadreFileInitBOList.stream()
                .map(bo -> new ManageOrgParam(bo.getAdminOrgDO(), bo.getCadreTypeDO()))
                .collect(Collectors.toList());
        // Grouping equal parameters means matchManageOrg is called once per distinct admin org and
        // category pair instead of once per row.
        ManageOrgParam.makeUpManageOrgId(manageOrgParams);
        LOG.info("CadreFileInitDataService.manageOrgParam:{}", manageOrgParams);

        // BOs without a depemp, meaning no assignment was matched, get neither an org nor a
        // management organisation.
        for (CadreFileInitBO cadreFileInitBO : cadreFileInitBOList) {
            DynamicObject depempDO = cadreFileInitBO.getDepempDO();
            if (depempDO == null) {
                continue;
            }
            Arrays.stream(erManFileDOArr)
                    .filter(dy -> dy.getLong(PropUtils.getIdDot("depemp")) == depempDO.getLong("id"))
                    .findFirst()
                    .ifPresent(dy -> cadreFileInitBO.setOrgDO(dy.getDynamicObject("org")));
            // Without both ids no management org can be found, so manageorg stays null and
            // validation reports it.
            if (Objects.isNull(cadreFileInitBO.getAdminOrgDO()) || Objects.isNull(cadreFileInitBO.getCadreTypeDO())) {
                LOG.warn("CadreFileInitDataService.matchManageOrg adminorg Or cadreType is null");
                continue;
            }
            // A manageOrgId of null or 0 is treated as no match, which leaves the management
            // organisation unset.
            manageOrgParams.stream()
                    .filter(param -> Objects.equals(param.adminOrgId, cadreFileInitBO.getAdminOrgDO().getLong("id"))
                            && Objects.equals(param.cadreTypeId, cadreFileInitBO.getCadreTypeDO().getLong("id")))
                    .filter(param -> param.manageOrgId != null && param.manageOrgId != 0L)
                    .findFirst()
                    .ifPresent(param -> cadreFileInitBO.setManageOrgDO(
                            this.getDyObj(REPOSITORY_ADMINORG, param.manageOrgId)
                    ));
        }

        this.cadreFileInitBOList = cadreFileInitBOList;
        LOG.info("CadreFileInitDataService.generateBO result:{}", cadreFileInitBOList);
        return cadreFileInitBOList;
    }

    /**
     * Key for management org matching. equals and hashCode use only adminOrgId and cadreTypeId, so
     * parameters group correctly before manageOrgId is filled in.
     */
    private static class ManageOrgParam{
        private Long adminOrgId;
        private Long cadreTypeId;
        private Long manageOrgId;

        public ManageOrgParam(Long adminOrgId, Long cadreTypeId) {
            this.adminOrgId = adminOrgId;
            this.cadreTypeId = cadreTypeId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ManageOrgParam)) return false;
            ManageOrgParam that = (ManageOrgParam) o;
            return com.google.common.base.Objects.equal(adminOrgId, that.adminOrgId)
                    && com.google.common.base.Objects.equal(cadreTypeId, that.cadreTypeId);
        }

        @Override
        public int hashCode() {
            return com.google.common.base.Objects.hashCode(adminOrgId, cadreTypeId);
        }

        /**
         * A missing admin org or cadre type gives a null id, which makeUpManageOrgId later skips.
         */
        public ManageOrgParam(DynamicObject adminOrg, DynamicObject cadreType) {
            this.adminOrgId = adminOrg == null ? null : adminOrg.getLong("id");
            this.cadreTypeId = cadreType == null ? null : cadreType.getLong("id");
        }

        @Override
        public String toString() {
            return "ManageOrgParam{" +
                    "adminOrgId=" + adminOrgId +
                    ", cadreTypeId=" + cadreTypeId +
                    ", manageOrgId=" + manageOrgId +
                    '}';
        }

        /**
         * Groups equal parameters, skips groups that have a null id, and asks ManageOrgService
         * once per group, then writes the result into every member. For example, three rows with
         * admin org 10 and category 20 cause a single call, and all three receive its result.
         */
        public static void makeUpManageOrgId(List<ManageOrgParam> manageOrgParams) {
            Map<ManageOrgParam, List<ManageOrgParam>> groupBy = manageOrgParams.stream()
                    .collect(Collectors.groupingBy(param -> param));
            groupBy.forEach((key, value) -> {
                if (key.adminOrgId == null || key.cadreTypeId == null) {
                    return;
                }
                Long manageOrgId = ServiceFactory.getService(ManageOrgService.class)
                        .matchManageOrg(key.adminOrgId, key.cadreTypeId);
                LOG.info("CadreFileInitDataService.makeUpManageOrgId adminOrgId:{},cadreTypeId:{},manageOrgId:{}",
                        key.adminOrgId, key.cadreTypeId, manageOrgId);
                for (ManageOrgParam manageOrgParam : value) {
                    manageOrgParam.manageOrgId = manageOrgId;
                }
            });
        }
    }

    /**
     * Returns the staged rows whose id has no error entry yet; the id is unboxed to a primitive
     * long for the lookup.
     */
    private List<Map<String, Object>> getSuccessData() {
        Map<String, Object> infoWithMap = this.getInfoWithMap();
        List<Map<String, Object>> data = (List<Map<String, Object>>) infoWithMap.get("data");

        Map<Long, InitOutMessage> initOutMessageMap = this.getInitOutParam().getData();
        data = data.stream()
                .filter(info -> {
                    long id = (long) info.get("id");
                    return !initOutMessageMap.containsKey(id);
                })
                .collect(Collectors.toList());
        return data;
    }

    /**
     * Builds an unsaved object of the repository's type with only its id set, which is enough to
     * act as a reference field value without a database read.
     */
    private DynamicObject getDyObj(HRBaseServiceHelper repository, Object id) {
        DynamicObject dynamicObject = repository.generateEmptyDynamicObject();
        dynamicObject.set("id", id);
        return dynamicObject;
    }

}
