/*
 * Keeps the expiry data of backup cadre files in line with the backup config rules, and switches
 * one scheduled job on or off. Each config holds groups, and each group's rule sub-entries list
 * the org scopes it covers; queryBakQuitConfig and convertGroupToMap turn these into a map from
 * management org id to group. The file handlers load the current file and period rows, choose a
 * group or a config BO per file, and write the expiry date, status, tip date and reason through
 * updateExpProperty or clearExpProperty. Config-driven batches save the files and then write
 * expiry records on a thread pool, while the single-file handlers only change the object passed
 * in.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import com.google.common.collect.Maps;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.domain.config.bo.BakCadreFileConfigBO;
import kd.sihc.soebs.business.domain.config.bo.NotSameBakCadreConfigBO;
import kd.sihc.soebs.business.domain.config.bo.SameBakCadreConfigBO;
import kd.sihc.soebs.common.util.PropUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Stateless singleton: all state is in the static repositories, so one shared instance serves
 * every caller.
 */
public class BakConfigDomainService {


    private static final BakConfigDomainService SERVICE = new BakConfigDomainService();
    /**
     * Each helper is bound to one entity name, and the same helper is used for both loading and
     * saving that entity.
     */
    private static final HRBaseServiceHelper REPOSITORY = HRBaseServiceHelper.create("soebs_bakconfig");

    private static final HRBaseServiceHelper REPOSITORY_FILE = HRBaseServiceHelper.create("soebs_bakcadrefile");

    private static final HRBaseServiceHelper REPOSITORY_FILE_PERIOD = HRBaseServiceHelper.create("soecs_bakcadreperiod");

    private static final HRBaseServiceHelper REPOSITORY_JOB_PLAN = HRBaseServiceHelper.create("sch_schedule");

    private static final Log LOG = LogFactory.getLog(BakConfigDomainService.class);


    /**
     * Always returns the single instance built when the class loads.
     */
    public static BakConfigDomainService getInstance() {
        return SERVICE;
    }


    /**
     * 发送消息定时任务启用、禁用
     * @param isEnable
     */
    @PublicMethod
    public void manageSendMsgJobPlan(boolean isEnable) {
        // The job is loaded by this fixed id; the method then compares its status with the
        // requested one, "1" when enabling and "0" when disabling.
        Object jobPlanId = "3R=22TEPMJ5X";
        DynamicObject jobPlanDO = REPOSITORY_JOB_PLAN.loadSingle(jobPlanId);

        LOG.info("BakConfigDomainService.manageSendMsgJobPlan result:{}", isEnable ? "enable" : "disable");

        // If the job already has the target status the method returns early, so nothing is saved
        // when the call changes nothing.
        if (isEnable) {
            if (HRStringUtils.equals(jobPlanDO.getString("status"), "1")) {
                return;
            }

            jobPlanDO.set("status", "1");
        } else {
            if (HRStringUtils.equals(jobPlanDO.getString("status"), "0")) {
                return;
            }
            jobPlanDO.set("status", "0");
        }

        REPOSITORY_JOB_PLAN.saveOne(jobPlanDO);
    }

    /**
     * 根据人员管理范围查询启用的配置分组，按管理范围返回
     * @param manageOrgIdList
     * @return
     */
    @PublicMethod
    public Map<Long, DynamicObject> queryBakQuitConfig(List<Long> manageOrgIdList) {
        LOG.info("BakConfigDomainService.queryBakQuitConfig.param:{}", manageOrgIdList);

        // A config matches when it is enabled ("1") and at least one org scope in its group rule
        // sub-entries is in the given list.
        DynamicObject[] dynamicObjects = REPOSITORY.loadDynamicObjectArray(new QFilter[]{
                new QFilter("groupentity.rulecadsubentity.orgscopes.fbasedataid", "in", manageOrgIdList),
                new QFilter("enable", "=", "1")
        });

        // All groups of every matched config are flattened into one list, so the map's keys come
        // from those groups' scopes and not from the argument.
        List<DynamicObject> groupDOList = Arrays.stream(dynamicObjects)
                .map(config -> config.getDynamicObjectCollection("groupentity"))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return convertGroupToMap(groupDOList);
    }


