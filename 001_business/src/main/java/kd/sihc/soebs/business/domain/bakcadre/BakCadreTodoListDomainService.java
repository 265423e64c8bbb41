/*
 * Maintains reserve-cadre to-do records and carries their outcome into the reserve-cadre file.
 * create writes new in-progress to-dos and moves earlier in-progress ones with the same pid to
 * status "4". ignoreTodo and quitFinishTodo (quitFinishTodo is also reached through finishTodo)
 * mark to-dos as handled, save them, then call updateBakCadreFile. That method copies post-change
 * employment fields from each to-do onto the person's current active file. It then hands every
 * loaded file to the history-model service as a cloned new version. All to-do reads and writes go
 * through the shared REPOSITORY bound to soebs_bakcadretodolist.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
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
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.common.constants.bakcadre.BakCadreTodoListConstants;
import kd.sihc.soebs.common.enums.CadreTodoListOperateStatus;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * 后备干部待办领域业务实现
 *
 */
public class BakCadreTodoListDomainService implements BakCadreTodoListConstants {
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("soebs_bakcadretodolist");
    private static final BakCadreTodoListDomainService SERVICE = new BakCadreTodoListDomainService();


    public static BakCadreTodoListDomainService getInstance() {
        return SERVICE;
    }

    private static final Log LOG = LogFactory.getLog(CadreFileDomainServiceImpl.class);

    /**
     * 批量创建待办
     * 在事务中保存，若出现异常，回滚正在处理中的数据
     */
    public void create(List<Map<String, Object>> paramList) {
        LOG.info("BakCadreTodoList_create param:{}", paramList);
        if (CollectionUtils.isEmpty(paramList)) {
            return;
        }
        // The user and timestamp are read once, so every new and retired record in the batch
        // carries the same modifier and time.
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        // Person ids go through getLong, so each "person" value may be a DynamicObject (its id is
        // used) or a Long.
        List<Long> personIdList = paramList.stream().map(paramMap -> getLong(paramMap.get("person"))).collect(Collectors.toList());

        // 查询这些人员进行中的待办
        String property = String.join(",", "operatestatus", "person", "eventsource", "modifier", "modifytime", "pid");

        // Only in-progress to-dos (operatestatus "1") of the batch's persons are loaded. The loop
        // below then matches them by pid, so a to-do of the same person with another pid stays in
        // progress.
        DynamicObject[] alreadyDOArr = REPOSITORY.query(property,
                new QFilter[]{
                        new QFilter("person", "in", personIdList),
                        new QFilter("operatestatus", "=", "1")
                });

        // 待保存的单据
        List<DynamicObject> dynamicObjectList = new ArrayList<>(paramList.size());
        List<DynamicObject> alreadyDOList = new ArrayList<>(alreadyDOArr.length);
        for (Map<String, Object> param : paramList) {
            long pid = getLong(param.get("pid"));
            // 同一pid的进行中待办更新状态
            Arrays.stream(alreadyDOArr).filter(dy -> getLong(dy.get("pid")) == pid).forEach(alreadyDO -> {
                LOG.info("BakCadreTodoList_create_alreadyTodo pid:{}, id:{}", pid, alreadyDO.getLong("id"));
                // Example: a batch entry with person 10 and pid 55 sets an in-progress to-do of
                // person 10 with pid 55 to "4", while one with pid 56 keeps "1". A missing pid
                // resolves to 0 through getLong.
                alreadyDO.set("operatestatus", "4");
                alreadyDO.set("modifier", currUserId);
                alreadyDO.set("modifytime", now);
                alreadyDOList.add(alreadyDO);
            });

            // Defaults are set before the param entries are applied. Any param key naming an
            // entity property, even "id" or "operatestatus", overrides its default, while null
            // values leave the default in place.
            DynamicObject dynamicObject = REPOSITORY.generateEmptyDynamicObject();
            dynamicObjectList.add(dynamicObject);
            dynamicObject.set("id", ORM.create().genLongId(REPOSITORY.getEntityName()));
            dynamicObject.set("operatestatus", "1");
            dynamicObject.set("enable", "1");
            dynamicObject.set("status", "C");
            dynamicObject.set("creator", currUserId);
            dynamicObject.set("createtime", now);
            dynamicObject.set("modifier", currUserId);
            dynamicObject.set("modifytime", now);
            // 解析paramMap param中有值的字段
            param.forEach((key, value) -> updateFromMap(dynamicObject, key, value));
        }
        // 开启事务 异常回滚
        try (TXHandle txHandle = TX.required("BakCadreTodoListCreate")) {
            try {
                // New rows are saved before the retired rows are updated, both in one transaction.
                // On any exception the transaction is marked for rollback, the error is logged and
                // rethrown, so neither the new to-dos nor the status changes persist.
                REPOSITORY.save(dynamicObjectList.toArray(new DynamicObject[0]));
                if (!CollectionUtils.isEmpty(alreadyDOList)) {
                    REPOSITORY.update(alreadyDOList.toArray(new DynamicObject[0]));
                }
            } catch (Exception exception) {
                txHandle.markRollback();
                LOG.error("BakCadreTodoListCreate error: ", exception);
                throw exception;
            }
        }
    }

