package kd.sihc.soebs.business.domain.cadrefile.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.EnumResponseCode;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileDomainService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.dto.request.CadreInfoPreDTO;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * 干部档案领域服务实现
 *
 */
public class CadreFileDomainServiceImpl implements CadreFileDomainService {

    //干部档案功能编码
    private static final HRBaseServiceHelper REPOSITORY = HRBaseServiceHelper.create("soebs_cadrefile");
    private static final Log LOG = LogFactory.getLog(CadreFileDomainServiceImpl.class);

    /**
     * Maps with pid 0 are dropped, and the rest are grouped by whether a current-version record
     * with the same pid exists. Existing ones go to modifyCadreFile, whose saved versions are not
     * added to the returned list, so the result holds only newly created records. New records get
     * preallocated ids, the current user as creator and modifier, initstatus 2 and initdatasource
     * 0. They also get businessstatus 1, cadrestatus 1 and validdate now when the map lacks those
     * keys or holds null for them.
     */
    @Override
    public List<DynamicObject> createCadreFile(List<Map<String, Object>> paramList) {
        LOG.info("CadreFile_create param:{}", paramList);
        List<DynamicObject> dynamicObjects = new ArrayList<>(paramList.size());
        List<Object> pIdList = paramList.stream().map(map -> map.get("pid")).collect(Collectors.toList());
        // Only current versions are loaded, so a person whose files are all historical is treated
        // as new. Only id and pid are read, because they are needed just for the existence test.
        DynamicObject[] cadreFileDOArr = REPOSITORY.queryOriginalArray("id,pid", new QFilter[]{
                new QFilter("pid", "in", pIdList),
                new QFilter("iscurrentversion", "=", '1')
        });
        // parseLong on toString means every map needs a non-null pid. The existence test uses
        // Objects.equals against a Long, so a pid must be a Long object to match. For example, an
        // Integer 5 does not equal Long 5, and that person would go to the create branch.
        paramList.stream().filter(map -> Long.parseLong(map.get("pid").toString()) != 0L)
                .collect(Collectors.groupingBy(map ->Arrays.stream(cadreFileDOArr).anyMatch(dy ->  Objects.equals(map.get("pid"),dy.getLong("pid")))))
                .forEach((alreadyExist,param)->{
                    if (alreadyExist) {
                        modifyCadreFile(param);
                    } else {
                        // One id batch is generated per group, and ids[i] belongs to the i-th map
                        // of that group.
                        long[] ids = ORM.create().genLongIds(REPOSITORY.getEntityName(), param.size());
                        long currUserId = RequestContext.get().getCurrUserId();
                        Date now = new Date();
                        for (int i = 0; i < param.size(); i++) {
                            DynamicObject dynamicObject = REPOSITORY.generateEmptyDynamicObject();
                            dynamicObjects.add(dynamicObject);
                            // Null map values are skipped and keys without a matching property are
                            // ignored. The defaults below therefore only fill keys the map left
                            // absent or null.
                            param.get(i).forEach((key, value) -> updateFromMap(dynamicObject, key, value));
                            setDefaultValue(dynamicObject, param.get(i), "businessstatus", "1");
                            setDefaultValue(dynamicObject, param.get(i), "cadrestatus", "1");
                            setDefaultValue(dynamicObject, param.get(i), "validdate", now);
                            // bsed is always now for new records, unlike validdate, which the
                            // caller can supply.
                            dynamicObject.set("bsed", now);
                            dynamicObject.set("creator", currUserId);
                            dynamicObject.set("createtime", now);
                            dynamicObject.set("modifier", currUserId);
                            dynamicObject.set("modifytime", now);
                            dynamicObject.set("id", ids[i]);
                            dynamicObject.set("initstatus", "2");
                            dynamicObject.set("initdatasource", "0");
                        }
                    }
                });
        // usersortnum and rulesortnum are reset to 0 inside invokeHisModelService, so sort values
        // given in the maps do not survive.
        return invokeHisModelService(dynamicObjects);
    }

