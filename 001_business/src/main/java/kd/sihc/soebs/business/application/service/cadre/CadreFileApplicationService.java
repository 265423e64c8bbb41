/*
 * Coordinates cadre file work across the domain, sort, query and permission services. It triggers
 * rule-configured sorting of cadre records and their snapshots, and creates approval snapshots. It
 * then hands each cadre's new management org to the latest-version update, builds snapshot data
 * keyed by entity name, and checks the current user's data rules for a set of cadre ids. Each
 * service is fetched from ServiceFactory once per instance and kept for its life; no other state
 * is held between calls.
 */
package kd.sihc.soebs.business.application.service.cadre;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.sihc.soebs.business.application.external.SihcHRCSDataPermissionService;
import kd.sihc.soebs.business.application.service.sort.SortApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileDomainService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapDomainService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapHisEntityService;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

import org.apache.commons.collections4.CollectionUtils;

public class CadreFileApplicationService {

    private static final Log LOG = LogFactory.getLog(CadreFileApplicationService.class);

    private final SortApplicationService sortAppService = ServiceFactory.getService(SortApplicationService.class);
    /**
     * Requested by its implementation class, although the field is typed as the
     * CadreFileDomainService interface.
     */
    private final CadreFileDomainService cadreFileDomainService = ServiceFactory
            .getService(CadreFileDomainServiceImpl.class);
    private final CadreFileSnapDomainService fileSnapDomainService = ServiceFactory
            .getService(CadreFileSnapDomainService.class);
    private final CadreFileQueryService cadreFileQueryService = ServiceFactory.getService(CadreFileQueryService.class);
    private final SihcHRCSDataPermissionService permissionService = ServiceFactory
            .getService(SihcHRCSDataPermissionService.class);

    /**
     * 干部信息多级排序
     * 
     * @param cadreFileList 干部信息
     */
    public void sortCadreFile(List<DynamicObject> cadreFileList) {
        LOG.info("CadreFileApplicationService.sortCadreFile");
        if (CollectionUtils.isEmpty(cadreFileList)) {
            return;
        }
        // 根据任免机构排序
        QFilter dataFilters = SortApplicationService.DEFAULT_FILTER_FUN.apply("manageorg.id",
                cadreFileList.toArray(new DynamicObject[0]));
        // The org filter is appended to the returned list, so that list must be mutable.
        List<QFilter> dataFilter = CadreFileDomainService.getDataFilter();
        dataFilter.add(dataFilters);
        // Sorts soebs_cadrefile with the rule config of the same key, naming usersortnum as the
        // sort field; the snapshot sort passes false for the last flag instead.
        sortAppService.sortByRuleConf("soebs_cadrefile", "soebs_cadrefile", dataFilter,
                "usersortnum", true);
    }

    /**
     * 干部信息快照多级排序
     * 
     * @param cadreFileSnapList 干部信息快照
     */
    public void sortCadreSnapFile(List<DynamicObject> cadreFileSnapList) {
        LOG.info("CadreFileApplicationService.sortCadreSnapFile");
        if (CollectionUtils.isEmpty(cadreFileSnapList)) {
            return;
        }
        // 根据任免机构排序
        QFilter groupDataFilter = SortApplicationService.DEFAULT_FILTER_FUN.apply("manageorg.id",
                cadreFileSnapList.toArray(new DynamicObject[0]));
        // 只排序最新版本
        QFilter latestVerFilter = new QFilter("latestver", "=", "1");
        List<QFilter> filters = Lists.newArrayList(groupDataFilter, latestVerFilter);
        // Snapshots are sorted with the soebs_cadrefile rule config, so both entities follow one
        // rule set, and the latestver filter keeps older snapshot versions out.
        sortAppService.sortByRuleConf("soebs_cadrefilesnap", "soebs_cadrefile",
                filters, "usersortnum", false);
    }

    /**
     * 更新干部信息userSortNum
     * 
     * @param userRuleSortNumMap 干部id与排序号
     */
    public void updateUserSortNum(Map<Long, Integer> userRuleSortNumMap) {
        cadreFileDomainService.updateUserSortNum(userRuleSortNumMap);
    }

    /**
     * 任免-同步双方数据
     * 
     * @param isChangeCadreInfo 是否变更干部信息
     * @param perInfo 人员信息:-
     *        <br/>
     *        <ul>
     *        <li>person(人员)</li>
     *        <li>empposrel(行政)</li>
     *        <li>cadreRepositoryId(组织发展预备干部库Id)</li>
     *        <li>cadreOutServeId(干部外出挂职库Id)</li>
     *        <li>cadreFileId(干部信息Id)</li>
     *        </ul>
     */
    public CadreMsgRes cadmAppRemCadreConsumerApi(boolean isChangeCadreInfo, Map<String, Long> perInfo) {
        return cadreFileDomainService.cadmAppRemCadreConsumerApi(isChangeCadreInfo, perInfo);
    }

