/*
 * Creates, queries and retires reserve cadre file records, writing every new or changed record as
 * a new version through HisModelController with immediate effect. Creation asks a strategy service
 * (the standard one or a plugin replacing it) how to file each person, stamps system and date
 * fields, and links records to an existing file's boid when the strategy says to add a version.
 * Removal clones each current effective record into an ending version, then creates snapshots,
 * closes periods, writes removal records and finishes to-dos, in that order. A message handler
 * turns an appointment or removal event for a filed person into a to-do.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.sihc.soebs.business.service.bakcadre.BakCadreAddStrategyBO;
import kd.sdk.sihc.soebs.business.service.bakcadre.IBakCadreAddStrategyService;
import kd.sdk.sihc.soecadm.enums.AddStrategy;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.message.consumer.BakCadreInfoConsumerHelper;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.dto.request.BakCadreInfoPreDTO;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

public class BakCadreFileService {

  private static Log LOG = LogFactory.getLog(BakCadreFileService.class);

  /**
   * Every reserve cadre file query and load in this class goes through this helper; only
   * cloneDataForHisModel builds its own.
   */
  private static HRBaseServiceHelper BAKCADREFILE_HELPER = new HRBaseServiceHelper(
      "soebs_bakcadrefile");

  /**
   * Used only by queryPersonDyn.
   */
  private static final HRBaseServiceHelper PERSON_HELPER = new HRBaseServiceHelper("hrpi_person");

  /**
   * Called by removeBakCadre to build snapshots from the records as loaded, before their ending
   * versions are saved.
   */
  private static final BakCadreFileSnapDomainService bakCadreFileSnapDomainService = ServiceFactory.getService(BakCadreFileSnapDomainService.class);

  /**
   * 创建储备干部档案
   * 
   * @param bakCadres
   */
  public static void createBakCadreFile(final List<DynamicObject> bakCadres) {

    // The standard strategy service is the proxy's default implementation. The lambda runs
    // calculateAddStrategy on each implementation the proxy calls, and the outer list collects
    // those results.
    HRPluginProxy<IBakCadreAddStrategyService> proxy = HRPlugInProxyFactory.create(
        new StdBakCadreAddStrategyService(), IBakCadreAddStrategyService.class,
        "kd.sdk.sihc.soebs.business.service.bakcadre.IBakCadreAddStrategyService", null);
    List<List<BakCadreAddStrategyBO>> addStrategryResult = proxy.callReplaceIfPresent((given) -> {
      IBakCadreAddStrategyService plugin = (IBakCadreAddStrategyService) given;
      LOG.info("IBakCadreAddStrategyService Plugin Name:{}", plugin.getClass().getName());
      return plugin.calculateAddStrategy(bakCadres);
    });
    // An empty outer list means no strategy was produced, so no record is stamped or saved.
    if (addStrategryResult.size() == 0) {
      return;
    }
    // 根据人员分组的计算策略
    List<BakCadreAddStrategyBO> personAddStrategys = addStrategryResult.get(0);
    // Keyed by person id; if two strategy objects share a person, the later one wins.
    Map<Long, BakCadreAddStrategyBO> personAddStrategyMap = new HashMap<>(
        personAddStrategys.size());
    personAddStrategys.forEach((personAddStrategy) -> {
      personAddStrategyMap.put(personAddStrategy.getPersonId(), personAddStrategy);
    });
    // Unlike the single-record overload, bred and bsed are overwritten with the current time even
    // when the caller already set them.
    bakCadres.forEach((bakCadre) -> {
      setSystemProperties(bakCadre);
      bakCadre.set("bred", new Date());
      bakCadre.set("bsed", new Date());

      // Every cadre's person must appear in the first strategy list; otherwise ruleBO is null and
      // the strategy check below throws.
      BakCadreAddStrategyBO ruleBO = personAddStrategyMap
          .get(bakCadre.getDynamicObject("person").getLong("id"));
      // 执行创建策略
      if (ruleBO.getStrategy() == AddStrategy.ADDVERSION) {// 新增版本
        // 新增版本的干部档案需要带上原有干部档案的主版本ID
        DynamicObject existBakCadre = ruleBO.getCadre();
        // When the strategy carries no existing cadre, the record keeps whatever boid it already
        // had.
        if (existBakCadre != null) {
          bakCadre.set("boid", existBakCadre.getLong("boid"));
        }
        LOG.info("IBakCadreAddStrategyService {} AddStrategry:ADD Version", bakCadre.getDynamicObject("person").getLong("id"));
      } else {
        LOG.info("IBakCadreAddStrategyService {} AddStrategry:NEW", bakCadre.getDynamicObject("person").getLong("id"));
      }
      // 调用历史服务
      invokeHisVersionService(bakCadre);
    });
  }

  /**
   * 创建储备干部档案
   * 
   * @param bakCadre
   * @return
   */
  public static Map<String, Object> createBakCadreFile(final DynamicObject bakCadre) {
    // The result always has issuccess, and errormessage only on failure; it starts as false so
    // every early return reports failure.
    Map<String, Object> result = new HashMap<>();
    result.put("issuccess", false);
    // The strategy service works on lists, so the single record is wrapped in a one-element list.
    List<DynamicObject> bakCadres = new ArrayList<>(1);
    bakCadres.add(bakCadre);
    HRPluginProxy<IBakCadreAddStrategyService> proxy = HRPlugInProxyFactory.create(
        new StdBakCadreAddStrategyService(), IBakCadreAddStrategyService.class,
        "kd.sdk.sihc.soebs.business.service.bakcadre.IBakCadreAddStrategyService", null);
    List<List<BakCadreAddStrategyBO>> addStrategryResult = proxy.callReplaceIfPresent((given) -> {
      IBakCadreAddStrategyService plugin = (IBakCadreAddStrategyService) given;
      LOG.info("IBakCadreAddStrategyService Plugin Name:{}", plugin.getClass().getName());
      return plugin.calculateAddStrategy(bakCadres);
    });
    // Returns issuccess false with no errormessage, and the record is left unchanged.
    if (addStrategryResult.size() == 0) {
      return result;
    }
    List<BakCadreAddStrategyBO> personAddStrategys = addStrategryResult.get(0);
    // 设置数据状态、业务状态
    bakCadre.set("isbakcadre", "1");
    bakCadre.set("businessstatus", "1");
    if (HRStringUtils.isEmpty(bakCadre.getString("validdate"))) {
      bakCadre.set("validdate", new Date());
    }

    setSystemProperties(bakCadre);

    // Unlike the batch overload, bred and bsed supplied by the caller are kept and only empty ones
    // get the current time.
    if (HRStringUtils.isEmpty(bakCadre.getString("bred"))) {
      bakCadre.set("bred", new Date());
    }
    if (HRStringUtils.isEmpty(bakCadre.getString("bsed"))) {
      bakCadre.set("bsed", new Date());
    }
    // Runs after all defaults are set and before the strategy is applied, so it sees the stamped
    // record.
    ServiceFactory.getService(BakConfigDomainService.class).handleBakCadreFileWhenCreatFile(bakCadre);

    // The first strategy object of the first list is taken without matching the person, relying on
    // the single input record.
    BakCadreAddStrategyBO ruleBO = personAddStrategys.get(0);
    // 执行创建策略
    if (ruleBO.getStrategy() == AddStrategy.ADDVERSION) {// 新增版本
      // 新增版本的干部档案需要带上原有干部档案的主版本ID
      DynamicObject existBakCadre = ruleBO.getCadre();
      if (existBakCadre != null) {
        bakCadre.set("boid", existBakCadre.getLong("boid"));
      }
      LOG.info("IBakCadreAddStrategyService {} AddStrategry:ADD Version", bakCadre.getDynamicObject("person").getLong("id"));
    } else {
      LOG.info("IBakCadreAddStrategyService {} AddStrategry:NEW", bakCadre.getDynamicObject("person").getLong("id"));
    }
    try {
      // 调用历史服务
      HisResponse<VersionChangeRespData> response = invokeHisVersionService(bakCadre);
      // Only code "200" counts as success. A null response or null code throws inside the try, so
      // it lands in the catch and is reported as a failure with the exception message.
      if (response.getCode().equals("200")) {
        result.put("issuccess", true);
      } else {
        result.put("issuccess", false);
        result.put("errormessage", response.getErrorMessage());
      }
    } catch (Exception exception) {
      result.put("issuccess", false);
      result.put("errormessage", exception.getMessage());
      LOG.error("IBakCadreAddStrategyService Exception {}", exception.getMessage());
    }
    return result;
  }

  /**
   * 根据人员查询储备干部信息
   * 
   * @param personIds
   * @return
   */
  public static Map<Long, DynamicObject> queryBakCadreFileByPerson(List<Long> personIds) {
    // Only current-version records are returned, keyed by person id; a person with no such record
    // has no entry, and if several match, the last one read wins.
    QFilter personFilter = new QFilter("person", "in", personIds);
    String selectProps = "id,boid,filestatus,person.id,datastatus,businessstatus";
    DynamicObject[] bakCadres = BAKCADREFILE_HELPER.query(selectProps,
        new QFilter[] { personFilter, SIHCGeneralHisQFilters.CURRENTVERSION });
    Map<Long, DynamicObject> result = new HashMap<>(bakCadres.length);
    Arrays.asList(bakCadres).forEach((bakCadre) -> {
      result.put(bakCadre.getLong("person.id"), bakCadre);
    });
    return result;
  }

  /**
   * 根据员工id查询生效的储备干部档案
   * 
   * @param employeeIds
   * @return
   */
  public static Map<Long, DynamicObject> queryEffectBakCadreFileByPerson(List<Long> employeeIds) {
    // Besides matching employees, a record must be the current version and have datastatus and
    // businessstatus both equal to "1".
    QFilter employeeFilter = new QFilter("employee", "in", employeeIds);
    QFilter fileStatus = new QFilter("businessstatus", "=", "1");
    QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
    QFilter effectFilter = new QFilter("datastatus", "=", "1");
    String selectProps = "id,boid,filestatus,person.id,employee,datastatus,businessstatus";
    DynamicObject[] bakCadres = BAKCADREFILE_HELPER.query(selectProps,
        new QFilter[] { employeeFilter, currentFilter, effectFilter, fileStatus });
    Map<Long, DynamicObject> result = new HashMap<>(bakCadres.length);
    Arrays.asList(bakCadres).forEach((bakCadre) -> {
      // Keyed by the employee's id; an employee with several matching records keeps the last one
      // read.
      result.put(bakCadre.getLong("employee.id"), bakCadre);
    });
    return result;
  }

  /**
   * 根据员工id查询生效的储备干部档案
   * 
   * @param employeeId
   * @return
   */
  public static DynamicObject[] queryEffectBakCadreFileByPerson(Long employeeId) {
    // Same four filters as the list overload, for one employee; the array may be empty.
    QFilter employeeFilter = new QFilter("employee", "=", employeeId);
    QFilter fileStatus = new QFilter("businessstatus", "=", "1");
    QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
    QFilter effectFilter = new QFilter("datastatus", "=", "1");
    String selectProps = "id,boid,filestatus,person.id,employee,datastatus,businessstatus";
    DynamicObject[] bakCadres = BAKCADREFILE_HELPER.query(selectProps,
        new QFilter[] { employeeFilter, currentFilter, effectFilter, fileStatus });
    return bakCadres;
  }

  /**
   * 根据人员id查询生效的储备干部档案
   * 
   * @param personId
   * @return
   */
  public static DynamicObject queryBakCadreFileByPerson(Long personId) {
    QFilter personPidFilter = new QFilter("person", "=", personId);
    QFilter fileStatus = new QFilter("businessstatus", "=", "1");
    QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
    QFilter effectFilter = new QFilter("datastatus", "=", "1");
    // Selects more fields than the other queries, including the organisation and position fields.
    String selectProps = "id,boid,filestatus,person,employee,datastatus,businessstatus,org,manageorg,pid,employee,depemp,company,adminorg,position,job";
    // queryOne returns a single record for the person under the same four filters.
    DynamicObject bakCadre = BAKCADREFILE_HELPER.queryOne(selectProps,
        new QFilter[] { personPidFilter, currentFilter, effectFilter, fileStatus });
    return bakCadre;
  }

  /**
   * 同步更新系统字段
   * 
   * @param cadre
   */
  private static void setSystemProperties(DynamicObject cadre) {
    // The current request's user becomes both creator and modifier. createtime is reset too,
    // including on the clones made during removal.
    RequestContext context = RequestContext.get();
    cadre.set("createtime", new Date());
    cadre.set("creator", context.getCurrUserId());
    cadre.set("modifytime", new Date());
    cadre.set("modifier", context.getCurrUserId());
    // initdatasource defaults to "0" only when empty, while initstatus is always set to "2".
    if (HRStringUtils.isEmpty(cadre.getString("initdatasource"))) {
      cadre.set("initdatasource", "0");
    }
    cadre.set("initstatus", "2");
  }

  /**
   * 调用历史数据服务
   * 
   * @param bakCadre
   * @return
   */
  private static HisResponse<VersionChangeRespData> invokeHisVersionService(DynamicObject bakCadre) {
    // One record per call, saved as a new version that takes effect at once inside an atomic
    // transaction, with the entity number read from the record's own type and no event id.
    HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
    hisVersionParamBo.setHisDyns(new DynamicObject[] { bakCadre });
    hisVersionParamBo.setEffImmediately(true);
    hisVersionParamBo.setAtomicTrans(true);
    hisVersionParamBo.setEntityNumber(bakCadre.getDataEntityType().getName());
    hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
    hisVersionParamBo.setEventId(null);
    return HisModelController.getInstance().hisVersionChange(hisVersionParamBo);
  }

  /**
   * 计算人员失效日期
   * 
   * @param now
   * @param startDate
   * @return
   */
  private static Date computeIneffectDate(Date now, Date startDate) {
    // Only the day parts are compared. If the file became valid earlier on the same day, the
    // invalid date is now; if it became valid on an earlier day, the invalid date is one day
    // before now.
    String nowStr = HRDateTimeUtils.format(now, "yyyy-MM-dd");
    String startStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
    if (nowStr.equals(startStr)) {
      return now;
    } else {
      return HRDateTimeUtils.addDay(now, -1L);
    }
  }

  /**
   * Ends each listed file with a new version, then records the exit; exitType must be non-null
   * because its id is read for every snapshot.
   */
  public static void removeBakCadre(List<Long> bakcadreIds, DynamicObject exitType,
      String appSituation, String reason) {
    // Ids that are not current, effective versions load nothing and are skipped in the versioning,
    // period, record and to-do steps.
    QFilter personFilter = new QFilter("id", "in", bakcadreIds);
    DynamicObject[] effectBakCadres = BAKCADREFILE_HELPER
        .loadDynamicObjectArray(new QFilter[] { personFilter, SIHCGeneralHisQFilters.CURRENTVERSION,
            SIHCGeneralHisQFilters.EFFECTED });
    List<Long> personIds = new ArrayList<>(effectBakCadres.length);
    Arrays.asList(effectBakCadres).forEach((bakCadre) -> {
      personIds.add(bakCadre.getDynamicObject("person").getLong("id"));
      // 复制一份对象
      DynamicObject newversionBakCadre = cloneDataForHisModel(bakCadre);
      setSystemProperties(newversionBakCadre);
      newversionBakCadre.set("bsed", new Date());
      // The clone gets businessstatus "-1", isbakcadre "0" and an invalid date from
      // computeIneffectDate, with bsed set to now.
      newversionBakCadre.set("businessstatus", "-1");
      newversionBakCadre.set("isbakcadre", "0");
      newversionBakCadre.set("invaliddate",
          computeIneffectDate(new Date(), bakCadre.getDate("validdate")));
      // 调用历史数据服务
      invokeHisVersionService(newversionBakCadre);
    });

    // 创建离职快照
    Map<Long, CadreFileSnapBO> infoMap = new HashMap<>(16);
    // Snapshot info is built for every requested id, including ids that loaded no record, all
    // sharing the same reason, exit type and create source "2".
    for (Long bakCadreId : bakcadreIds) {
      CadreFileSnapBO cadreFileSnapBO = new CadreFileSnapBO();
      cadreFileSnapBO.setCreateSource("2");
      cadreFileSnapBO.setQuitReason(reason);
      cadreFileSnapBO.setQuitTypeId(exitType.getLong("id"));
      infoMap.put(bakCadreId, cadreFileSnapBO);
    }

    // The records passed here are the ones loaded before removal, so snapshots hold the
    // pre-removal field values.
    bakCadreFileSnapDomainService.doCreateCadreFileSnap(Arrays.asList(effectBakCadres), infoMap);

    // 关闭储备干部期间
    BakCadrePeroidService.closeBakCadrePeroid(personIds, appSituation);
    // 清退人员写入储备干部移除记录
    BakCadreRecordService.batchSaveRemoveRec(Arrays.asList(effectBakCadres), exitType, appSituation,
        reason);

    // 完结清退人员待办事信息
    BakCadreTodoListDomainService.getInstance().finishTodo(personIds, exitType, appSituation);
  }

  /**
   * No version filter is applied, so any record whose id matches is returned, with only the
   * caller's chosen properties.
   */
  public static DynamicObject[] queryByIds(String prop, List<Long> ids) {
    return BAKCADREFILE_HELPER.query(prop, new QFilter[] { new QFilter("id", "in", ids) });
  }

  /**
   * Builds an empty record of the same entity, copies all fields, clears sourcevid and assigns a
   * freshly generated id, so the clone does not carry the source's identity into the history
   * service.
   */
  private static DynamicObject cloneDataForHisModel(DynamicObject dynamicObject) {
    String entityName = dynamicObject.getDataEntityType().getName();
    DynamicObject clone = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
    HRDynamicObjectUtils.copy(dynamicObject, clone, true);
    clone.set("sourcevid", null);
    clone.set("id", ORM.create().genLongId(entityName));
    return clone;
  }

  public static DynamicObject queryPersonDyn(Long personId) {
    // Loads the full person record by primary key.
    return PERSON_HELPER.loadSingle(personId);
  }

  /**
   * Handles an appointment or removal message: if the person has a reserve cadre file, it builds
   * and creates a to-do, and otherwise it does nothing; both paths return a true result.
   */
  public CadreMsgRes cadmAppRemBakCadreConsumerApi(String eventsource, Map<String,Long> perInfo,Long cadretype) {
    CadreMsgRes bakCadreRes=new CadreMsgRes();
    LOG.info("cadmAppRemBakCadreConsumerApi-consumer-msg start");
    BakCadreInfoPreDTO bakCadrePreInfo=BakCadreInfoConsumerHelper.getBakCadrePreInfoDTOApi(perInfo);
    // perInfo must contain "person_id", or the toString call throws and the message fails.
    Long personId= Long.parseLong(perInfo.get("person_id").toString());
    Map<String, Object> personBaseInfo = CadreInfoConsumerHelper.getPersonBaseInfo(personId);
    String personName = personBaseInfo.get("name").toString();
    LOG.info("cadmAppRemBakCadreConsumerApi-person-name: {}", personName);

    // A person with no reserve cadre file needs no to-do, so the method reports success straight
    // away.
    if(bakCadrePreInfo.getBakCadreFile() ==null){//不在储备干部里面
      LOG.info("cadmAppRemBakCadreConsumerApi-person-name: {} have no bakCadre", personName);
      bakCadreRes.setBoolenRes(true);
      return bakCadreRes;
    }

    bakCadrePreInfo.setEventsource(eventsource);

    // A cadretype found among the person's training target ids is treated as an appointment ("1"),
    // and any other as a removal ("0"), each paired with its own fixed quit type id.
    List<Long> trainTargetIds = BakCadreInfoConsumerHelper.queryBakCadreTrainTargetIds(personId);
    if(trainTargetIds.contains(cadretype)){
      //任命
      bakCadrePreInfo.setAppointinfo("1");
      bakCadrePreInfo.setQuittype(1813301384334802944L);
    }else{
      //免职
      bakCadrePreInfo.setAppointinfo("0");
      bakCadrePreInfo.setQuittype(1813300757152137216L);
    }
    //组织事件信息
    Map<String, Object> bakCadreTodoParam =
            BakCadreInfoConsumerHelper.getBakCadreTodoParam(bakCadrePreInfo);
    //生成待办事
    BakCadreInfoConsumerHelper.createBakCadreToDo(bakCadreTodoParam);

    LOG.info("cadmAppRemBakCadreConsumerApi-consumer-msg end");

    // Reached only when no step threw; exceptions from the helper calls propagate to the caller
    // instead of giving a false result.
    bakCadreRes.setBoolenRes(true);
    return bakCadreRes;
  }
}
