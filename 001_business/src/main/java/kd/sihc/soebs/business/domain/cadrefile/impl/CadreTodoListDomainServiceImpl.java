/*
 * Maintains cadre to-do records in the soebs_cadretodolist entity through one shared repository. A
 * to-do starts pending (operatestatus "1"). It becomes handled ("2") when a cadre file is created
 * or transferred for the person or the transfer is finished, becomes ignored through the enum
 * code, and becomes invalid ("4") when replaced or withdrawn. createCadreFile and
 * transmitCadreFile take already-loaded to-do objects, set their handler fields in memory and save
 * them only after the cadre file service calls return. create and transmitCadreFile group their
 * writes in one transaction.
 */
package kd.sihc.soebs.business.domain.cadrefile.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileDomainService;
import kd.sihc.soebs.business.domain.cadrefile.CadreTodoListDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.enums.CadreTodoListOperateStatus;
import kd.sihc.soebs.common.util.EntityFieldUtils;

/**
 * 干部待办
 */
public class CadreTodoListDomainServiceImpl implements CadreTodoListDomainService {

    /**
     * Bound to the to-do entity and used by every method here, except transmitCadreFile, which
     * saves through a fresh helper for the same entity.
     */
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("soebs_cadretodolist");

    private static final Log LOG = LogFactory.getLog(CadreFileDomainServiceImpl.class);

    @Override
    public void create(List<Map<String, Object>> paramList) {
        LOG.info("CadreTodoList_create param:{}", paramList);
        if (CollectionUtils.isEmpty(paramList)) {
            return;
        }
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        List<DynamicObject> dynamicObjectList = new ArrayList<>(paramList.size());

        // Collects the pid values of all inputs so that a single query returns every pending to-do
        // for these people; matching each input to them then happens in memory.
        List<Object> pidList = paramList.stream().map(param -> param.get("pid")).collect(Collectors.toList());
        String property = String.join(",", "operatestatus", "pid", "eventsource",
            "modifier", "modifytime");
        // Loads the fields the invalidation below modifies, so that the later update writes back
        // exactly those.
        DynamicObject[] alreadyDOArr = REPOSITORY.query(property,
            new QFilter[] {new QFilter("pid", "in", pidList),
                new QFilter("operatestatus", "=", "1")});
        List<DynamicObject> alreadyDOList = new ArrayList<>(alreadyDOArr.length);

        ORM orm = ORM.create();
        // Generates one id per input in a single batch; the counter i walks through them in input
        // order.
        long[] idArr = orm.genLongIds(REPOSITORY.getEntityName(), paramList.size());
        int i = 0;
        for (Map<String, Object> param : paramList) {
            // String.valueOf lets a pid arrive as a Long or as text; a missing pid becomes "null"
            // and Long.parseLong throws NumberFormatException.
            long pid = Long.parseLong(String.valueOf(param.get("pid")));
            String eventSource = String.valueOf(param.get("eventsource"));
            // Only records that existed before this call are matched, so new to-dos in the same
            // batch never invalidate each other. If two inputs share pid 100 and source A, the old
            // pending to-do for pid 100 and source A is set to "4" and added to alreadyDOList
            // twice, and two new pending to-dos are created.
            Arrays.stream(alreadyDOArr)
                .filter(dy -> dy.getLong("pid") == pid
                    && HRStringUtils.equals(eventSource, dy.getString("eventsource")))
                .forEach(alreadyDO -> {
                    // 同一人员同一来源仍待处理的待办置为失效
                    LOG.info("CadreTodoList_create_alreadyTodo pid:{}, eventSource:{}, id:{}", pid, eventSource, alreadyDO.getLong("id"));
                    alreadyDO.set("operatestatus", "4");
                    alreadyDO.set("modifier", currUserId);
                    alreadyDO.set("modifytime", now);
                    alreadyDOList.add(alreadyDO);
                });
            DynamicObject dynamicObject = REPOSITORY.generateEmptyDynamicObject();
            dynamicObjectList.add(dynamicObject);
            dynamicObject.set("id", idArr[i]);
            // The generated id is set before copying, so a non-null "id" key in the input replaces
            // it. The status and audit fields set after the copy always override input values.
            // Keys that are not entity properties are dropped by setValue.
            param.forEach((key, value) -> updateFromMap(dynamicObject, key, value));
            dynamicObject.set("operatestatus", "1");
            dynamicObject.set("enable", "1");
            dynamicObject.set("status", "C");
            dynamicObject.set("creator", currUserId);
            dynamicObject.set("createtime", now);
            dynamicObject.set("modifier", currUserId);
            dynamicObject.set("modifytime", now);
            i++;
        }

        // The new to-dos and the invalidated old ones are written together; any failure marks the
        // transaction for rollback and rethrows, so neither write persists.
        try (TXHandle txHandle = TX.required("CadreTodoListCreate")) {
            try {
                REPOSITORY.save(dynamicObjectList.toArray(new DynamicObject[0]));
                if (!CollectionUtils.isEmpty(alreadyDOList)) {
                    REPOSITORY.update(alreadyDOList.toArray(new DynamicObject[0]));
                }
            } catch (Exception exception) {
                txHandle.markRollback();
                LOG.error("CadreTodoListCreate error: ", exception);
                throw exception;
            }
        }
    }