    /**
     * 获取干部快照数据
     *
     * @param fileId 干部快照主表ID
     */
    public Map<String, List<CadreFileSnapDataBo>> getFileSnapData(Long fileId) {
        // The history service must return a mutable, non-null map, because the main snapshot entry
        // is added to it next.
        Map<String, List<CadreFileSnapDataBo>> cadreFileSnapHisMap =
                ServiceFactory.getService(CadreFileSnapHisEntityService.class).getCadreFileSnapHisId(fileId);
        // The main snapshot goes under its own entity key as a single row that carries only
        // entityFid, and it replaces any entry already under that key.
        cadreFileSnapHisMap.put("soebs_cadrefilesnap",
                Lists.newArrayList(new CadreFileSnapDataBo(fileId)));
        return cadreFileSnapHisMap;
    }

    /**
     * 创建干部审批快照
     * 
     * @param cadreFileList 干部信息
     * @param cadreFileSnapBOMap key为干部id，value为入参BO
     */
    public void createCadreFileSnap(List<DynamicObject> cadreFileList, Map<Long, CadreFileSnapBO> cadreFileSnapBOMap) {
        LOG.info("CadreFileApplicationService.createCadreFileSnap#cadreFileSnapBOMap: {}", cadreFileSnapBOMap);
        // Order matters: snapshots are created first, then sorted, and only then does the
        // latest-version update run with the new orgs.
        DynamicObject[] cadreFileSnap = fileSnapDomainService.doCreateCadreFileSnap(cadreFileList, cadreFileSnapBOMap);
        // 给新创建的快照排序
        sortCadreSnapFile(Lists.newArrayList(cadreFileSnap));
        // cadreFileSnapBOMap must not be null, since it is sized here. Each cadre id maps to the
        // new management org in its BO, so {1001 -> BO with new org 20} becomes {1001 -> 20}.
        Map<Long, Long> cadreFileOrgMap = Maps.newHashMapWithExpectedSize(cadreFileSnapBOMap.size());
        for (Map.Entry<Long, CadreFileSnapBO> entry : cadreFileSnapBOMap.entrySet()) {
            cadreFileOrgMap.put(entry.getKey(), entry.getValue().getNewManagerOrgId());
        }
        // 变更组织后需要更新列表上原有的最新版
        fileSnapDomainService.updateCadreFileSnapLatestVerByIdOrgMap(cadreFileOrgMap);
    }

    /**
     * 变更组织后,更新原来同组织下最新版本的为非最新版
     * 
     * @param cadreFileList 干部档案主表dynamicObject
     */
    public void updateCadreFileSnapLatestVerByNewFiles(List<DynamicObject> cadreFileList) {
        // manageorg may hold a loaded reference or a bare id, and both forms are reduced to the
        // org id. Duplicate cadre ids keep the first record's org, so two records with id 7 and
        // orgs 20 and 30 yield {7 -> 20}.
        Map<Long, Long> cadreFileOrgMap =
                cadreFileList.stream().collect(Collectors.toMap(obj -> obj.getLong("id"), obj -> {
                    Object manageOrg = obj.get("manageorg");
                    if (manageOrg instanceof DynamicObject) {
                        return obj.getLong("manageorg.id");
                    }
                    return (Long)manageOrg;
                }, (k1, k2) -> k1));
        LOG.info("updateCadreFileSnapLatestVerByNewFiles#cadreFileOrgMap: {}", cadreFileOrgMap);

        fileSnapDomainService.updateCadreFileSnapLatestVerByIdOrgMap(cadreFileOrgMap);
    }

    /**
     * 校验当前用户对干部信息的数据规则权限
     *
     * @param cadreFileIds 干部信息id
     */
    public Map<Object, Boolean> matchDataRule(List<Long> cadreFileIds) {
        // Packs the arguments the permission service expects: the current user, the id of the
        // soecadm app, the cadre entity, a fixed code string, an id-in filter over the given cadre
        // ids, and an empty extra map.
        long userId = RequestContext.get().getCurrUserId();
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        Object[] permParams = new Object[] {userId, appId, "soebs_cadrefile", "47150e89000000ac",
                new QFilter[] {new QFilter("id", "in", cadreFileIds)}, Collections.emptyMap()};
        return permissionService.matchDataRule(permParams);
    }

}