    @Override
    public List<DynamicObject> createCadreFileInit(List<DynamicObject> cadreFileList) {
        return invokeHisModelService(cadreFileList);
    }

    /**
     * A null value leaves the property untouched rather than clearing it, so a map cannot blank
     * out a field through this path.
     */
    private void updateFromMap(DynamicObject dynamicObject, String key, Object value) {
        if (Objects.isNull(value)) {
            return;
        }
        setValue(dynamicObject, key, value);
    }

    /**
     * Checks the raw map, not the object, so a key that is present with a null value also receives
     * the default.
     */
    private void setDefaultValue(DynamicObject dynamicObject, Map<String, Object> param, String key, Object defVal) {
        if (param.get(key) == null) {
            setValue(dynamicObject, key, defVal);
        }
    }

    /**
     * Loads full current-version records for the given pids, overlays each matching map, and
     * versions clones of them. The versioned records then drive the snapshot latest-version sync
     * and the resort, both inside one transaction. Pids with no current version are skipped
     * without notice.
     */
    @Override
    public void modifyCadreFile(List<Map<String, Object>> paramList) {
        LOG.info("CadreFile_modify param:{}", paramList);
        DynamicObject[] alreadyExistFileDOArr = REPOSITORY.loadDynamicObjectArray(new QFilter[]{
                new QFilter("pid", "in", paramList.stream().map(m -> m.get("pid")).collect(Collectors.toList())),
                new QFilter("iscurrentversion", "=", Character.valueOf('1'))
        });
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        List<DynamicObject> dynamicObjects = new ArrayList<>(alreadyExistFileDOArr.length);
        for (DynamicObject dynamicObject : alreadyExistFileDOArr) {
            // If paramList holds duplicate pids, only the first map is applied. String.valueOf
            // followed by parseLong accepts a pid given either as a number or as a string.
            Optional<Map<String, Object>> paramOp = paramList.stream().filter(m -> dynamicObject.getLong("pid") == Long.parseLong(String.valueOf(m.get("pid")))).findFirst();
            if (paramOp.isPresent()) {
                Map<String, Object> param = paramOp.get();
                param.forEach((key, value) -> updateFromMap(dynamicObject, key, value));
                // A missing businessstatus becomes the string "null", which is non-empty but not
                // "1", so invaliddate is kept. Only an explicit 1 clears it.
                String cadreFileStatus = String.valueOf(param.get("businessstatus"));
                // 业务状态为启用时，清空失效日期
                if (HRStringUtils.isNotEmpty(cadreFileStatus) && HRStringUtils.equals(cadreFileStatus, "1")) {
                    dynamicObject.set("invaliddate", null);
                }
                dynamicObject.set("bsed", now);
                dynamicObject.set("modifier", currUserId);
                dynamicObject.set("modifytime", now);
                // The loaded record itself is not saved. A clone with a new id is passed on as the
                // new version.
                dynamicObjects.add(getCloneDataForHisModel(dynamicObject));
            }
        }
        // The snapshot sync and the sort both use the versions returned by the history service, so
        // they must run after it. Any failure marks the transaction for rollback and rethrows.
        try (TXHandle ignored = TX.required("modifyCadreFile")) {
            try {
                List<DynamicObject> dynamicObjectList = invokeHisModelService(dynamicObjects);
                // 同步干部档案快照的最新版本
                ServiceFactory.getService(CadreFileApplicationService.class).updateCadreFileSnapLatestVerByNewFiles(dynamicObjectList);
                // 由于修改了，所以要重新排序
                ServiceFactory.getService(CadreFileApplicationService.class).sortCadreFile(dynamicObjectList);
            } catch (Exception e) {
                ignored.markRollback();
                LOG.error("CadreFile_modifyCadreFile error: ", e);
                throw e;
            }
        }
    }