    /**
     * A null value is skipped, so an input key carrying null leaves the new object's default in
     * place instead of clearing it.
     */
    private void updateFromMap(DynamicObject dynamicObject, String key, Object value) {
        if (Objects.isNull(value)) {
            return;
        }
        setValue(dynamicObject, key, value);
    }

    @Override
    public void createCadreFile(final DynamicObject[] cadreTodoListDOArr) {
        if (cadreTodoListDOArr == null || cadreTodoListDOArr.length == 0) {
            LOG.info("CadreTodoList_create createCadreFile param is null");
            return;
        }
        LOG.info("CadreTodoList_create createCadreFile param:{}", Arrays.stream(cadreTodoListDOArr)
            .map(dy -> dy.getLong("id")).collect(Collectors.toList()));

        // Finds which of these people already have a current-version cadre file; only pid is
        // loaded because it serves just the membership check below.
        DynamicObject[] alreadyExistFileDOArr =
            HRBaseServiceHelper.create("soebs_cadrefile").query("pid", new QFilter[] {
                new QFilter("pid", "in",
                    Arrays.stream(cadreTodoListDOArr).map(dy -> dy.get("pid")).collect(Collectors.toList())),
                new QFilter("iscurrentversion", "=", '1')});

        List<Map<String, Object>> paramList = new ArrayList<>(cadreTodoListDOArr.length);
        for (DynamicObject cadreTodoListDO : cadreTodoListDOArr) {
            long pid = cadreTodoListDO.getLong("pid");
            // A linear scan of the file results for each to-do, giving true when any current file
            // has the same pid.
            boolean isHasFile = Arrays.stream(alreadyExistFileDOArr).anyMatch(dy -> pid == dy.getLong("pid"));
            Map<String, Object> map = new HashMap<>(16);
            paramList.add(map);
            map.put("employee", cadreTodoListDO.get("employee"));
            map.put("manageorg", cadreTodoListDO.get("manageorg"));
            map.put("cadrecategory", cadreTodoListDO.get("cadrecategory"));
            map.put("org", cadreTodoListDO.get("org"));
            map.put("pid", cadreTodoListDO.get("pid"));
            map.put("person", cadreTodoListDO.get("person"));
            map.put("company", cadreTodoListDO.get("company"));
            map.put("adminorg", cadreTodoListDO.get("adminorg"));
            map.put("position", cadreTodoListDO.get("position"));
            map.put("job", cadreTodoListDO.get("job"));
            map.put("emprelationtype", cadreTodoListDO.get("emprelationtype"));
            map.put("laborrelstatus", cadreTodoListDO.get("laborrelstatus"));
            map.put("depemp", cadreTodoListDO.get("depemp"));
            // 已经生成过干部档案时 只更新状态相关字段
            if (isHasFile) {
                map.put("businessstatus", "1");
                map.put("cadrestatus", "1");
                map.put("invaliddate", null);
            }
        }
        // The to-dos are marked handled only in memory here; they are saved after the file is
        // created and sorted, so an exception in either call leaves them unsaved and still
        // pending.
        long currUserId = RequestContext.get().getCurrUserId();
        Date date = new Date();
        for (DynamicObject cadreTodoListDO : cadreTodoListDOArr) {
            cadreTodoListDO.set("operatestatus", "2");
            cadreTodoListDO.set("handler", currUserId);
            cadreTodoListDO.set("handletime", date);
        }

        // The cadre file is built from the maps above; the returned objects are then passed to the
        // sort and their ids are logged.
        CadreFileDomainService service = ServiceFactory.getService(CadreFileDomainServiceImpl.class);
        List<DynamicObject> cadreFile = service.createCadreFile(paramList);
        LOG.info("CadreTodoList_create createFile boid:{}", cadreFile.stream().map(dy -> dy.getLong("id"))
            .collect(Collectors.toList()));
        // 对干部档案排序, 保存已处理的待办
        ServiceFactory.getService(CadreFileApplicationService.class).sortCadreFile(cadreFile);
        REPOSITORY.save(cadreTodoListDOArr);
    }

