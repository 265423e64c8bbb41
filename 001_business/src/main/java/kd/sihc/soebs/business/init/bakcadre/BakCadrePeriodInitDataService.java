/*
 * Checks imported reserve-cadre rows and turns the ones that pass into reserve-cadre files,
 * reserve periods and reserve records. Rows are handled in groups that share an employee number
 * and a work start date. A row counts as successful only while the init output holds no message
 * for its id, so each check records its errors there and later steps skip the flagged rows. Both
 * validate and save run businessValidate. save then calls generateBakCadreInfo, which builds one
 * file and one period per remaining group and merges the group's recommendation and training rows
 * into the period after removing duplicates. The files and periods are saved as pairs by list
 * index, and the records are written after all pairs.
 */
package kd.sihc.soebs.business.init.bakcadre;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.init.AbstractInitDomainDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.init.InitOutMessage;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.application.service.bakcadre.BakCadreApplicationService;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreRecordService;

import org.apache.commons.lang3.ArrayUtils;

/***
 * 后备干部、档案期间初始化
 *
 */
public class BakCadrePeriodInitDataService extends AbstractInitDomainDataService {

    private static final Log log = LogFactory.getLog(CadreFileApplicationService.class);
    /**
     * Shared entity helpers: BAKCADREFILE_HELPER serves the effective-file lookup, ADMINORG turns
     * organisation numbers into ids during both checking and generation, USER turns recommender
     * numbers into ids, and TRAINSTRATEGY and CADRECATEGOTY feed the number-to-id maps used for
     * training entries.
     */
    private static final HRBaseServiceHelper BAKCADREFILE_HELPER = new HRBaseServiceHelper("soebs_bakcadrefile");
    private static final HRBaseServiceHelper CADRECATEGOTY = HRBaseServiceHelper.create("hbss_cadrecategory");
    private static final HRBaseServiceHelper TRAINSTRATEGY = HRBaseServiceHelper.create("soecs_trainstrategy");
    private static final HRBaseServiceHelper ADMINORG = HRBaseServiceHelper.create("haos_adminorghr");
    private static final HRBaseServiceHelper USER = HRBaseServiceHelper.create("bos_user");
    private static final HRBaseServiceHelper EMPLOYEE = HRBaseServiceHelper.create("hrpi_employee");
    private static final HRBaseServiceHelper PERSONHELPER = HRBaseServiceHelper.create("hrpi_person");

    /**
     * Runs only the grouped business checks. These report failures by adding messages against row
     * ids, not by throwing.
     */
    @Override
    public void validate() {
        businessValidate();
    }

    /**
     * Rows flagged by the repeated checks drop out of getSuccessData before generation runs. Files
     * and periods are then created one pair at a time.
     */
    @Override
    public void save() {
        // 在保存中再次执行下业务校验
        businessValidate();

        List<DynamicObject> fileList;
        List<DynamicObject> periodList;
        try {
            Map<String, List<DynamicObject>> generatedData = generateBakCadreInfo();
            fileList = generatedData.get("file");
            periodList = generatedData.get("period");
            // generateBakCadreInfo adds a file and its period in the same loop pass, so index i
            // pairs each file with the period whose bakcadre holds that file's preset id.
            for (int i = 0; i < fileList.size(); i++) {
                // 保存干部档案
                BakCadreFileService.createBakCadreFile(fileList.get(i));

                // The period is created under TX.notSupported. A failure marks the handle for
                // rollback, is logged and is rethrown as RuntimeException, which ends the loop, so
                // later pairs are not attempted.
                try (TXHandle txHandle = TX.notSupported()) {
                    try {
                        BakCadrePeroidService.createBakCadrePeroid(periodList.get(i));
                    } catch (Exception e) {
                        txHandle.markRollback();
                        log.error(e);
                        throw new RuntimeException(e);
                    }
                }

            }
            // Records are written only after every pair has been processed. An exception here
            // marks rollback but is swallowed, so save still returns normally.
            try (TXHandle txHandle = TX.notSupported()) {
                try {
                    createBakCadreRecord(periodList);
                } catch (Exception e) {
                    txHandle.markRollback();
                }
            }
        } catch (ParseException e) {
            // A ParseException can only come from generation, which runs before the save loop. In
            // that case nothing is created, no row message is added, and the exception is only
            // printed.
            e.printStackTrace();
        }

    }