    @Override
    public void transmitCadreFile(DynamicObject[] cadreFileDOArr, Map<Long, Long> targetManageOrg) {
        if (cadreFileDOArr == null || cadreFileDOArr.length == 0) {
            return;
        }
        LOG.info("CadreFile_transmit param targetManageOrg:{}", targetManageOrg);
        try (TXHandle ignored = TX.required("transmitCadreFile")) {
            try {
                // 创建快照
                ServiceFactory.getService(CadreFileApplicationService.class).createCadreFileSnap(Arrays.asList(cadreFileDOArr)
                        , Arrays.stream(cadreFileDOArr)
                                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> {
                                    // Snapshot BOs are keyed by file id, and for duplicate ids the
                                    // merge keeps the first BO. Files transmitted through this
                                    // path are snapshotted with createSource 1.
                                    CadreFileSnapBO cadreFileSnapBO = new CadreFileSnapBO();
                                    cadreFileSnapBO.setCreateSource("1");
                                    // 传入的目标的 key 是人员主数据ID
                                    cadreFileSnapBO.setNewManagerOrgId(Long.parseLong(String.valueOf(targetManageOrg.get(dy.getLong("pid")))));
                                    return cadreFileSnapBO;
                                }, (oldValue, newValue) -> oldValue)));
                // 修改干部档案的管理组织
                for (DynamicObject cadreFileDO : cadreFileDOArr) {
                    // 目标管理组织，和原先的可能相同也可能不相同
                    // 传入的目标的 key 是人员主数据ID
                    Long targetManageOrgId = targetManageOrg.get(cadreFileDO.getLong("pid"));
                    // 干部档案员工信息
                    DynamicProperty employeequjoProp = cadreFileDO.getDynamicObjectType().getProperty("employeequjo");
                    // The employee id defaults to employee.id. It is replaced by the id of
                    // employeequjo when the entity type has that property and its value is a
                    // DynamicObject.
                    long employeeId = cadreFileDO.getLong(PropUtils.getIdDot("employee"));
                    if(employeequjoProp!=null){
                        Object employeequjoValue = employeequjoProp.getValue(cadreFileDO);
                        if(Objects.nonNull(employeequjoValue)){
                            if(employeequjoValue instanceof DynamicObject){
                                employeeId = ((DynamicObject) employeequjoValue).getLong("id");
                            }else{
                                employeeId = Long.parseLong(String.valueOf(employeeId));
                            }
                        }
                    }
                    // The target org may equal the current one, and the helper is called in either
                    // case.
                    CadreInfoConsumerHelper.updateCadreFileByEmployeeId(employeeId, targetManageOrgId);
                }

                // 完成传递待办
                ServiceFactory.getService(CadreTodoListDomainServiceImpl.class).finishTransmitTodo(targetManageOrg);

            } catch (Exception e) {
                ignored.markRollback();
                LOG.error("CadreFile_transmitCadreFile error: ", e);
                throw e;
            }
        }
    }

    /**
     * Saves through the repository directly, bypassing invokeHisModelService and its reset of the
     * sort fields.
     */
    @Override
    public void update(DynamicObject[] objs) {
        REPOSITORY.update(objs);
    }

    /**
     * Only ids present as keys are loaded, so each loaded record receives its own mapped number.
     * Saving goes through update rather than the history service, so the numbers are not reset to
     * 0.
     */
    @Override
    public void updateUserSortNum(Map<Long, Integer> userRuleSortNumMap) {
        DynamicObject[] cadreFileObjs = REPOSITORY.query("usersortnum", new QFilter("id", "in", userRuleSortNumMap.keySet()).toArray());
        for(DynamicObject cadreFile : cadreFileObjs){
            long id = cadreFile.getLong("id");
            cadreFile.set("usersortnum", userRuleSortNumMap.get(id));
        }
        update(cadreFileObjs);
    }

    /**
     * The empty filter array reads every record, historical versions included. distinct then
     * removes repeated org ids while keeping the order in which they are first seen.
     */
    @Override
    public List<Long> getUsedManageOrgIdList() {
        DynamicObject[] dynamicObjects = REPOSITORY.queryOriginalArray("manageorg", new QFilter[]{});
        return Arrays.stream(dynamicObjects).map(dy -> dy.getLong("manageorg")).distinct().collect(Collectors.toList());
    }

    /**
     * Stamps invaliddate and bsed with the same instant on the caller's own objects, then versions
     * clones of them. The passed entities therefore stay modified even if versioning fails. Null
     * or empty input returns before any transaction is opened.
     */
    @Override
    public void doQuitCadreFile(DynamicObject[] dataEntities) {
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        Date now = new Date();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(dy -> {
            dy.set("invaliddate", now);
            dy.set("bsed", now);
            return getCloneDataForHisModel(dy);
        }).collect(Collectors.toList());
        try (TXHandle ignored = TX.required("doQuitCadreFile")) {
            try {
                invokeHisModelService(dynamicObjectList);
            } catch (Exception e) {
                ignored.markRollback();
                LOG.error("CadreFile_doQuitCadreFile error: ", e);
                throw e;
            }
        }
    }

    /**
     * Null or empty input logs a warning and returns an empty immutable list without calling the
     * service.
     */
    private List<DynamicObject> invokeHisModelService(List<DynamicObject> dynamicObjectList) {
        if (CollectionUtils.isEmpty(dynamicObjectList)) {
            LOG.warn("invokeHisModelService param:{}", dynamicObjectList);
            return Collections.emptyList();
        }
        for (DynamicObject dynamicObject : dynamicObjectList) {
            // 排序字段 usersortnum 和 rulesortnum 先置为 0
            setValue(dynamicObject, "usersortnum", 0);
            setValue(dynamicObject, "rulesortnum", 0);
        }
        LOG.info("invokeHisModelService param:{}", dynamicObjectList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        // Requests a save-version operation that takes effect immediately and atomically, with no
        // event id.
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setHisDyns(dynamicObjectList.toArray(new DynamicObject[]{}));
        hisVersionParamBo.setEffImmediately(true);
        hisVersionParamBo.setAtomicTrans(true);
        hisVersionParamBo.setEntityNumber(REPOSITORY.getEntityName());
        hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
        hisVersionParamBo.setEventId(null);
        try (TXHandle ignored = TX.required("invokeHisModelService")) {
            try {
                HisResponse<VersionChangeRespData> response = HisModelController.getInstance().hisVersionChange(hisVersionParamBo);
                Objects.requireNonNull(response);
                LOG.info("invokeHisModelService result:{},msg:{}", response.getCode(), response.getErrorMessage());
                // Any code other than success becomes a KDBizException carrying the service
                // message, and the catch below turns it into a rollback.
                if (!HRStringUtils.equals(response.getCode(), EnumResponseCode.SUCCESS.getCode())) {
                    throw new KDBizException(String.format(Locale.ROOT, "invoke hisChangeService error：%s", response.getErrorMessage()));
                }
                // Only records flagged iscurrentversion are returned, so callers always receive
                // the current versions.
                return Arrays.stream(response.getData().getNewDynamicObjects())
                        .filter(dy -> dy.getBoolean("iscurrentversion"))
                        .collect(Collectors.toList());
            } catch (Exception e) {
                ignored.markRollback();
                throw e;
            }
        }
    }

    /**
     * HIS模型变更的DO
     *
     * @param dynamicObject 干部档案异动信息实体DO
     * @return 变更的干部档案异动信息实体DO
     */
    private DynamicObject getCloneDataForHisModel(DynamicObject dynamicObject) {
        // The clone is built for the source object's own entity name. It keeps every copied field
        // except sourcevid, which is cleared, and id, which is replaced by a newly generated one.
        String entityName = dynamicObject.getDataEntityType().getName();
        DynamicObject clone = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dynamicObject, clone, true);
        clone.set("sourcevid", null);
        clone.set("id", ORM.create().genLongId(entityName));
        return clone;
    }

    /**
     * Keys with no matching property on the entity type are dropped without error, which lets
     * parameter maps carry extra keys.
     */
    private void setValue(DynamicObject dynamicObject, String key, Object value) {
        if (dynamicObject.getDynamicObjectType().getProperty(key) != null) {
            dynamicObject.set(key, value);
        }
    }

    /**
     * Returns a CadreMsgRes whose flag is false only when no highest-grade position or no manage
     * org is found. Every other path returns true, including the one that changes nothing.
     */
    @Override
    public CadreMsgRes cadmAppRemCadreConsumerApi(boolean isChangeCadreInfo, Map<String, Long> perInfo){
        LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi start");
        // 1：是否调CADM接口 ？false：return true： start
        CadreMsgRes msgRes = new CadreMsgRes();
        // When the cadre info has not changed, nothing is read or written.
        if (!isChangeCadreInfo){
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi isChangeCadreInfo is false");
            msgRes.setBoolenRes(true);
            return msgRes;
        }
        CadreInfoPreDTO cadrePreInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOForCADMApi(perInfo);
        LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi-getCadrePreInfoDTO depempId:{};employeeId:{}",cadrePreInfo.getDepempId(),cadrePreInfo.getEmployeeId());
        // 2：获取当前人职务级别最大的数据:根据本人主数据id+司龄排除岗位-》获取排除岗位后的最大职级-》根据本人主数据id+最大职级获取兼岗-》岗位集合  begin
        Map<String, Object> maxGradeEmpposorgrelInfo = CadreInfoConsumerHelper.getMaxGradeEmppByEmployeeId(cadrePreInfo.getEmployeeId());
        if (maxGradeEmpposorgrelInfo == null) {
            // 2.1：无兼岗则作废待办：校验干部状态==启用 且 干部待办表中存在“启用待办” for true：启用待办作废 end
            CadreInfoConsumerHelper.invalidCadreToDo(cadrePreInfo.getPersonPid());
            msgRes.setBoolenRes(false);
            msgRes.setErrInfo("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :getMaxGradeEmppByEmployeeId=null");
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :getMaxGradeEmppByEmployeeId=null");
            return msgRes;
        }
        // The position map must hold non-null id, adminorg_id and cadretypeId values, otherwise
        // toString throws NullPointerException.
        Long maxGradeEmpposorgrelInfoId = Long.parseLong(maxGradeEmpposorgrelInfo.get("id").toString());
        Long admOrgIdMax = Long.parseLong(maxGradeEmpposorgrelInfo.get("adminorg_id").toString());
        Long cadretypeIdMaxGrade = Long.parseLong(maxGradeEmpposorgrelInfo.get("cadretypeId").toString());
        // 3:获取管理组织
        Long manageOrgMaxGrade = CadreInfoConsumerHelper.getManageOrg(admOrgIdMax, cadretypeIdMaxGrade);
        LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :getMaxGradeEmppByEmployeeId is not noll id={},admOrgIdMaxGrade={},cadretypeIdMaxGrade={}",maxGradeEmpposorgrelInfoId,admOrgIdMax,cadretypeIdMaxGrade);
        if (manageOrgMaxGrade == null) {
            msgRes.setBoolenRes(false);
            // The error text is loaded through ResManager, so it follows the user's language.
            String errInfo = ResManager.loadKDString("未匹配到对应干部管理权组织，请检查管理权配置", "MsgConsumerInfo_0", "sihc-soebs-business",
                    new Object[0]);
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :manageOrgMaxGrade=null");
            msgRes.setErrInfo(errInfo);
            return msgRes;
        }
        // 4：创建干部传入待办标识有效（创建干部档案 or 创建干部待办tocadrefile ）；校验：干部中是否存在正式或暂存的员工信息
        boolean isCadreTodoConfig = CadreInfoConsumerHelper.isCadreToDoOrNot();

        DynamicObject cadreFileDO = CadreInfoConsumerHelper.getCadreByPersonPid(cadrePreInfo.getPersonPid());
        boolean isHaveCadreFileInEffect = CadreInfoConsumerHelper.isHaveCadreFileInEffect(cadreFileDO);

        CadreInfoPreDTO cadreOrTodoInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOByEmpp(maxGradeEmpposorgrelInfo);

        // false：干部不存在
        if (!isHaveCadreFileInEffect) {
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :isHaveCadreFileInEffect=false");
            if (isCadreTodoConfig) {
                LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : createCadreToDo TODO_TYPE is createcader start");
                // 5：创建干部待办tocadrefile for 管理组织+ 干部档案分类+ 来源 + depempId+ 待办类型 + 目标是管理组织 启用
                LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isHaveCadreFileInEffect=false,isCadreTodoConfig=true createCadreToDo start");
                Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParam(cadreOrTodoInfo);
                cadreTodoParam.put("manageorg",manageOrgMaxGrade);
                cadreTodoParam.put("cadrecategory",cadretypeIdMaxGrade);
                cadreTodoParam.put("eventsource", "3");
                cadreTodoParam.put("todotype", "1");
                CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
                LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : createCadreToDo TODO_TYPE is createcader end");
                LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isHaveCadreFile=false,isCadreTodoConfig=true createCadreToDo end");
            }else{
                LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isHaveCadreFile=false,isCadreTodoConfig=false createCadreFile start");
                // 6：干部传入待办标识无效 for 管理组织=管理组织+ 干部档案分类 =干部档案分类
                cadreOrTodoInfo.setManageOrg(manageOrgMaxGrade);
                cadreOrTodoInfo.setCadrecategory(cadretypeIdMaxGrade);
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                cadreFileParam.put("eventsource", "3");
                CadreInfoConsumerHelper.createCadreFile(cadreFileParam);
                LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isHaveCadreFile=false,isCadreTodoConfig=false createCadreFile end");
            }
            msgRes.setBoolenRes(true);
            return msgRes;
        }
        // true:干部存在
        // 7：最大职务是否发生变化（改cadmapp单据表头的管理组织） for true：是否对应启用/停用（干部档案管理组织变更）start
        Long manageOrgCadreFile = cadreFileDO.getDynamicObject("manageorg").getLong("id");
        LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :manageOrgMaxGrade={},manageOrgCadreFile={}}",manageOrgMaxGrade,manageOrgCadreFile);
        boolean isManageOrgChange = CadreInfoConsumerHelper.isManageOrgChange(manageOrgMaxGrade, manageOrgCadreFile);

        boolean isUpdateCadreFile = CadreInfoConsumerHelper.isUpdateCadreFileApp(cadreOrTodoInfo,cadreFileDO);
        LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :isManageOrgChange={};isUpdateCadreFile={};isCadreTodoConfig={}"
                ,isManageOrgChange,isUpdateCadreFile,isCadreTodoConfig);
        // 干部配置生成管理组织变更待办 且 干部对应为启用待办：干部待办对应启用待办标记为忽略；
        CadreInfoConsumerHelper.invalidCadreToDo(cadreOrTodoInfo.getPersonPid());
        //干部配置生成管理组织变更待办
        if (isManageOrgChange && isCadreTodoConfig) {
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo start");
            Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParamByCardreFile(cadreFileDO);
            cadreTodoParam.put("eventsource", "3");
            cadreTodoParam.put("targetmanageorg", manageOrgMaxGrade);
            cadreTodoParam.put("todotype", "2");
            CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo end");
        }
        else if (!isManageOrgChange&&isUpdateCadreFile || isManageOrgChange&&!isCadreTodoConfig) {
            // for 干部档案分类 = 干部档案分类/ 管理组织 = 干部档案管理组织 启用
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isUpdateCadreFile=true,isCadreTodoConfig=true updateCadreFile start");
            //不变更管理组织
            cadreOrTodoInfo.setCadrecategory(cadretypeIdMaxGrade);
            cadreOrTodoInfo.setManageOrg(isManageOrgChange ? manageOrgMaxGrade : manageOrgCadreFile);
            Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
            cadreFileParam.put("eventsource", "3");
            CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
            LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi : isUpdateCadreFile=true,isCadreTodoConfig=true updateCadreFile end");
        }

        // Also reached when neither branch ran, because the file needed no change.
        msgRes.setBoolenRes(true);
        LOG.info("CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :over");
        return msgRes;
    }
}