    /**
     * 强制转换对象为long
     */
    private long getLong(Object obj) {
        // DynamicObject gives its id and Long is unboxed. Anything else, including null, Integer
        // or String, gives 0.
        if (obj instanceof DynamicObject) {
            return ((DynamicObject) obj).getLong("id");
        }
        if (obj instanceof Long) {
            return (Long) obj;
        }
        return 0L;
    }

    /**
     * 根据map解析动态对象
     */
    private void updateFromMap(DynamicObject dynamicObject, String key, Object value) {
        // Skipping nulls keeps the defaults set in create; setValue further drops keys that are
        // not properties of the entity.
        if (Objects.isNull(value)) {
            return;
        }
        setValue(dynamicObject, key, value);
    }

    /**
     * 忽略待办 单据更新
     */
    public void ignoreTodo(DynamicObject[] todoListDOArr, Object ignoreReason) {
        if (todoListDOArr == null || todoListDOArr.length == 0) {
            return;
        }
        LOG.info("BakCadreTodoList_Ignore dyObj: {}, ignoreReason:{}",
                Arrays.stream(todoListDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()), ignoreReason);
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        for (DynamicObject dynamicObject : todoListDOArr) {
            // Every given to-do gets the IGNORE status, the current user as handler, one shared
            // handle time and the same reason. They are saved before the archive sync below.
            dynamicObject.set("operatestatus", CadreTodoListOperateStatus.IGNORE.getCode());
            dynamicObject.set("handler", currUserId);
            dynamicObject.set("handletime", now);
            dynamicObject.set("ignorereason", ignoreReason);
        }
        REPOSITORY.save(todoListDOArr);
        updateBakCadreFile(todoListDOArr);
    }

    /**
     * 用待办中的变动后任职信息更新后备干部档案，并生成新版本
     */
    public void updateBakCadreFile(DynamicObject[] todoListDOArr) {
        if (todoListDOArr == null || todoListDOArr.length == 0) {
            return;
        }

        // Persons are read through the person reference's id property, as built by
        // PropUtils.getIdDot.
        List<Long> personIdList = Arrays.stream(todoListDOArr).map(dy -> dy.getLong(PropUtils.getIdDot("person"))).collect(Collectors.toList());

        // Only files with businessstatus "1" and the current-version flag are loaded. A to-do
        // whose person has no such file changes no file.
        DynamicObject[] bakCadreFileDOArr = HRBaseServiceHelper.create("soebs_bakcadrefile")
                .loadDynamicObjectArray(
                        new QFilter[]{
                                new QFilter("person", "in", personIdList),
                                new QFilter("businessstatus", "=", "1"),
                                new QFilter("iscurrentversion", "=", '1')
                        });

        for (DynamicObject todoListDO : todoListDOArr) {
            long personId = todoListDO.getLong(PropUtils.getIdDot("person"));
            // If several loaded files belong to the person, only the first is considered.
            Arrays.stream(bakCadreFileDOArr).filter(dy -> dy.getLong(PropUtils.getIdDot("person")) == personId)
                    .findFirst()
                    .ifPresent(bakCadreFileDO -> {
                        // 任职不同时才更新任职信息
                        if (todoListDO.getLong(PropUtils.getIdDot("depemp")) != bakCadreFileDO.getLong(PropUtils.getIdDot("depemp"))) {
                            bakCadreFileDO.set("company", todoListDO.get("aftercompany"));
                            bakCadreFileDO.set("adminorg", todoListDO.get("afteradminorg"));
                            bakCadreFileDO.set("position", todoListDO.get("afterposition"));
                            bakCadreFileDO.set("job", todoListDO.get("afterjob"));
                            bakCadreFileDO.set("org", todoListDO.get("afterorg"));
                        }
                    });
        }

        // All loaded files, including ones left unchanged above, are passed on for versioning.
        invokeHisModelService(Lists.newArrayList(bakCadreFileDOArr));
    }