    @Override
    public void transmitCadreFile(final DynamicObject[] cadreTodoListDOArr, final Map<Long, Long> newManageOrg) {
        if (cadreTodoListDOArr == null || cadreTodoListDOArr.length == 0) {
            return;
        }
        LOG.info("CadreTodoList_transmitCadreFile dyObj:{} newManageOrg:{}", Arrays.stream(cadreTodoListDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()), newManageOrg);

        long currUserId = RequestContext.get().getCurrUserId();
        Date date = new Date();
        // The target organization is looked up by the to-do's pid; a pid absent from newManageOrg
        // leaves targetmanageorg null.
        for (DynamicObject cadreTodoListDO : cadreTodoListDOArr) {
            cadreTodoListDO.set("operatestatus", "2");
            cadreTodoListDO.set("targetmanageorg", newManageOrg.get(cadreTodoListDO.getLong("pid")));
            cadreTodoListDO.set("handler", currUserId);
            cadreTodoListDO.set("handletime", date);
        }

        // Files are selected by the map's keys, not by the to-dos' pids, so a key with no matching
        // to-do still has its file passed to the transfer. All properties are loaded because whole
        // file objects go to the transfer service.
        Set<Long> pidList = newManageOrg.keySet();
        DynamicObject[] cadreFileDOArr = HRBaseServiceHelper.create("soebs_cadrefile")
            .query(EntityFieldUtils.getAllProperties("soebs_cadrefile"), new QFilter[] {
                new QFilter("pid", "in", pidList),
                new QFilter("iscurrentversion", "=", '1')});
        // The file transfer and the to-do save share one transaction, so a failure in either rolls
        // back both and the exception is rethrown.
        try (TXHandle txHandle = TX.required("CadreTodoList_transmitCadreFile")) {
            try {
                ServiceFactory.getService(CadreFileDomainServiceImpl.class).transmitCadreFile(cadreFileDOArr, newManageOrg);
                HRBaseServiceHelper.create("soebs_cadretodolist").save(cadreTodoListDOArr);
            } catch (Exception exception) {
                txHandle.markRollback();
                LOG.error("CadreTodoList_transmitCadreFile error: ", exception);
                throw exception;
            }
        }
    }