    /**
     * 按工号+用工日期分组，校验业务数据
     */
    private void businessValidate() {

        //筛选成功数据
        List<Map<String, Object>> result = getSuccessData();

        //循环校验业务
        int i = 0;

        // i stays 0 throughout. Each call to getSameInfo removes from result the whole group of
        // the first remaining row, so each pass checks one employee-number and work-start-date
        // group, and the loop ends when result is empty. result is a fresh list from
        // getSuccessData.
        while (result.size() > 0) {

            // 筛选重复数据
            List<Map<String, Object>> sameInfo = getSameInfo(result, i);
            //循环校验业务并填入错误信息
            for (int j = 0; j < sameInfo.size(); j++) {
                Long key = (Long) sameInfo.get(j).get("id");
                // The header fields (file effective date, management org, identification date,
                // identification subject) are required only on the first row of a group, because
                // generation reads them only from that row. The chain stops at the first missing
                // field, and that row gets no further checks. Later rows go straight to the
                // training and recommendation checks.
                if (0 == j && HRObjectUtils.isEmpty(sameInfo.get(0).get("validdate"))) {
                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的后备信息未填写档案生效日期"
                            , "CadreFileInitDataService_23", "sihc-soebs-business", new Object[]{}),
                            sameInfo.get(j).get("number").toString(), sameInfo.get(j).get("workstartdate").toString().substring(0, 10)));
                } else if (0 == j && HRObjectUtils.isEmpty(sameInfo.get(0).get("manageorg"))) {
                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的后备信息未填写干部管理权组织"
                            , "CadreFileInitDataService_24", "sihc-soebs-business", new Object[]{}),
                            sameInfo.get(j).get("number").toString(), sameInfo.get(j).get("workstartdate").toString().substring(0, 10)));
                } else if (0 == j && HRObjectUtils.isEmpty(sameInfo.get(0).get("idestartdate"))) {
                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的后备信息未填写认定日期"
                            , "CadreFileInitDataService_22", "sihc-soebs-business", new Object[]{}),
                            sameInfo.get(j).get("number").toString(), sameInfo.get(j).get("workstartdate").toString().substring(0, 10)));
                } else if (0 == j && HRObjectUtils.isEmpty(sameInfo.get(0).get("idensubject"))) {
                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的后备信息未填写认定主题"
                            , "CadreFileInitDataService_23", "sihc-soebs-business", new Object[]{}),
                            sameInfo.get(j).get("number").toString(), sameInfo.get(j).get("workstartdate").toString().substring(0, 10)));
                } else if ((HRObjectUtils.isEmpty(sameInfo.get(j).get("trainmeasure")) && HRObjectUtils.isEmpty(sameInfo.get(j).get("traindesc")))
                        || !HRObjectUtils.isEmpty(sameInfo.get(j).get("traintarget"))) {
                    // This point is reached when the training part is consistent: either no
                    // measure and no description, or a target is given. Otherwise the final else
                    // reports an incomplete training target. This test works the same way for
                    // recommendations: it accepts rows where every recommendation field is empty
                    // or where a recommendation type is set.
                    if (HRObjectUtils.isEmpty(sameInfo.get(j).get("recomorgtext")) && HRObjectUtils.isEmpty(sameInfo.get(j).get("recomorg"))
                            && HRObjectUtils.isEmpty(sameInfo.get(j).get("recomer")) && HRObjectUtils.isEmpty(sameInfo.get(j).get("recomerout"))
                            && HRObjectUtils.isEmpty(sameInfo.get(j).get("recomdate")) && HRObjectUtils.isEmpty(sameInfo.get(j).get("recomeva"))
                            || !HRObjectUtils.isEmpty(sameInfo.get(j).get("recomorgtype"))) {
                        // Per the messages, type "1" means outside the system, so the in-system
                        // org and recommender codes must be empty. Any other non-empty type
                        // requires any given in-system code to resolve and the outside-system text
                        // fields to be empty. Each failure records one message and continues with
                        // the next row, which skips the employee checks for that row.
                        if (!HRObjectUtils.isEmpty(sameInfo.get(j).get("recomorgtype").toString())) {
                            String recomorgtype = sameInfo.get(j).get("recomorgtype").toString();
                            if ("1".equals(recomorgtype)) {
                                if (!HRObjectUtils.isEmpty(sameInfo.get(j).get("recomorg").toString())) {
                                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("字段推荐单位.编码在推荐单位类型为系统外时不能填写值"
                                            , "CadreFileInitDataService_18", "sihc-soebs-business", new Object[]{})));
                                    continue;
                                }
                                if (!HRObjectUtils.isEmpty(sameInfo.get(j).get("recomer").toString())) {
                                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("字段推荐人.编码在推荐单位类型为系统外时不能填写值"
                                            , "CadreFileInitDataService_19", "sihc-soebs-business", new Object[]{})));
                                    continue;
                                }
                            } else {
                                Object recomorg = sameInfo.get(j).get("recomorg");
                                // The lookup runs before the emptiness test. Only a non-empty code
                                // with no match in the admin org data is reported.
                                QFilter recomorgQ = new QFilter("number", "=", recomorg.toString());
                                DynamicObject[] queryRecomorg = ADMINORG.query(recomorgQ.toArray());
                                if (!HRObjectUtils.isEmpty(recomorg) && ArrayUtils.isEmpty(queryRecomorg)) {
                                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("字段推荐单位.编码%s对应的值在基础资料中不存在"
                                            , "CadreFileInitDataService_10", "sihc-soebs-business", new Object[]{}), recomorg));
                                    continue;
                                }
                                if (!HRObjectUtils.isEmpty(sameInfo.get(j).get("recomorgtext").toString())) {
                                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("字段推荐单位(系统外)在推荐单位类型为系统内时不能填写值"
                                            , "CadreFileInitDataService_16", "sihc-soebs-business", new Object[]{})));
                                    continue;
                                }
                                Object recomer = sameInfo.get(j).get("recomer");
                                // The same pattern applies to the recommender: the user lookup
                                // runs first, and only a non-empty number with no matching user is
                                // an error.
                                QFilter recomerQ = new QFilter("number", "=", recomer.toString());
                                DynamicObject[] queryRecomer = USER.query(recomerQ.toArray());
                                if (!HRObjectUtils.isEmpty(recomer) && ArrayUtils.isEmpty(queryRecomer)) {
                                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("字段推荐人.编码%s对应的值在基础资料中不存在"
                                            , "CadreFileInitDataService_11", "sihc-soebs-business", new Object[]{}), recomer));
                                    continue;
                                }
                                if (HRStringUtils.isNotEmpty(sameInfo.get(j).get("recomerout").toString())) {
                                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("字段推荐人(系统外)在推荐单位类型为系统内时不能填写值"
                                            , "CadreFileInitDataService_17", "sihc-soebs-business", new Object[]{})));
                                    continue;
                                }
                            }
                        }
                        // Reached when the recommendation checks pass or no type is set. The row's
                        // number and start date must match a current employee with businessstatus
                        // "1".
                        Object number = sameInfo.get(j).get("number");
                        Object workstartdate = sameInfo.get(j).get("workstartdate");
                        // 通过工号和用工日期获取人员信息
                        DynamicObject[] empentrelDOArr = this.queryEmployee(sameInfo.get(j));
                        if (empentrelDOArr.length < 1) {
                            getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的人员信息不存在"
                                    , "CadreFileInitDataService_12", "sihc-soebs-business", new Object[]{}), number, workstartdate.toString().substring(0, 10)));
                        } else {
                            // 后备干部校验：已存在生效的后备干部不允许重复保存
                            DynamicObject[] dynamicObjects = queryEffectBakCadreFileByPerson(empentrelDOArr[0].getLong("person.id"));
                            // An effective reserve-cadre file for the same person blocks every row
                            // of the group, not only the first one.
                            if (dynamicObjects.length > 0) {
                                getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的自然人已存在生效的后备干部档案"
                                        , "CadreFileInitDataService_15", "sihc-soebs-business", new Object[]{}), number, workstartdate.toString().substring(0, 10)));
                            } else if (0 == j && HRStringUtils.isNotEmpty(sameInfo.get(j).get("manageorg").toString())) {
                                // Only the first row's management org is checked. Its number must
                                // match a current admin org with datastatus "1", and that org's id
                                // must pass queryAdminIdsByStructId. A number with no match gives
                                // a null id and the same error.
                                QFilter manageOrg = new QFilter("number", "=", sameInfo.get(j).get("manageorg").toString())
                                        .and("iscurrentversion", "=", "1")
                                        .and("datastatus", "=", "1");
                                DynamicObject[] queryManageOrg = ADMINORG.query("id,number", manageOrg.toArray());

                                Long id = ArrayUtils.isEmpty(queryManageOrg) ? null : queryManageOrg[0].getLong("id");
                                boolean manageOrgIfExist = id != null && queryAdminIdsByStructId(id);
                                if (!manageOrgIfExist) {
                                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的自然人填写的干部管理权组织不存在"
                                            , "CadreFileInitDataService_26", "sihc-soebs-business", new Object[]{}), number, workstartdate.toString().substring(0, 10)));
                                }

                            }
                        }
                    } else {
                        // Some recommendation field is filled, but the recommendation type is
                        // empty.
                        getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的后备信息推荐单位类型未填写完整"
                                , "CadreFileInitDataService_25", "sihc-soebs-business", new Object[]{}),
                                sameInfo.get(j).get("number").toString(), sameInfo.get(j).get("workstartdate").toString().substring(0, 10)));
                    }
                } else {
                    // A training measure or description is given without a training target.
                    getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的后备信息培养目标未填写完整"
                            , "CadreFileInitDataService_24", "sihc-soebs-business", new Object[]{}),
                            sameInfo.get(j).get("number").toString(), sameInfo.get(j).get("workstartdate").toString().substring(0, 10)));
                }
            }
        }

    }

    /**
     * 生成数据实体
     *
     * @throws ParseException
     */
    private List<DynamicObject> generateBakCadreFile() throws ParseException {

        // Builds one file per successful row, not per group. It builds no period and leaves the
        // file id unset. Its date, manageorg and main-position handling follows the same pattern
        // as generateBakCadreInfo.
        List<Map<String, Object>> successData = getSuccessData();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("soebs_bakcadrefile");
        List<DynamicObject> fileList = new ArrayList<>(16);
        for (int i = 0; i < successData.size(); i++) {
            Long key = (Long) successData.get(0).get("id");
            DynamicObject[] personInfo = this.queryEmployee(successData.get(i));
            DynamicObject[] bakCadreInfo = queryEffectBakCadreFileByPerson(personInfo[0].getLong("person.id"));

            // 判断干部档案是否已经存在，如果已存在不能再新增
            if (bakCadreInfo.length > 0) {
                Object number = successData.get(0).get("number");
                Object workStartDate = successData.get(0).get("workstartdate");
                getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%1$s且用工日期为%2$s的自然人已存在后备干部档案", "CadreFileInitDataService_20", "sihc-soebs-business", new Object[]{number, workStartDate.toString().substring(0, 10)}
                )));
            } else {

                DynamicObject newFile = serviceHelper.generateEmptyDynamicObject();
                newFile.set("person", personInfo[0].getLong("person.id"));
                // A validdate later than the current time is replaced by the current time, and a
                // past validdate is kept. The same choice feeds validdate, bred and bsed.
                if (new Date().compareTo((Date) successData.get(i).get("validdate")) < 0) {
                    newFile.set("validdate", new Date());
                    newFile.set("bred", new Date());
                    newFile.set("bsed", new Date());
                } else {
                    newFile.set("validdate", successData.get(i).get("validdate"));
                    newFile.set("bred", successData.get(i).get("validdate"));
                    newFile.set("bsed", successData.get(i).get("validdate"));
                }


                QFilter id = new QFilter("number", "=", successData.get(i).get("manageorg").toString());
                QFilter curr = new QFilter("iscurrentversion", "=", "1");
                QFilter dataStatus = new QFilter("datastatus", "=", "1");
                DynamicObject[] query = ADMINORG.query("id,number", new QFilter[]{id, curr, dataStatus});
                newFile.set("manageorg", query[0].get("id"));
                newFile.set("employee", personInfo[0].get("id"));
                newFile.set("initdatasource", "1");
                newFile.set("initstatus", "2");
                List<Object> employees = new ArrayList<>(3);
                employees.add(Long.valueOf(personInfo[0].getLong("id")));
                // The first main position returned for the employee supplies company, admin org,
                // position, job and depemp.
                DynamicObject mainPos = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(employees)[0];
                newFile.set("company", mainPos.get("company"));
                newFile.set("adminorg", mainPos.get("adminorg"));
                newFile.set("position", mainPos.get("position"));
                newFile.set("job", mainPos.get("job"));
                DynamicObject personDyn = BakCadreFileService.queryPersonDyn(personInfo[0].getLong("person.id"));
                newFile.set("pid", personDyn.get("personindexid"));

                newFile.set("depemp", mainPos.get("depemp"));
                newFile.set("isbakcadre", "1");
                newFile.set("businessstatus", "1");
                newFile.set("bsled", HRDateTimeUtils.parseDate("2999-12-31"));
                DynamicObject orgDyn = BakCadreApplicationService.getInstance().getOrgByEmployeeId(personInfo[0].getLong("id"));
                newFile.set("org", orgDyn);

                fileList.add(newFile);
            }
        }
        return fileList;
    }

    /**
     * 生成数据实体
     *
     * @throws ParseException
     */
    private Map<String, List<DynamicObject>> generateBakCadreInfo() throws ParseException {

        // Rows already flagged by businessValidate are left out here, so only groups that passed
        // are generated. If a single row of a group was flagged, that row drops out while the
        // group's other rows remain.
        List<Map<String, Object>> successData = getSuccessData();
        Map<String, List<DynamicObject>> generatedData = new HashMap<>();
        List<DynamicObject> fileList = new ArrayList<>(16);
        List<DynamicObject> periodList = new ArrayList<>(16);
        HRBaseServiceHelper bakCadreFileHelper = new HRBaseServiceHelper("soebs_bakcadrefile");
        HRBaseServiceHelper bakCadrePeriodHelper = new HRBaseServiceHelper("soecs_bakcadreperiod");
        QFilter queryTrainStrategy = new QFilter("enable", "=", "1");
        // Builds a number-to-id map of enabled training strategies, used below for trainmeasure
        // values. Collectors.toMap throws IllegalStateException if two enabled entries share a
        // number.
        Map<String, String> trainStrategyResult = Arrays.stream(TRAINSTRATEGY.query("id,number", queryTrainStrategy.toArray())).collect(Collectors.toMap(o -> o.get("number").toString(), o -> o.get("id").toString()));
        // Builds the same kind of map over cadre categories with the same enable filter. It
        // resolves traintarget values.
        Map<String, String> trainMeasureResult = Arrays.stream(CADRECATEGOTY.query("id,number", queryTrainStrategy.toArray())).collect(Collectors.toMap(o -> o.get("number").toString(), o -> o.get("id").toString()));

        //按工号+用工日期分组生成档案及期间
        int i = 0;
        // Uses the same grouping as businessValidate: index 0 with getSameInfo consuming one group
        // per pass. File and period header fields come from the group's first row, while every row
        // of the group contributes recommendation and training entries.
        while (successData.size() > 0) {
            //定义key
            Long key = (Long) successData.get(0).get("id");
            List<Map<String, Object>> sameInfo = getSameInfo(successData, i);
            // 构建自然人
            DynamicObject[] personInfo = queryEmployee(sameInfo.get(0));
            // queryPerson needs a current person with initstatus "2" and datastatus "1". The file
            // stores the whole object, while the period below stores only the id.
            DynamicObject person = queryPerson(personInfo[0].getLong("person.id"));

            // 构建后备干部档案
            DynamicObject newFile = bakCadreFileHelper.generateEmptyDynamicObject();
            newFile.set("person", person);
            // An effective date later than now is clamped to now. For example, a validdate next
            // month becomes the current time for validdate, bred and bsed, while a past date is
            // kept as given.
            if (new Date().compareTo((Date) sameInfo.get(0).get("validdate")) < 0) {
                newFile.set("validdate", new Date());
                newFile.set("bred", new Date());
                newFile.set("bsed", new Date());
            } else {
                newFile.set("validdate", sameInfo.get(0).get("validdate"));
                newFile.set("bred", sameInfo.get(0).get("validdate"));
                newFile.set("bsed", sameInfo.get(0).get("validdate"));
            }

            QFilter id = new QFilter("number", "=", sameInfo.get(0).get("manageorg").toString());
            QFilter curr = new QFilter("iscurrentversion", "=", "1");
            QFilter dataStatus = new QFilter("datastatus", "=", "1");
            DynamicObject[] query = ADMINORG.query("id,number", new QFilter[]{id, curr, dataStatus});
            // The id is assigned before saving because the period built below refers to this file
            // through bakcadre.
            newFile.set("id", ID.genLongId());//设置主键
            newFile.set("manageorg", query[0].get("id"));
            newFile.set("employee", personInfo[0].get("id"));
            newFile.set("initdatasource", "1");
            newFile.set("initstatus", "2");
            List<Object> employees = new ArrayList<>(3);
            employees.add(Long.valueOf(personInfo[0].getLong("id")));
            DynamicObject[] mainPosArr = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(employees);
            // When there is no main position, the group is reported and skipped before
            // fileList.add, so fileList and periodList keep the same length and stay aligned by
            // index.
            if (mainPosArr.length < 1) {
                getInitOutParam().addErrorMsg(key, String.format(ResManager.loadKDString("工号为%s的人员主任职信息不存在",
                        "BakCadreFileInitDataService_1", "sihc-soebs-business", new Object[0]), sameInfo.get(0).get("number")));
                continue;
            }
            DynamicObject mainPos = mainPosArr[0];
            newFile.set("company", mainPos.get("company"));
            newFile.set("adminorg", mainPos.get("adminorg"));
            newFile.set("position", mainPos.get("position"));
            newFile.set("job", mainPos.get("job"));
            DynamicObject personDyn = BakCadreFileService.queryPersonDyn(personInfo[0].getLong("person.id"));
            newFile.set("pid", personDyn.get("personindexid"));

            newFile.set("depemp", mainPos.get("depemp"));
            // bsled gets a fixed far-future end date.
            newFile.set("bsled", HRDateTimeUtils.parseDate("2999-12-31"));
            DynamicObject orgDyn = BakCadreApplicationService.getInstance().getOrgByEmployeeId(personInfo[0].getLong("id"));
            newFile.set("org", orgDyn);
            fileList.add(newFile);

            // Holds the group's recommendation and training rows after duplicates and all-empty
            // rows are removed.
            Map<String, List<Map<String, Object>>> recomAndTrain = getRecomAndTrain(sameInfo);
            // 构建后备期间信息
            DynamicObject newPeroid = bakCadrePeriodHelper.generateEmptyDynamicObject();

            newPeroid.set("person", personInfo[0].getLong("person.id"));
            // The period copies person, file id, org and management org from the file built above,
            // so the pair agrees on them.
            newPeroid.set("bakcadre", newFile.get("id"));
            newPeroid.set("org", newFile.get("org"));
            newPeroid.set("manageorg", newFile.get("manageorg"));
            // The identification date is clamped the same way: a future date becomes now.
            if (new Date().compareTo((Date) sameInfo.get(0).get("idestartdate")) < 0) {
                newPeroid.set("idestartdate", new Date());
            } else {
                newPeroid.set("idestartdate", sameInfo.get(0).get("idestartdate"));
            }
            newPeroid.set("initdatasource", "1");
            newPeroid.set("datastatus", "1");
            // Exactly one reportinfo entry is built per period. createBakCadreRecord reads its
            // idensubject.
            DynamicObjectCollection reportinfocoll = (DynamicObjectCollection) newPeroid.get("reportinfo");
            DynamicObject reportinfo = new DynamicObject(reportinfocoll.getDynamicObjectType());

            reportinfo.set("idensubject", sameInfo.get(0).get("idensubject"));
            // The report org is optional. An unmatched number leaves reportorg unset and adds no
            // error, and this lookup does not filter on current version.
            if (HRStringUtils.isNotEmpty((String) sameInfo.get(0).get("reportorg"))) {
                QFilter qFilter = new QFilter("number", "=", sameInfo.get(0).get("reportorg").toString());
                DynamicObject[] queryReportOrg = ADMINORG.query("id,number", new QFilter[]{qFilter});
                if (!ArrayUtils.isEmpty(queryReportOrg)) {
                    reportinfo.set("reportorg", queryReportOrg[0].get("id"));
                }
            }
            // When repdate is present, idestartdate is set again: to the current time if repdate
            // is in the future, otherwise to the row's idestartdate as given. This replaces the
            // value chosen above.
            if (!HRObjectUtils.isEmpty(sameInfo.get(0).get("repdate"))) {
                if (new Date().compareTo((Date) sameInfo.get(0).get("repdate")) < 0) {
                    newPeroid.set("idestartdate", new Date());
                } else {
                    newPeroid.set("idestartdate", sameInfo.get(0).get("idestartdate"));
                }
            }
            // repdate is clamped to the current time when it lies in the future.
            if (!HRObjectUtils.isEmpty(sameInfo.get(0).get("repdate"))) {
                if (new Date().compareTo((Date) sameInfo.get(0).get("repdate")) < 0) {
                    reportinfo.set("repdate", new Date());
                } else {
                    reportinfo.set("repdate", sameInfo.get(0).get("repdate"));
                }
            }
            if (HRStringUtils.isNotEmpty((String) sameInfo.get(0).get("reportdesc"))) {
                reportinfo.set("reportdesc", sameInfo.get(0).get("reportdesc"));
            }

            DynamicObjectCollection recominfocoll = (DynamicObjectCollection) newPeroid.get("recominfo");
            DynamicObjectCollection traininfocoll = (DynamicObjectCollection) newPeroid.get("traininfo");
            List<Map<String, Object>> recom = recomAndTrain.get("recom");
            List<Map<String, Object>> train = recomAndTrain.get("train");

            // Builds one recominfo entry per distinct recommendation row. Future recommendation
            // dates are clamped to now.
            for (Map<String, Object> entity : recom) {
                DynamicObject recominfo = new DynamicObject(recominfocoll.getDynamicObjectType());
                recominfo.set("recomorgtype", entity.get("recomorgtype"));
                if (!HRObjectUtils.isEmpty(entity.get("recomdate"))) {
                    if (new Date().compareTo((Date) entity.get("recomdate")) < 0) {
                        recominfo.set("recomdate", new Date());
                    } else {
                        recominfo.set("recomdate", entity.get("recomdate"));
                    }
                }
                recominfo.set("recomeva", entity.get("recomeva"));
                // Type "1" copies only the outside-system text fields. Other types resolve the
                // recomorg number (current version only) and the recomer number to ids, taking the
                // first match.
                if ("1".equals(entity.get("recomorgtype"))) {
                    if (HRStringUtils.isNotEmpty((String) entity.get("recomorgtext"))) {
                        recominfo.set("recomorgtext", entity.get("recomorgtext"));
                    }
                    if (HRStringUtils.isNotEmpty((String) entity.get("recomerout"))) {
                        recominfo.set("recomerout", entity.get("recomerout"));
                    }
                } else {
                    if (HRStringUtils.isNotEmpty((String) entity.get("recomorg"))) {
                        QFilter qFilter = new QFilter("number", "=", entity.get("recomorg").toString());
                        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
                        DynamicObject[] queryRecomOrg = ADMINORG.query("id,number", new QFilter[]{qFilter, currentFilter});
                        recominfo.set("recomorg", queryRecomOrg[0].get("id"));
                    }
                    if (HRStringUtils.isNotEmpty((String) entity.get("recomer"))) {
                        QFilter qFilter = new QFilter("number", "=", entity.get("recomer").toString());
                        DynamicObject[] queryRecomer = USER.query("id,number", new QFilter[]{qFilter});
                        recominfo.set("recomer", queryRecomer[0].get("id"));
                    }
                }
                recominfocoll.add(recominfo);
            }

            for (Map<String, Object> entity : train) {

                DynamicObject traininfo = new DynamicObject(traininfocoll.getDynamicObjectType());
                // traintarget holds a cadre category number and is mapped to its id. A number with
                // no enabled category maps to null. trainmeasure is mapped through the training
                // strategy map in the same way.
                traininfo.set("traintarget", trainMeasureResult.get(entity.get("traintarget").toString()));
                traininfo.set("trainresult", entity.get("trainresult"));
                if (HRStringUtils.isNotEmpty((String) entity.get("trainmeasure"))) {
                    traininfo.set("trainmeasure", trainStrategyResult.get(entity.get("trainmeasure").toString()));
                }
                if (HRStringUtils.isNotEmpty((String) entity.get("traindesc"))) {
                    traininfo.set("traindesc", entity.get("traindesc"));
                }
                traininfocoll.add(traininfo);
            }
            // The report entry is added through the reportinfo collection of the same period.
            DynamicObjectCollection reportinfo1 = newPeroid.getDynamicObjectCollection("reportinfo");
            reportinfo1.add(reportinfo);

            periodList.add(newPeroid);
        }
        generatedData.put("file", fileList);
        generatedData.put("period", periodList);

        return generatedData;
    }

    /**
     * 筛选成功的数据
     */
    private List<Map<String, Object>> getSuccessData() {
        // The row data comes from the framework's info map under "data". A row is kept only while
        // the init output holds no message for its id, so rows flagged by any earlier check are
        // excluded. The stream produces a new list, so getSameInfo can shrink it without touching
        // the source data.
        Map<String, Object> infoWithMap = getInfoWithMap();
        List<Map<String, Object>> data = (List<Map<String, Object>>) infoWithMap.get("data");
        Map<Long, InitOutMessage> initOutMessageMap = getInitOutParam().getData();
        data = data.stream().filter(info -> {
            long id = (Long) info.get("id");
            return !initOutMessageMap.containsKey(id);
        }).collect(Collectors.toList());
        return data;
    }

    /**
     * 筛选相同的数据，并从原列表中移除
     */
    private List<Map<String, Object>> getSameInfo(List<Map<String, Object>> info, int index) {
        List<Map<String, Object>> returnData = new ArrayList<>(16);

        // Matching compares the string forms of number and workstartdate. Matched rows are removed
        // in place, and i is stepped back so the row shifted into slot i is checked too. Example:
        // rows A(n1,d1), B(n2,d1), C(n1,d1) with index 0 return [A, C] and leave info as [B].
        String findNumber = info.get(index).get("number").toString();
        String findWorkStartDate = info.get(index).get("workstartdate").toString();
        for (int i = 0; i < info.size(); i++) {
            String currNumber = info.get(i).get("number").toString();
            String currWorkStartDate = info.get(i).get("workstartdate").toString();
            if (findNumber.equals(currNumber) && findWorkStartDate.equals(currWorkStartDate)) {
                returnData.add(info.get(i));
                info.remove(i);
                i--;
            }
        }
        return returnData;
    }

    /**
     * 对推荐单位，培养措施去重
     */
    private Map<String, List<Map<String, Object>>> getRecomAndTrain(List<Map<String, Object>> info) {
        Map<String, List<Map<String, Object>>> infoMap = new HashMap<>(16);
        // A TreeSet keyed on the four training fields joined with ";" keeps one row per distinct
        // combination, ordered by that key string. A null field appears as "null" in the key.
        // Example: two rows keyed "T1;M1;R;D" and one keyed ";;;" reduce to two rows.
        List<Map<String, Object>> trainList = info.stream().collect(Collectors.collectingAndThen(
                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(o ->
                        o.get("traintarget") + ";" + o.get("trainmeasure") + ";" + o.get("trainresult") + ";" + o.get("traindesc")))),
                ArrayList::new));
        // 去掉空数据
        for (int i = 0; i < trainList.size(); i++) {
            // Identical keys collapse, so at most one row has all four fields as empty strings.
            // That is why a single pass without stepping i back is enough to drop it.
            if (HRStringUtils.isEmpty(trainList.get(i).get("traintarget").toString()) && HRStringUtils.isEmpty(trainList.get(i).get("trainmeasure").toString()) && HRStringUtils.isEmpty(trainList.get(i).get("trainresult").toString()) && HRStringUtils.isEmpty(trainList.get(i).get("traindesc").toString())) {
                trainList.remove(i);
            }
        }
        // The recommendation rows are deduplicated the same way, keyed on all seven recommendation
        // fields joined with ";".
        List<Map<String, Object>> recomList = info.stream().collect(Collectors.collectingAndThen(
                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(o ->
                        o.get("recomorgtype") + ";" + o.get("recomorgtext") + ";" + o.get("recomorg") + ";" + o.get("recomer") + ";" + o.get("recomerout") + ";" + o.get("recomdate") + ";" + o.get("recomeva")))), ArrayList::new));
        for (int i = 0; i < recomList.size(); i++) {
            // Here recomdate is tested for null, not for an empty string. A row whose text fields
            // are all empty and which has no date is removed.
            if (HRStringUtils.isEmpty(recomList.get(i).get("recomorgtype").toString()) && HRStringUtils.isEmpty(recomList.get(i).get("recomorgtext").toString()) && HRStringUtils.isEmpty(recomList.get(i).get("recomorg").toString()) &&
                    HRStringUtils.isEmpty(recomList.get(i).get("recomer").toString()) && HRStringUtils.isEmpty(recomList.get(i).get("recomerout").toString()) && null == recomList.get(i).get("recomdate") && HRStringUtils.isEmpty(recomList.get(i).get("recomeva").toString())) {
                recomList.remove(i);
            }
        }

        infoMap.put("train", trainList);
        infoMap.put("recom", recomList);
        return infoMap;
    }

    private DynamicObject[] queryEmployee(Map<String, Object> stringObjectMap) {
        String number = String.valueOf(stringObjectMap.get("number"));
        Date workstartdate;
        try {
            // The string form of workstartdate is parsed into a Date, and any ParseException is
            // rethrown as RuntimeException so callers need no checked handling.
            workstartdate = HRDateTimeUtils.parseDate(stringObjectMap.get("workstartdate").toString());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // Only current-version employees with businessstatus "1" whose empnumber and startdate
        // both match are returned. Callers read id and person.id from the first element.
        QFilter qEmployee = new QFilter("businessstatus", "=", "1").and("iscurrentversion", "=", "1")
                .and("empnumber", "=", number).and("startdate", "=", workstartdate);

        return EMPLOYEE.query("person,empnumber,startdate", qEmployee.toArray());
    }

    public static DynamicObject[] queryEffectBakCadreFileByPerson(Long personId) {

        // An effective file is one that is current, with datastatus "1" and businessstatus "1",
        // for the given person. Both the checks and generateBakCadreFile refuse a new file when
        // this returns anything.
        QFilter employeeFilter = new QFilter("person", "=", personId);
        QFilter fileStatus = new QFilter("businessstatus", "=", "1");
        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter effectFilter = new QFilter("datastatus", "=", "1");

        String selectProps = "id,filestatus,person.id,employee,org.id,manageorg.id";

        DynamicObject[] bakCadres = BAKCADREFILE_HELPER.query(selectProps, new QFilter[]{employeeFilter, currentFilter, effectFilter, fileStatus});
        return bakCadres;
    }


    public void createBakCadreRecord(List<DynamicObject> object) {

        for (DynamicObject dynamicObject : object) {
            // Each period carries exactly one reportinfo entry, and its identification subject is
            // saved with the person, the file id, type "0" and the current time.
            String idenSubject = ((DynamicObject) dynamicObject.getDynamicObjectCollection("reportinfo").get(0)).getString("idensubject");
            BakCadreRecordService.saveBakCadreRecord(dynamicObject.getLong("person"), dynamicObject.getLong("bakcadre"), "0", idenSubject, new Date());
        }

    }

    public boolean queryAdminIdsByStructId(long orgId) {
        HRBaseServiceHelper adminOrgStructure = HRBaseServiceHelper.create("haos_adminorgstructure");
        // Runs only an existence check. It returns true when the org appears as orgteam in a
        // current, initstatus "2" structure row of this fixed structure project with enable "1" or
        // "10".
        QFilter structFilter = new QFilter("structproject.id", "=", 1040L);
        QFilter curVerFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("initstatus", "=", "2");
        QFilter enableStatus = new QFilter("enable", "in", Lists.newArrayList("1", "10"));
        QFilter orgTeamId = new QFilter("orgteam.id", "=", orgId);
        return adminOrgStructure.isExists(new QFilter[]{orgTeamId,structFilter, curVerFilter, statusFilter, enableStatus});

    }

    public DynamicObject queryPerson(long personId) {

        // queryOne selects the person by id, limited to the current version with initstatus "2"
        // and datastatus "1". generateBakCadreInfo stores the returned object as the file's
        // person.
        QFilter curVerFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("initstatus", "=", "2");
        QFilter dataStatus = new QFilter("datastatus", "=", "1");
        QFilter person = new QFilter("id", "=", personId);
        return PERSONHELPER.queryOne(new QFilter[]{statusFilter, curVerFilter, dataStatus, person});
    }
}