    private void invokeHisModelService(List<DynamicObject> dynamicObjectList) {
        // An empty list is logged as a warning and no version call is made.
        if (CollectionUtils.isEmpty(dynamicObjectList)) {
            LOG.warn("invokeHisModelService param:{}", dynamicObjectList);
            return;
        }
        LOG.info("invokeHisModelService param:{}", (Object) dynamicObjectList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        // Each file is replaced by a clone with a freshly generated id. The request asks for
        // immediate effect, an atomic transaction and the SAVE_VERSION operation.
        hisVersionParamBo.setHisDyns(dynamicObjectList.stream().map(this::getCloneDataForHisModel).toArray(DynamicObject[]::new));
        hisVersionParamBo.setEffImmediately(true);
        hisVersionParamBo.setAtomicTrans(true);
        // The entity number comes from the first element, so every element must belong to that
        // entity.
        hisVersionParamBo.setEntityNumber(dynamicObjectList.get(0).getDynamicObjectType().getName());
        hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
        hisVersionParamBo.setEventId(null);
        try (TXHandle txHandle = TX.required("invokeHisModelService")) {
            try {
                HisResponse<VersionChangeRespData> response = HisModelController.getInstance().hisVersionChange(hisVersionParamBo);
                // A null response throws NullPointerException and a non-success code raises
                // KDBizException with the service's message. In both cases the transaction is
                // marked for rollback and the exception is rethrown.
                Objects.requireNonNull(response);
                LOG.info("invokeHisModelService result:{},msg:{}", response.getCode(), response.getErrorMessage());
                if (!HRStringUtils.equals(response.getCode(), EnumResponseCode.SUCCESS.getCode())) {
                    throw new KDBizException(String.format(Locale.ROOT, "invoke hisChangeService error：%s", response.getErrorMessage()));
                }
            } catch (Exception exception) {
                txHandle.markRollback();
                throw exception;
            }
        }
    }

    private DynamicObject getCloneDataForHisModel(DynamicObject dynamicObject) {
        String entityName = dynamicObject.getDataEntityType().getName();
        // An empty object of the same entity receives the copied values. Its id is then replaced,
        // so the clone does not carry the loaded record's id.
        DynamicObject clone = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dynamicObject, clone, true);
        clone.set("id", ORM.create().genLongId(entityName));
        return clone;
    }

    /**
     * 完成待办
     * 更新这些人员进行中的待办，同时更新后备干部信息
     */
    public void finishTodo(List<Long> personIdList, Object quitType, Object appointInfo) {
        if (CollectionUtils.isEmpty(personIdList)) {
            return;
        }
        // Only in-progress to-dos (operatestatus "1") of the given persons are loaded. If there
        // are none, quitFinishTodo returns at once.
        DynamicObject[] dynamicObjects = REPOSITORY.loadDynamicObjectArray(new QFilter[]{
                new QFilter("person", "in", personIdList),
                new QFilter("operatestatus", "=", "1")});
        quitFinishTodo(dynamicObjects, quitType, appointInfo);
    }

    /**
     * 离职完成待办
     */
    public void quitFinishTodo(DynamicObject[] dynamicObjects, Object quitType, Object appointInfo) {
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return;
        }
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        // Each to-do receives the quit type and appointment info, the current user as modifier and
        // handler, one shared time, and status "2".
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("quittype", quitType);
            dynamicObject.set("appointinfo", appointInfo);
            dynamicObject.set("modifytime", now);
            dynamicObject.set("modifier", currUserId);
            dynamicObject.set("handletime", now);
            dynamicObject.set("handler", currUserId);
            dynamicObject.set("operatestatus", "2");
        }
        REPOSITORY.save(dynamicObjects);
        updateBakCadreFile(dynamicObjects);
    }

    private void setValue(DynamicObject dynamicObject, String key, Object value) {
        // Keys that are not properties of the entity are ignored without error.
        if (dynamicObject.getDynamicObjectType().getProperty(key) != null) {
            dynamicObject.set(key, value);
        }
    }
}