    @Override
    public void ignoreTodo(DynamicObject[] cadreTodoListDOArr, Object ignoreReason) {
        if (cadreTodoListDOArr == null || cadreTodoListDOArr.length == 0) {
            return;
        }
        LOG.info("CadreTodoList_Ignore dyObj: {}, ignoreReason:{}", Arrays.stream(cadreTodoListDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()), ignoreReason);
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        for (DynamicObject dynamicObject : cadreTodoListDOArr) {
            // Unlike the other status changes in this class, ignoring takes its code from
            // CadreTodoListOperateStatus rather than a literal.
            dynamicObject.set("operatestatus", CadreTodoListOperateStatus.IGNORE.getCode());
            dynamicObject.set("handler", currUserId);
            dynamicObject.set("handletime", now);
            dynamicObject.set("ignorereason", ignoreReason);
        }
        REPOSITORY.save(cadreTodoListDOArr);
    }

    @Override
    public void finishTransmitTodo(final Map<Long, Long> pid2TargetManageOrg) {
        LOG.info("finishTransmitTodo param:{}", pid2TargetManageOrg);
        if (CollectionUtils.isEmpty(pid2TargetManageOrg)) {
            return;
        }
        DynamicObject[] dynamicObjects = REPOSITORY.query("operatestatus,modifytime,modifier,handler,handletime,pid,targetmanageorg", new QFilter[] {
            new QFilter("pid", "in", pid2TargetManageOrg.keySet()),
            new QFilter("operatestatus", "=", "1"),
            new QFilter("todotype", "=", "2")
        });
        LOG.info("CadreTodoList_finishTransmitTodoByPid dynamicObject:{}", Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        if (dynamicObjects.length == 0) {
            return;
        }

        long currUserId = RequestContext.get().getCurrUserId();
        Date date = new Date();
        for (DynamicObject dynamicObject : dynamicObjects) {
            long pid = dynamicObject.getLong("pid");
            // Each to-do records the organization mapped to its own pid; because the query
            // filtered on the map's keys, every matched pid has an entry.
            dynamicObject.set("targetmanageorg", pid2TargetManageOrg.get(pid));
            dynamicObject.set("operatestatus", "2");
            dynamicObject.set("modifier", currUserId);
            dynamicObject.set("modifytime", date);
            dynamicObject.set("handler", currUserId);
            dynamicObject.set("handletime", date);
        }
        REPOSITORY.save(dynamicObjects);
    }

    @Override
    public List<Long> getUsedManageOrgIdList() {
        // An empty filter array reads every to-do record. The ids are de-duplicated while keeping
        // first-seen order, so records sharing one organization contribute it once.
        DynamicObject[] dynamicObjects = REPOSITORY.queryOriginalArray("manageorg", new QFilter[0]);
        return Arrays.stream(dynamicObjects).map(dy -> dy.getLong("manageorg")).distinct().collect(Collectors.toList());
    }

    @Override
    public void invalidTodo(List<Long> pidList) {
        LOG.info("cadreTodoList.invalidTodo param_pid:{}", pidList);
        if (CollectionUtils.isEmpty(pidList)) {
            return;
        }

        String selectProperties = String.join(",", "operatestatus", "modifytime",
            "modifier");
        // Every pending to-do of these people is invalidated regardless of source or type, unlike
        // create, which invalidates only those with a matching event source.
        DynamicObject[] dynamicObjects = REPOSITORY.query(selectProperties,
            new QFilter[] {new QFilter("pid", "in", pidList),
                new QFilter("operatestatus", "=", "1")});
        if (dynamicObjects.length == 0) {
            LOG.warn("cadreTodoList.invalidTodo dyObj is empty");
            return;
        }
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("operatestatus", "4");
            dynamicObject.set("modifytime", now);
            dynamicObject.set("modifier", currUserId);
        }
        REPOSITORY.save(dynamicObjects);
    }

    private void setValue(DynamicObject dynamicObject, String key, Object value) {
        // Writes the value only when the entity type defines a property with that key, so unknown
        // input keys are silently ignored.
        if (dynamicObject.getDynamicObjectType().getProperty(key) != null) {
            dynamicObject.set(key, value);
        }
    }
}