    /**
     * 根据条件变化更新关联数据
     *
     * @param groupDOList
     */
    @PublicMethod(isUseless = true)
    public void handleBakCadreFileWhenCreateOrUpdateConfigByRule(List<DynamicObject> groupDOList) {
        // A null or empty list returns at once, so nothing is loaded or saved.
        if (CollectionUtils.isEmpty(groupDOList)) {
            return;
        }

        // Only logs a summary of each group (config id, name and number from the parent when there
        // is one, plus group id and name); it has no effect on the result.
        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateConfig.param:{}", groupDOList.stream()
                .map(group -> {
                    Map<String, Object> map = Maps.newHashMapWithExpectedSize(groupDOList.size());

                    DynamicObject parent = (DynamicObject) group.getParent();
                    if (Objects.nonNull(parent)) {
                        map.put("configId", parent.get("id"));
                        map.put("configName", parent.get("name"));
                        map.put("configNumber", parent.get("number"));
                    }

                    map.put("groupId", group.get("id"));
                    map.put("groupname", group.get("groupname"));

                    return map;
                })
                .collect(Collectors.toList()));

        // 规则按照 人员管理范围 组装
        Map<Long, DynamicObject> map = convertGroupToMap(groupDOList);

        // 获取更新范围
        DynamicObject[] bakCadreFileDOArr = getBakCadreFileDOArr(map.keySet());
        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateConfig.bakCadreFile:{}",  Arrays.stream(bakCadreFileDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        // Only current-version period rows with no end date are loaded, one query for all files at
        // once.
        DynamicObject[] filePeriodDOArr = getBakCadreFilePeriodDOArr(Arrays.stream(bakCadreFileDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateConfig.filePeriod:{}", Arrays.stream(filePeriodDOArr).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getLong("bakcadre"), (v1, v2) -> v1)));
        // 更新各档案规则和到期日期
        for (DynamicObject bakCadreFileDO : bakCadreFileDOArr) {
            // The file's org id picks its group; if no group covers that org, groupDO is null and
            // the file is left as it is.
            long manageOrgId = bakCadreFileDO.getLong(PropUtils.getIdDot("manageorg"));
            DynamicObject groupDO = map.get(manageOrgId);
            // The period row is the first whose bakcadre matches the file id; with none,
            // filePeriodDO is null, getDateConfig returns null and the file is skipped.
            DynamicObject filePeriodDO = Arrays.stream(filePeriodDOArr).filter(dy -> dy.getLong("bakcadre") == bakCadreFileDO.getLong("id")).findFirst().orElse(null);
            updateFileByRule(bakCadreFileDO, filePeriodDO, groupDO);
        }

        // Every loaded file is saved, including ones skipped above.
        REPOSITORY_FILE.save(bakCadreFileDOArr);
    }


    /**
     * 1、条件没有改变，则直接修改到期信息
     * 2、修改条件、范围信息(更新到期信息，生成到期更新记录)
     * 3、删除条件、范围信息(到期信息清空)
     *
     * @param bakCadreFileConfigBOList
     */
    @PublicMethod
    public void handleBakCadreFileWhenCreateOrUpdateConfig(List<BakCadreFileConfigBO> bakCadreFileConfigBOList) {
        if (CollectionUtils.isEmpty(bakCadreFileConfigBOList)) {
            return;
        }

        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateConfig param:{}", bakCadreFileConfigBOList);
        // 获取更新范围
        DynamicObject[] bakCadreFileDOArr = getBakCadreFileDOArr(bakCadreFileConfigBOList.stream().map(BakCadreFileConfigBO::getManageOrgId).collect(Collectors.toList()));
        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateConfig.bakCadreFile:{}",  Arrays.stream(bakCadreFileDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        // 各页签id、适配目标
        DynamicObject[] filePeriodDOArr = getBakCadreFilePeriodDOArr(Arrays.stream(bakCadreFileDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateConfig.filePeriod:{}", Arrays.stream(filePeriodDOArr).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getLong("bakcadre"), (v1, v2) -> v1)));
        // 更新各档案规则和到期日期
        for (DynamicObject bakCadreFileDO : bakCadreFileDOArr) {
            long manageOrgId = bakCadreFileDO.getLong(PropUtils.getIdDot("manageorg"));
            // Only the first BO whose org id equals the file's org is used, so a second BO for the
            // same org is ignored.
            Optional<BakCadreFileConfigBO> first = bakCadreFileConfigBOList.stream().filter(bo -> manageOrgId == bo.getManageOrgId()).findFirst();
            if (first.isPresent()) {
                BakCadreFileConfigBO bakCadreFileConfigBO = first.get();

                // A Same BO is used directly; a NotSame BO also needs the file's period row with a
                // non-empty traininfo list, otherwise the file stays unchanged.
                if (bakCadreFileConfigBO instanceof SameBakCadreConfigBO) {
                    handleByModifyConfig_Same(bakCadreFileDO, (SameBakCadreConfigBO) bakCadreFileConfigBO);
                }
                if (bakCadreFileConfigBO instanceof NotSameBakCadreConfigBO) {
                    DynamicObject filePeriodDO = Arrays.stream(filePeriodDOArr).filter(dy -> dy.getLong("bakcadre") == bakCadreFileDO.getLong("id")).findFirst().orElse(null);
                    if (filePeriodDO != null) {
                        DynamicObjectCollection trainInfoColl = filePeriodDO.getDynamicObjectCollection("traininfo");
                        if (!CollectionUtils.isEmpty(trainInfoColl)) {
                            handleByModifyConfig_NotSame(bakCadreFileDO, trainInfoColl, (NotSameBakCadreConfigBO) bakCadreFileConfigBO);
                        }
                    }
                }
            }
        }

        // Saving happens before the records are written, and both run on the whole array, not only
        // on the files that changed.
        REPOSITORY_FILE.save(bakCadreFileDOArr);
        // 生成到期更新记录
        generateBakCadreRecord(bakCadreFileDOArr);
    }

    /**
     * Clears the expiry when the config has no entries or none of the file's targets is covered,
     * leaves the file alone when none of its targets is in the effect list or no matching entry
     * yields a period, and otherwise uses the longest matching period.
     */
    private void handleByModifyConfig_NotSame(DynamicObject bakCadreFileDO, DynamicObjectCollection trainInfoColl, NotSameBakCadreConfigBO notSameConfig) {
        List<DynamicObject> all = notSameConfig.getAll();
        if (CollectionUtils.isEmpty(all)) {
            // 范围内全部清空
            clearExpProperty(bakCadreFileDO);
        } else {
            List<Long> trainTargetIdList = trainInfoColl.stream()
                    .map(dy -> dy.getLong(PropUtils.getIdDot("traintarget")))
                    .collect(Collectors.toList());

            // isContain is true as soon as any one element of the first list appears in the
            // second.
            if (!isContain(trainTargetIdList, notSameConfig.getAllTargetIdList())) {
                clearExpProperty(bakCadreFileDO);
                return;
            }

            List<Long> effectIdList = notSameConfig.getEffectTargetIdList();
            boolean isContain = isContain(trainTargetIdList, effectIdList);
            if (!isContain) {
                return;
            }

            // For example, targets [A, B] with entries A(12 months, 30 days) and B(24, 10) give
            // (24, 10).
            Pair<Integer, Integer> configNotSame = getConfigNotSame(trainTargetIdList, notSameConfig.getAll());
            if (configNotSame == null) {
                return;
            }

            updateExpProperty(bakCadreFileDO, configNotSame.getLeft(),configNotSame.getRight());
        }

    }

    /**
     * Operate type "delete" clears the expiry fields; any other value, including null, sets them
     * from the BO's period and remind days.
     */
    private void handleByModifyConfig_Same(DynamicObject bakCadreFileDO, SameBakCadreConfigBO bakCadreFileConfigBO) {
        // 删除
        if (HRStringUtils.equals(bakCadreFileConfigBO.getOperateType(), "delete")) {
            clearExpProperty(bakCadreFileDO);
        } else { // 修改
            updateExpProperty(bakCadreFileDO, bakCadreFileConfigBO.getPeriod(), bakCadreFileConfigBO.getRemindDays());
        }
    }

    private void generateBakCadreRecord(DynamicObject[] bakCadreFileDOArr) {
        // A null or empty array returns without starting any task.
        if (bakCadreFileDOArr == null || bakCadreFileDOArr.length == 0) return;
        // The time is taken once, before the task runs, so every record in a batch carries the
        // same date.
        Date now = HRDateTimeUtils.getNowDate();
        // The loop runs later on a pool thread, so the caller does not wait for the records and
        // does not see any error they raise.
        ThreadPools.executeOnce("handleBakCadreFileWhenCreateOrUpdateConfig.saveBakCadreRecord", () -> {
            for (DynamicObject dynamicObject : bakCadreFileDOArr) {
                // Files without an expiry date (cleared, or never set) get no record; the others
                // get a record of type "2" with the file's person, id and delay reason.
                if (dynamicObject.get("expdate") != null) {
                    BakCadreRecordService.saveBakCadreRecord(dynamicObject.getLong(PropUtils.getIdDot("person")), dynamicObject.getLong("id"), "2", dynamicObject.getString("delayreason"), now);
                }
            }
        });
    }

    /**
     * Returns true if any element of source is also in target; an empty source gives false.
     */
    private boolean isContain(List<?> source, List<?> target) {
        boolean flag = false;
        for (Object sourceObj : source) {
            if (target.contains(sourceObj)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * 修改后台干部后，校验配置到期信息
     * 重点关注 适配目标 字段
     *
     * @param bakCadreFileDO
     */
    @PublicMethod
    public void handleBakCadreFileWhenCreateOrUpdateFile(DynamicObject bakCadreFileDO) {
        // A null file only logs a warning; the method never saves, so the caller must save the
        // object it passed.
        if (bakCadreFileDO == null) {
            LOG.warn("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateFile param is null");
            return;
        }

        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateFile param:{}", bakCadreFileDO.getLong("id"));

        // 「适配目标」 「有效期」更新根据 页签id 「到期信息」 更新根据BO   但是更新文件时也根据到期信息更新 -> 都使用到期信息
        DynamicObject[] filePeriodDOArr = getBakCadreFilePeriodDOArr(Collections.singletonList(bakCadreFileDO.getLong("id")));
        // Only the first period row found is used.
        if (filePeriodDOArr.length == 0) {
            LOG.warn("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateFile filePeriodDOArr is empty");
            return;
        }

        // 有效期
        DynamicObject filePeriodDO = filePeriodDOArr[0];

        DynamicObjectCollection trainInfoColl = filePeriodDO.getDynamicObjectCollection("traininfo");
        // An empty target list clears the expiry fields and sets the reason, unlike the create
        // path, which leaves the file untouched in that case.
        if (CollectionUtils.isEmpty(trainInfoColl)) {
            clearExpProperty(bakCadreFileDO);
            return;
        }

        // 配置根据 适配目标 适配
        // 根据管理范围 在配置找到对应的规则
        long manageOrgId = bakCadreFileDO.getLong(PropUtils.getIdDot("manageorg"));
        // The org's group is looked up again for this single file; with no group covering the org,
        // the file keeps its current values.
        Map<Long, DynamicObject> bakQuitConfig = queryBakQuitConfig(Collections.singletonList(manageOrgId));
        if (CollectionUtils.isEmpty(bakQuitConfig) || bakQuitConfig.get(manageOrgId) == null) {
            return;
        }

        DynamicObject groupDO = bakQuitConfig.get(manageOrgId);

        // This path also rewrites the delay reason.
        updateFileByRule(bakCadreFileDO, filePeriodDO, groupDO);
    }

    /**
     * 新建时，仅填充不修改原因
     * @param bakCadreFileDO
     */
    @PublicMethod
    public void handleBakCadreFileWhenCreatFile(DynamicObject bakCadreFileDO) {
        // Same steps as the update path, except that an empty target list leaves the file alone
        // and the delay reason is never overwritten.
        if (bakCadreFileDO == null) {
            LOG.warn("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateFile param is null");
            return;
        }

        LOG.info("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateFile param:{}", bakCadreFileDO.getLong("id"));

        // 「适配目标」 「有效期」更新根据 页签id 「到期信息」 更新根据BO   但是更新文件时也根据到期信息更新 -> 都使用到期信息
        DynamicObject[] filePeriodDOArr = getBakCadreFilePeriodDOArr(Collections.singletonList(bakCadreFileDO.getLong("id")));
        if (filePeriodDOArr.length == 0) {
            LOG.warn("BakConfigDomainService.handleBakCadreFileWhenCreateOrUpdateFile filePeriodDOArr is empty");
            return;
        }

        // 有效期
        DynamicObject filePeriodDO = filePeriodDOArr[0];

        DynamicObjectCollection trainInfoColl = filePeriodDO.getDynamicObjectCollection("traininfo");
        if (CollectionUtils.isEmpty(trainInfoColl)) {
            return;
        }

        // 配置根据 适配目标 适配
        // 根据管理范围 在配置找到对应的规则
        long manageOrgId = bakCadreFileDO.getLong(PropUtils.getIdDot("manageorg"));
        Map<Long, DynamicObject> bakQuitConfig = queryBakQuitConfig(Collections.singletonList(manageOrgId));
        if (CollectionUtils.isEmpty(bakQuitConfig) || bakQuitConfig.get(manageOrgId) == null) {
            return;
        }

        DynamicObject groupDO = bakQuitConfig.get(manageOrgId);

        // Passing false keeps any reason already on the new file.
        updateFileByRule(bakCadreFileDO, filePeriodDO, groupDO, false);
    }

    /**
     * 获取最新规则
     *
     * @param periodDO
     * @param manageOrgId
     * @return
     */
    @PublicMethod
    public Map<String, Object> getExpRuleByPeriod(DynamicObject periodDO, Long manageOrgId) {
        // The map always holds "hasconfig"; "traindays", "beforetipdays" and "reason" are added
        // only when a rule is found.
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(4);

        // 配置根据 适配目标 适配
        // 根据管理范围 在配置找到对应的规则
        Map<Long, DynamicObject> quitConfig = queryBakQuitConfig(Collections.singletonList(manageOrgId));
        Boolean hasConfig = Boolean.TRUE;
        // hasconfig becomes false when no group covers the org or when getDateConfig finds no
        // usable rule, for example when the group has more than one rule sub-entry.
        if (!CollectionUtils.isEmpty(quitConfig) && quitConfig.get(manageOrgId) != null) {
            // 适配规则信息
            Pair<Integer, Integer> dateConfig = getDateConfig(periodDO, quitConfig.get(manageOrgId));
            if (dateConfig == null) {
                hasConfig = Boolean.FALSE;
            } else {
                map.put("traindays", dateConfig.getLeft());
                map.put("beforetipdays", dateConfig.getRight());
                map.put("reason", getReason());
            }
        } else {
            hasConfig = Boolean.FALSE;
        }

        map.put("hasconfig", hasConfig);

        return map;
    }

    /**
     * 重置配置档案的到期信息
     *
     * @param manageOrgIdList
     */
    @PublicMethod
    public void handleBakCadreFileWhenDeleteConfig(List<Long> manageOrgIdList) {
        // Only files of the listed orgs that are in business status "1" and current version are
        // reset.
        if (CollectionUtils.isEmpty(manageOrgIdList)) {
            return;
        }

        DynamicObject[] bakCadreFileDOArr = getBakCadreFileDOArr(manageOrgIdList);

        if (bakCadreFileDOArr == null || bakCadreFileDOArr.length == 0) {
            return;
        }

        // Clearing also writes the standard reason, so each reset file is saved with that reason.
        Arrays.stream(bakCadreFileDOArr).forEach(this::clearExpProperty);

        REPOSITORY_FILE.save(bakCadreFileDOArr);
    }

    /**
     * 更新提醒日期
     *
     * @param bakCadreFileDOArr
     */
    @PublicMethod
    public void updateExpTipDateByConfig(DynamicObject[] bakCadreFileDOArr) {
        // Only the tip date is recomputed, from the expiry date already on each file; the expiry
        // date and status stay the same, and nothing is saved here.
        if (bakCadreFileDOArr == null || bakCadreFileDOArr.length == 0) {
            return;
        }

        List<Long> bakCadreFileIdList = Arrays.stream(bakCadreFileDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        LOG.info("BakConfigDomainService.updateExpTipDateByConfig param:{}", bakCadreFileIdList);

        List<Long> manageOrgIdList = Arrays.stream(bakCadreFileDOArr).map(dy -> dy.getLong(PropUtils.getIdDot("manageorg"))).collect(Collectors.toList());
        // One config query and one period query serve the whole array.
        Map<Long, DynamicObject> bakQuitConfig = queryBakQuitConfig(manageOrgIdList);

        DynamicObject[] bakCadreFilePeriodDOArr = getBakCadreFilePeriodDOArr(bakCadreFileIdList);

        for (DynamicObject bakCadreFileDO : bakCadreFileDOArr) {
            long manageOrgId = bakCadreFileDO.getLong(PropUtils.getIdDot("manageorg"));
            // Files whose org has no group, or that have no period row, keep their current tip
            // date.
            DynamicObject groupDO = bakQuitConfig.get(manageOrgId);
            if (groupDO != null) {
                Optional<DynamicObject> periodOp = Arrays.stream(bakCadreFilePeriodDOArr).filter(dy -> dy.getLong("bakcadre") == bakCadreFileDO.getLong("id")).findFirst();
                if (periodOp.isPresent()) {
                    Pair<Integer, Integer> dateConfig = getDateConfig(periodOp.get(), groupDO);
                    if (dateConfig == null) {
                        LOG.warn("BakConfigDomainService.getDateConfig dateConfig is null");
                        continue;
                    }
                    // Only the reminder days from the rule are used; the period part of the pair
                    // is ignored here.
                    Integer tipDateConfig = dateConfig.getRight();

                    Date expDate = bakCadreFileDO.getDate("expdate");
                    Date expTipDate = getExpTipDate(expDate, tipDateConfig);
                    bakCadreFileDO.set("exptipdate", expTipDate);
                }
            }
        }
    }

    /**
     * When a scope appears in more than one group, the group met last wins, because put replaces
     * the earlier entry.
     */
    private Map<Long, DynamicObject> convertGroupToMap(List<DynamicObject> groupDOList) {
        Map<Long, DynamicObject> map = Maps.newHashMapWithExpectedSize(groupDOList.size());

        Map<Long, Long> logMap = Maps.newHashMapWithExpectedSize(groupDOList.size());
        for (DynamicObject group : groupDOList) {
            DynamicObjectCollection rulecadsubentity = group.getDynamicObjectCollection("rulecadsubentity");
            for (DynamicObject rulecadsub : rulecadsubentity) {
                DynamicObjectCollection orgscopes = rulecadsub.getDynamicObjectCollection("orgscopes");
                for (DynamicObject orgscope : orgscopes) {
                    // The org id is read from the scope row's "fbasedataid_id" field.
                    long orgId = orgscope.getLong("fbasedataid_id");
                    map.put(orgId, group);

                    logMap.put(orgId, group.getLong("id"));
                }
            }
        }

        LOG.info("BakConfigDomainService.queryBakQuitConfig.result:{}", logMap);

        return map;
    }

    private DynamicObject[] getBakCadreFilePeriodDOArr(List<Long> bakCadreFileIdList) {
        // The query loads only the target ids and the owning file id, which is all the callers
        // read from these rows.
        DynamicObject[] filePeriodDOArr = REPOSITORY_FILE_PERIOD.query("traininfo.traintarget,bakcadre",
                new QFilter[]{
                        new QFilter("bakcadre", "in", bakCadreFileIdList),
                        new QFilter("iscurrentversion", "=", '1'),
                        new QFilter("ideenddate", "is null", null)
                });
        return filePeriodDOArr;
    }

    private DynamicObject[] getBakCadreFileDOArr(Collection<Long> manageOrgIdList) {
        // Only the fields that callers read or that expiry updates write are loaded, and only for
        // files in business status "1" that are the current version.
        DynamicObject[] bakCadreFileDOArr = REPOSITORY_FILE.query("manageorg,expstatus,expdate,exptipdate,createtime,delayreason,person",
                new QFilter[]{
                        new QFilter("manageorg", "in", manageOrgIdList),
                        new QFilter("businessstatus", "=", "1"),
                        new QFilter("iscurrentversion", "=", '1')
                });
        return bakCadreFileDOArr;
    }

    /**
     * Returns (period in months, reminder days), or null when either argument is null or no single
     * rule applies.
     */
    private Pair<Integer, Integer> getDateConfig(DynamicObject filePeriodDO, DynamicObject groupDO) {
        if (filePeriodDO == null) {
            return null;
        }

        if (groupDO == null) {
            return null;
        }

        DynamicObjectCollection rulecadsubentity = groupDO.getDynamicObjectCollection("rulecadsubentity");
        // The group must have exactly one rule sub-entry; zero or more than one gives null.
        if (CollectionUtils.isEmpty(rulecadsubentity) || rulecadsubentity.size() > 1) {
            return null;
        }

        DynamicObject ruleCadSub = rulecadsubentity.get(0);
        // When the unified flag is "1", the rule's own period and reminder days apply to every
        // target.
        if (HRStringUtils.equals(ruleCadSub.getString("isunifyptime"), "1")) {
            int trainperiod = ruleCadSub.getInt("trainperiod");
            int reminderdays = ruleCadSub.getInt("reminderdays");

            return Pair.of(trainperiod, reminderdays);
        } else {
            // Otherwise each target has its own period row in the group, and the file's targets
            // select among them.
            DynamicObjectCollection trainInfoConfigColl = groupDO.getDynamicObjectCollection("subentryentity");
            if (CollectionUtils.isEmpty(trainInfoConfigColl)) {
                return null;
            }

            DynamicObjectCollection bakCadreTrainInfoColl = filePeriodDO.getDynamicObjectCollection("traininfo");
            if (CollectionUtils.isEmpty(bakCadreTrainInfoColl)) {
                return null;
            }

            List<Long> trainTargetIdList = bakCadreTrainInfoColl.stream()
                    .map(dy -> dy.getLong(PropUtils.getIdDot("traintarget"))).collect(Collectors.toList());

            return getConfigNotSame(trainTargetIdList, trainInfoConfigColl);
        }

    }

    /**
     * Of the entries whose target is among the file's targets, the largest period wins; on a tie
     * the larger reminder days is kept.
     */
    private Pair<Integer, Integer> getConfigNotSame(List<Long> trainTargetIdList, List<DynamicObject> trainInfoConfigColl) {
        List<Long> configTargetIdList = trainInfoConfigColl.stream()
                .map(dy -> dy.getLong(PropUtils.getIdDot("trainobjective")))
                .collect(Collectors.toList());

        // If no config target matches any of the file's targets, there is no rule and null is
        // returned.
        if (!isContain(configTargetIdList, trainTargetIdList)) {
            return null;
        }

        // -1 means nothing has matched yet, so an entry with period 0 can still be chosen.
        int maxPeriod = -1; int tipPeriod = -1;

        for (DynamicObject trainInfoConfig : trainInfoConfigColl) {
            long trainobjective = trainInfoConfig.getLong(PropUtils.getIdDot("trainobjective"));

            if (trainTargetIdList.contains(trainobjective)) {
                int trainperiodenty = trainInfoConfig.getInt("trainperiodenty");

                // A longer period resets the tip to that entry's reminder days, even when this is
                // smaller than the earlier tip.
                if (trainperiodenty > maxPeriod) {
                    maxPeriod = trainperiodenty;
                    tipPeriod = trainInfoConfig.getInt("reminderdaysenty");
                    continue;
                }

                // For example, A(24, 10) followed by A(24, 15) keeps period 24 and raises the tip
                // to 15.
                if (trainperiodenty == maxPeriod) {
                    tipPeriod = Math.max(tipPeriod, trainInfoConfig.getInt("reminderdaysenty"));
                }
            }
        }

        // A negative result here is possible only when no entry matched, or when every matched
        // entry had a negative period.
        if (maxPeriod < 0) {
            return null;
        }

        LOG.info("BakConfigDomainService.getDateConfig dateConfig is：" +
                " period:{}, tipPeriod:{}", maxPeriod, tipPeriod);

        return  Pair.of(maxPeriod, tipPeriod);
    }

    /**
     * If no rule applies, the file keeps its current values and only a warning is logged.
     */
    private void updateFileByRule(DynamicObject bakCadreFileDO, DynamicObject filePeriodDO, DynamicObject groupDO, boolean isUpdateReason) {
        // 获取适配规则
        Pair<Integer, Integer> dateConfig = getDateConfig(filePeriodDO, groupDO);
        if (dateConfig == null) {
            LOG.warn("BakConfigDomainService.updateFileByRule bakCadreFile:{} dateConfig is null", bakCadreFileDO.get("id"));
            return;
        }

        updateExpProperty(bakCadreFileDO, dateConfig.getLeft(), dateConfig.getRight(), isUpdateReason);
    }

    /**
     * Overload that always rewrites the reason; the create path uses the four-argument form with
     * false instead.
     */
    private void updateFileByRule(DynamicObject bakCadreFileDO, DynamicObject filePeriodDO, DynamicObject groupDO) {
        updateFileByRule(bakCadreFileDO, filePeriodDO, groupDO, true);
    }

    private void updateExpProperty(DynamicObject bakCadreFileDO, int trainPeriod, int reminderDays) {
        updateExpProperty(bakCadreFileDO, trainPeriod, reminderDays, true);
    }

    /**
     * The steps depend on one another: status and tip date both come from the new expiry date, so
     * it must be worked out first.
     */
    private void updateExpProperty(DynamicObject bakCadreFileDO, int trainPeriod, int reminderDays, boolean isUpdateReason) {
        // 更新到期状态
        LOG.info("BakConfigDomainService.updateExpProperty bakCadreFile:{}," +
                "trainPeriod:{},reminderDays:{}", new Object[]{bakCadreFileDO.get("id"), trainPeriod, reminderDays});
        // 到期日
        Date expDate = getExpDate(bakCadreFileDO, trainPeriod);
        bakCadreFileDO.set("expdate", expDate);
        // 到期状态
        String expStatus = getExpStatus(expDate);
        bakCadreFileDO.set("expstatus", expStatus);
        // 到期提醒日
        Date expTipDate = getExpTipDate(expDate, reminderDays);
        bakCadreFileDO.set("exptipdate", expTipDate);
        // 到期原因
        if (isUpdateReason) {
            // The reason is the fixed localized text from getReason, not anything taken from the
            // config.
            bakCadreFileDO.set("delayreason", getReason());
        }

        LOG.info("BakConfigDomainService.updateExpProperty bakCadreFile:{},expDate:{}," +
                "expstatus:{},exptipdate:{}, isUpdateReason:{}", new Object[]{bakCadreFileDO.get("id"), expDate, expStatus,expTipDate, isUpdateReason});
    }

    /**
     * The text is looked up by resource key and project, so the wording can vary with the user's
     * language.
     */
    private String getReason() {
        return ResManager.loadKDString("到期日期已更新。", "BakConfigDomainService_0", "sihc-soebs-business", new Object[0]);
    }

    /**
     * 清空后台干部的到期状态
     *
     * @param bakCadreFileDO
     */
    private void clearExpProperty(DynamicObject bakCadreFileDO) {
        // 无需设置配置状态，空即未配置
        bakCadreFileDO.set("expdate", null);
        // Setting these to null is what marks the file as not configured; no separate flag exists.
        bakCadreFileDO.set("exptipdate", null);
        bakCadreFileDO.set("expstatus", null);
        // 原因设置为按配置更新
        bakCadreFileDO.set("delayreason", getReason());
    }


    /**
     * 到期日 = 创建时间 + 适配周期（月），无需加1
     * @param bakCadreFileDO
     * @param trainPeriod
     * @return
     */
    private Date getExpDate(DynamicObject bakCadreFileDO, int trainPeriod) {
        // The expiry date is the create time plus the period in months, with no extra day; a
        // 24-month period falls on the same day of the month two years later.
        Date createTime = bakCadreFileDO.getDate("createtime");
        return HRDateTimeUtils.addMonth(createTime, trainPeriod);
    }

    /**
     * 到期日 - 提醒天数
     * @param expDate
     * @param reminderDays
     * @return
     */
    private Date getExpTipDate(Date expDate, int reminderDays) {
        // negateExact turns reminder days into a step back in time; for example, 10 days gives a
        // tip date ten days before expiry, and Integer.MIN_VALUE would throw ArithmeticException.
        return HRDateTimeUtils.addDay(expDate, Math.negateExact(reminderDays));
    }

    /**
     * 是否到期
     * <p>只考虑时间来判断是否到期</p>
     * @param expDate
     * @return
     */
    private String getExpStatus(Date expDate) {
        // "1" means the expiry date is already in the past, and "2" means it is not; only the time
        // is compared.
        return HRDateTimeUtils.isBeforeNow(expDate) ? "1" : "2";
    }

    @Target({ElementType.METHOD})
    private @interface PublicMethod {
        boolean isUseless() default false;
    }
}
