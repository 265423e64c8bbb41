/*
 * Builds and saves cadre file snapshots, together with history records of the person-model data
 * linked to each snapshot. doCreateCadreFileSnap drives the flow. createCadreFileSnap turns each
 * cadre file into an unsaved snapshot with an id generated in advance. getMulEntitySnapBOs then
 * gathers, for each configured entity key, the ids, boids and attachment ids of the matching rows.
 * Next the snapshots are saved and history rows are built from those BOs. Each entity key maps to
 * a group key, the snapshot field whose value links a snapshot to that entity's rows. A separate
 * method sets latestver to "0" on older snapshots for given cadre file and manage org pairs.
 */
package kd.sihc.soebs.business.domain.cadrefile;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapHisBO;
import kd.sihc.soebs.business.common.utils.FilterUtils;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * @desc : 干部主档快照 领域服务
 */
public class CadreFileSnapDomainService {

    private static final Log log = LogFactory.getLog(CadreFileSnapDomainService.class);

    private static final HRBaseServiceHelper CADRE_FILE_SNAP_HELP = HRBaseServiceHelper.create("soebs_cadrefilesnap");
    private static final CadreFileSnapHisEntityService SNAP_HIS_ENTITY_SERVICE =
            ServiceFactory.getService(CadreFileSnapHisEntityService.class);
    /**
     * Fixed map from entity key to group key, checked before the person-model classification; two
     * employee-related entities share the group key employee.
     */
    private static final Map<String, String> GROUP_KEY_MAP = Maps.newHashMapWithExpectedSize(5);

    /**
     * 查询干部任免关系使用 personindexid，其它全是用 id
     */
    public static final String PERSON_PERSONINDEXID = "person.personindexid";

    static {
        GROUP_KEY_MAP.put("soebs_cadrefile", "cadrefile");
        GROUP_KEY_MAP.put("hrpi_person", "person");
        GROUP_KEY_MAP.put("hrpi_empsuprel", "depemp");
        GROUP_KEY_MAP.put("hrpi_empposorgrel", "employee");
        GROUP_KEY_MAP.put("hrpi_managingscope", "employee");
    }

    /**
     * Entities handled as main entities: each snapshot gets one history id for them, and no
     * sub-entity rows are queried.
     */
    private static final ImmutableSet<String> CADRE_FILE_MODEL_FIELD = ImmutableSet.of("hrpi_person", "soebs_cadrefile");

    /**
     * Loads only the id and createtime fields of one snapshot, so no other property of the result
     * is loaded.
     */
    public DynamicObject getCadreFileSnapById(final Long id) {
        return CADRE_FILE_SNAP_HELP.queryOne("id,createtime", new QFilter("id", "=", id).toArray());
    }

    /**
     * Snapshot BOs must be gathered before the person swap below, because assembleMainEntities
     * reads person.sourcevid and appoint-remove lookups read person.personindexid from the fully
     * loaded person. History rows are written only after the snapshots are saved, and they refer
     * to snapshot ids already fixed in createCadreFileSnap.
     */
    public DynamicObject[] doCreateCadreFileSnap(List<DynamicObject> cadreFileList,
        Map<Long, CadreFileSnapBO> cadreFileSnapBOMap) {
        final List<DynamicObject> cadreFileSnapList = this.createCadreFileSnap(cadreFileList, cadreFileSnapBOMap);
        final List<CadreFileSnapHisBO> mulEntitySnapBOs = this.getMulEntitySnapBOs(cadreFileSnapList);
        // 将 person 替换为只带历史版本 id（sourcevid）的空对象后再保存
        for (DynamicObject cadreFileSnap : cadreFileSnapList) {
            // sourcevid has to be read before person is cleared, because the path cannot be read
            // afterwards; the snapshot then refers to that person version through an object that
            // carries only the id.
            final Object personId = cadreFileSnap.get("person.sourcevid");
            cadreFileSnap.set("person", null);
            DynamicObject personObj = HRBaseServiceHelper.create("hrpi_person").generateEmptyDynamicObject();
            personObj.set("id", personId);
            cadreFileSnap.set("person", personObj);
        }
        // The save result is cast to an array of the saved snapshot rows and returned to the
        // caller.
        final DynamicObject[] snapObjs = (DynamicObject[]) CADRE_FILE_SNAP_HELP.save(cadreFileSnapList.toArray(new DynamicObject[0]));
        this.createCadreFileSnapHis(mulEntitySnapBOs);
        return snapObjs;
    }

    /**
     * Walks the union of configured entity keys. A key with no group key is logged and then
     * skipped. hrpi_person and soebs_cadrefile go to assembleMainEntities, and every other key
     * goes to assembleSubEntities, which may add nothing when no rows match.
     */
    private List<CadreFileSnapHisBO> getMulEntitySnapBOs(List<DynamicObject> cadreFileSnapList) {
        final Set<String> headEntityKeys = this.getCadreFileSnapEntityKeys();
        final List<CadreFileSnapHisBO> mulEntitySnapBOs = Lists.newArrayListWithCapacity(headEntityKeys.size());
        for (String entityKey : headEntityKeys) {
            final String modelGroupKey = this.getModelGroupKey(entityKey);
            log.info("CadreFileApplicationService.snapCadreFile modelGroupKey:{}, entitiyKey: {}", modelGroupKey,
                entityKey);
            if (modelGroupKey == null) {
                continue;
            }
            if (this.isCadreFileModelField(entityKey)) {
                assembleMainEntities(cadreFileSnapList, mulEntitySnapBOs, entityKey, modelGroupKey);
                continue;
            }
            this.assembleSubEntities(cadreFileSnapList, mulEntitySnapBOs, entityKey, modelGroupKey);
        }
        return mulEntitySnapBOs;
    }

    /**
     * Adds one BO per snapshot, each holding a single history id. For hrpi_person that id is the
     * person's sourcevid. For soebs_cadrefile the cadrefile field, which createCadreFileSnap set
     * to the loaded history row, is used directly when it is a Long; otherwise its id is read.
     */
    private static void assembleMainEntities(final List<DynamicObject> cadreFileSnapList,
        final List<CadreFileSnapHisBO> mulEntitySnapBOs, final String entityKey, final String modelGroupKey) {
        for (DynamicObject cadreFileSnap : cadreFileSnapList) {
            final CadreFileSnapHisBO cadreFileSnapHisBO = new CadreFileSnapHisBO();
            cadreFileSnapHisBO.setGroupKey(modelGroupKey);
            cadreFileSnapHisBO.setEntityKey(entityKey);
            cadreFileSnapHisBO.setCadreFileSnapId(cadreFileSnap.getLong("id"));
            final Object groupObj = cadreFileSnap.get(modelGroupKey);
            long groupObjHisId;
            if ("hrpi_person".equals(entityKey)) {
                groupObjHisId = cadreFileSnap.getLong("person.sourcevid");
            } else {
                if (groupObj instanceof Long) {
                    groupObjHisId = (long)groupObj;
                } else {
                    groupObjHisId = cadreFileSnap.getLong(modelGroupKey + ".id");
                }
            }
            cadreFileSnapHisBO.setSnapData(
                Lists.newArrayList(new CadreFileSnapDataBo[] {new CadreFileSnapDataBo(groupObjHisId)}));
            mulEntitySnapBOs.add(cadreFileSnapHisBO);
        }
    }

    /**
     * Builds the query from the group key. Example: hrpi_empsuprel has group key depemp, so each
     * snapshot's depemp_id is collected, rows are filtered by depemp.id in those ids, fields
     * depemp,boid are queried, and rows are grouped by depemp_id. For hrpi_appointremoverel every
     * one of these keys is person.personindexid instead, with no _id suffix.
     */
    private void assembleSubEntities(final List<DynamicObject> cadreFileSnapList,
        final List<CadreFileSnapHisBO> mulEntitySnapBOs, final String entityKey, String modelGroupKey) {
        final String queryFields;
        if (this.isAppointRemoveRel(entityKey)) {
            queryFields = PERSON_PERSONINDEXID;
        } else {
            queryFields = modelGroupKey;
        }

        StringBuilder mainEntityGroupKey = new StringBuilder(modelGroupKey);
        if (!this.isAppointRemoveRel(entityKey)) {
            mainEntityGroupKey.append("_id");
        }

        final List<Long> groupKeyIds =
            cadreFileSnapList.stream().map(obj -> obj.getLong(mainEntityGroupKey.toString())).collect(Collectors.toList());
        final String dataFilterKey;
        if (!this.isAppointRemoveRel(entityKey)) {
            dataFilterKey = modelGroupKey + ".id";
        } else {
            dataFilterKey = PERSON_PERSONINDEXID;
        }
        final QFilter dataFilter = new QFilter(dataFilterKey, "in", groupKeyIds);
        final DynamicObject[] fileModelSubEntities = this.getFileModelSubEntities(entityKey, queryFields + ",boid", dataFilter);
        // If no rows match, this entity key adds no BOs at all.
        if (ArrayUtils.isNotEmpty(fileModelSubEntities)) {
            final String queryResDataGroupKey = this.getQueryResDataGroupKey(entityKey, mainEntityGroupKey);
            final Map<Long, List<DynamicObject>> modelSubEntities = Arrays.stream(fileModelSubEntities)
                .collect(Collectors.groupingBy(obj -> obj.getLong(queryResDataGroupKey)));
            final Object[] subEntityBoids = Arrays.stream(fileModelSubEntities).map(obj -> obj.getLong("boid")).toArray();
            // Attachments for all matched rows come from the attachmentpanelap_std panel in a
            // single call; below they are looked up by the row's boid as a string.
            final Map<String, List<Map<String, Object>>> attachmentMap =
                AttachmentServiceHelper.getAttachments(entityKey, subEntityBoids, "attachmentpanelap_std", false);
            for (DynamicObject cadreFileSnap : cadreFileSnapList) {
                final long dataGroupId = cadreFileSnap.getLong(mainEntityGroupKey.toString());
                final List<DynamicObject> oneDataSnapIds = modelSubEntities.get(dataGroupId);
                // A snapshot whose group id matched no rows gets no BO for this entity.
                if (CollectionUtils.isEmpty(oneDataSnapIds)) {
                    continue;
                }

                final CadreFileSnapHisBO cadreFileSnapHisBO = new CadreFileSnapHisBO();
                cadreFileSnapHisBO.setGroupKey(modelGroupKey);
                cadreFileSnapHisBO.setEntityKey(entityKey);
                cadreFileSnapHisBO.setCadreFileSnapId(cadreFileSnap.getLong("id"));
                final List<CadreFileSnapDataBo> cadreFileSnapDataBos =
                    Lists.newArrayListWithCapacity(oneDataSnapIds.size());
                this.assembleCadreFileSnapDataBos(attachmentMap, oneDataSnapIds, cadreFileSnapDataBos);
                cadreFileSnapHisBO.setSnapData(cadreFileSnapDataBos);
                mulEntitySnapBOs.add(cadreFileSnapHisBO);
            }
        }
    }

    /**
     * Turns each row into one data BO holding the row's id and boid. Any attachment primary ids
     * are joined with commas, e.g. attPkId values 11 and 12 give "11,12". Results are appended to
     * the list the caller passed in.
     */
    private void assembleCadreFileSnapDataBos(final Map<String, List<Map<String, Object>>> attachmentMap,
        final List<DynamicObject> oneDataSnapIds, final List<CadreFileSnapDataBo> cadreFileSnapDataBos) {
        for (DynamicObject oneDataSnapId : oneDataSnapIds) {
            final CadreFileSnapDataBo cadreFileSnapDataBo = new CadreFileSnapDataBo();
            cadreFileSnapDataBo.setEntityFid(oneDataSnapId.getLong("id"));
            final long boid = oneDataSnapId.getLong("boid");
            cadreFileSnapDataBo.setEntityFBoid(boid);
            final List<Map<String, Object>> attachmentList = attachmentMap.get(String.valueOf(boid));
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                final String attachmentIds = attachmentList.stream()
                    .map(attMap -> String.valueOf(attMap.get("attPkId"))).collect(Collectors.joining(","));
                cadreFileSnapDataBo.setAttachmentIds(attachmentIds);
            }
            cadreFileSnapDataBos.add(cadreFileSnapDataBo);
        }
    }

    /**
     * Chooses the field of the queried rows that matches the snapshot's group value: id for main
     * entities, person.personindexid for appoint-remove relations, and otherwise the same key read
     * from the snapshot, such as depemp_id.
     */
    private String getQueryResDataGroupKey(final String entityKey, StringBuilder mainEntityGroupKey) {
        final String queryResDataGroupKey;
        if (this.isCadreFileModelField(entityKey)) {
            queryResDataGroupKey = "id";
        } else if (this.isAppointRemoveRel(entityKey)) {
            queryResDataGroupKey = PERSON_PERSONINDEXID;
        } else {
            queryResDataGroupKey = mainEntityGroupKey.toString();
        }
        return queryResDataGroupKey;
    }

    private boolean isCadreFileModelField(String entityKey) {
        return CADRE_FILE_MODEL_FIELD.contains(entityKey);
    }

    private boolean isAppointRemoveRel(String entityKey) {
        return "hrpi_appointremoverel".equals(entityKey);
    }

    /**
     * Returns the rows whose ids go into the history records. Time-axis entities are queried
     * directly for rows in effecting or invalided status whose bsed to bsled range contains the
     * current moment, with iscurrentversion '0' and initstatus "2". Other entities are first
     * narrowed to current versions, and those rows' sourcevid values then select the rows that are
     * returned.
     */
    private DynamicObject[] getFileModelSubEntities(String entityKey, String queryFields, QFilter dataFilter) {
        final HRBaseServiceHelper helper = HRBaseServiceHelper.create(entityKey);
        final DynamicObject[] fileModelSubEntityObjs;
        if (isTimeHisTemplate(entityKey)) {
            final Date date = new Date();
            final QFilter dataStatusFilter = new QFilter("datastatus", "in",
                Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(),
                    EnumHisDataVersionStatus.INVALIDED.getStatus()));
            final QFilter effectDateFilter = new QFilter("bsed", "<=", date);
            final QFilter loseEffectDateFilter = new QFilter("bsled", ">=", date);
            final QFilter currentVersionFilter =
                new QFilter("iscurrentversion", "=", '0');
            final QFilter initStatusFilter =
                new QFilter("initstatus", "=", "2");
            fileModelSubEntityObjs = helper.query(queryFields, new QFilter[] {dataFilter, dataStatusFilter,
                effectDateFilter, loseEffectDateFilter, currentVersionFilter, initStatusFilter});
        } else {
            // and() changes the caller's filter object in place rather than creating a new one.
            dataFilter.and(FilterUtils.CUR_VER_FILTER);
            final DynamicObject[] curVerFileModelSubEntities =
                helper.queryOriginalArray("sourcevid", dataFilter.toArray());
            final List<Long> snapIds =
                Arrays.stream(curVerFileModelSubEntities).map(obj -> obj.getLong("sourcevid")).collect(Collectors.toList());
            fileModelSubEntityObjs = helper.query(queryFields, new QFilter("id", "in", snapIds).toArray());
        }
        return fileModelSubEntityObjs;
    }

    /**
     * 是否为版本模型/时间轴模型
     *
     * @param pageNumber 模型编号
     * @return true - 时间轴模型， false - 版本模型
     */
    public static boolean isTimeHisTemplate(String pageNumber) {
        // An unknown entity or an empty inherit path gives false; otherwise the result depends
        // only on whether the inherit path contains the fixed marker string.
        final MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(pageNumber);
        if (mainEntityType != null) {
            final String inheritPath = mainEntityType.getInheritPath();
            if (HRStringUtils.isNotEmpty(inheritPath)) {
                return inheritPath.contains("21YR3KJ5/NUQ");
            }
        }
        return false;
    }

    /**
     * Resolves in this order: the fixed map, then the appoint-remove key, then the classification,
     * where PERATTACHED gives person and EMPATTACHED gives employee. Any other entity gets null
     * and is skipped by getMulEntitySnapBOs.
     */
    private String getModelGroupKey(String entityKey) {
        final PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityKey);
        String groupKey = this.matchingSpecificity(entityKey);
        if (StringUtils.isNotBlank(groupKey)) {
            return groupKey;
        }

        if (PersonModelClassificationEnum.PERATTACHED == classification) {
            groupKey = "person";
        }
        if (PersonModelClassificationEnum.EMPATTACHED == classification) {
            groupKey = "employee";
        }

        return groupKey;
    }

    /**
     * Returns the mapped group key, or person.personindexid for hrpi_appointremoverel, or
     * otherwise the null the map returned.
     */
    private String matchingSpecificity(String entityKey) {
        final String groupKey = GROUP_KEY_MAP.get(entityKey);
        if (StringUtils.isNotEmpty(groupKey)) {
            return groupKey;
        }
        if (this.isAppointRemoveRel(entityKey)) {
            return PERSON_PERSONINDEXID;
        }
        return groupKey;
    }

    /**
     * Builds one unsaved snapshot per cadre file. History rows are loaded by each file's sourcevid
     * and indexed by boid, keeping the first row when boids repeat, so a file finds its history
     * row through its own id. Org, position and similar fields come from the current cadre file,
     * while cadrefile and person come from the history row. cadreFileSnapBOMap is expected to hold
     * an entry for each cadre file id.
     */
    public List<DynamicObject> createCadreFileSnap(List<DynamicObject> cadreFileList,
        Map<Long, CadreFileSnapBO> cadreFileSnapBOMap) {
        final List<Long> sourceVidList = cadreFileList.stream().map(dynObj -> dynObj.getLong("sourcevid"))
            .collect(Collectors.toList());
        final DynamicObject[] hisCadreFileObjs =
            HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(new QFilter("id", "in", sourceVidList).toArray());
        log.info("CadreFileSnapDomainService.createCadreFileSnap sourceVidList: {}", sourceVidList);
        final Map<Long, DynamicObject> hisCadreFileObjMap = Arrays.stream(hisCadreFileObjs)
            .collect(Collectors.toMap(obj -> obj.getLong("boid"), Function.identity(), (k1, k2) -> k1));
        int idIndex = 0;
        // One id per cadre file is generated in advance, so history BOs can refer to snapshots
        // before they are saved.
        long[] ids = ID.genLongIds(cadreFileList.size());
        final List<DynamicObject> cadreFileSnapList = Lists.newArrayListWithCapacity(cadreFileList.size());
        for (DynamicObject cadreFile : cadreFileList) {
            final long cadreFileId = cadreFile.getLong("id");
            final DynamicObject cadreFileSnapObj = CADRE_FILE_SNAP_HELP.generateEmptyDynamicObject();
            final DynamicObject cadreFileHisObj = hisCadreFileObjMap.get(cadreFileId);

            cadreFileSnapObj.set("id", ids[idIndex++]);
            cadreFileSnapObj.set("cadrefile", cadreFileHisObj);
            cadreFileSnapObj.set("initstatus", "2");
            cadreFileSnapObj.set("initdatasource", "0");
            cadreFileSnapObj.set("org", cadreFile.get("org"));
            cadreFileSnapObj.set("manageorg", cadreFile.get("manageorg"));
            cadreFileSnapObj.set("company", cadreFile.get("company"));
            cadreFileSnapObj.set("adminorg", cadreFile.get("adminorg"));
            log.info(
                "CadreFileSnapDomainService.createCadreFileSnap cadreFile.adminorg: {}, cadreFileHis.adminorg: {}",
                cadreFile.get("adminorg"), cadreFileHisObj.get("adminorg"));
            cadreFileSnapObj.set("position", cadreFile.get("position"));
            cadreFileSnapObj.set("job", cadreFile.get("job"));
            cadreFileSnapObj.set("cadreflag", "1");
            cadreFileSnapObj.set("cadrecategory", cadreFile.get("cadrecategory"));
            cadreFileSnapObj.set("emprelationtype", cadreFile.get("emprelationtype"));
            cadreFileSnapObj.set("person", cadreFileHisObj.get("person"));
            cadreFileSnapObj.set("employee", cadreFile.get("employee"));
            cadreFileSnapObj.set("depemp", cadreFile.get("depemp"));
            cadreFileSnapObj.set("pid", cadreFile.get("pid"));
            cadreFileSnapObj.set("cadrestatus", "2");
            final CadreFileSnapBO cadreFileSnapBO = cadreFileSnapBOMap.get(cadreFileId);
            cadreFileSnapObj.set("createsource", cadreFileSnapBO.getCreateSource());
            cadreFileSnapObj.set("newmanageorg", cadreFileSnapBO.getNewManagerOrgId());
            cadreFileSnapObj.set("quittype", cadreFileSnapBO.getQuitTypeId());
            cadreFileSnapObj.set("quitreason", cadreFileSnapBO.getQuitReason());
            // The creation date and the quit date are both set to the current time.
            cadreFileSnapObj.set("createdate", new Date());
            cadreFileSnapObj.set("quitdate", new Date());
            cadreFileSnapList.add(cadreFileSnapObj);
        }
        return cadreFileSnapList;
    }

    /**
     * The fixed id selects which information group's entity keys are read. The file head keys are
     * then added into the set the service returned, and that same set is returned.
     */
    public Set<String> getCadreFileSnapEntityKeys() {
        // 信息组实体列表
        final Set<String> infoGroupEntityKeys =
            SNAP_HIS_ENTITY_SERVICE.getInfoGroupEntityKeys(1777568566262990848L);
        // 档案明细实体列表
        final Set<String> fileHeadEntityKeys = SNAP_HIS_ENTITY_SERVICE.getFileHeadEntityKeys();
        infoGroupEntityKeys.addAll(fileHeadEntityKeys);
        return infoGroupEntityKeys;
    }

    /**
     * Turns the gathered BOs into history rows, then saves them in a second call.
     */
    public void createCadreFileSnapHis(List<CadreFileSnapHisBO> mulEntitySnapTOs) {
        final List<DynamicObject> cadreFileSnapHis = SNAP_HIS_ENTITY_SERVICE.createCadreFileSnapHis(mulEntitySnapTOs);
        SNAP_HIS_ENTITY_SERVICE.saveCadreFileSnapHis(cadreFileSnapHis);
    }

    /**
     * 把快照表中与给定管理归属一致的旧数据 “最新版本” 更新为 0
     *
     * @param cadreFileOrgMap 干部档案id和管理归属的映射 key: 干部档案id value :管理归属
     */
    public void updateCadreFileSnapLatestVerByIdOrgMap(final Map<Long, Long> cadreFileOrgMap) {
        // The two in-filters are applied separately, so a snapshot may match the cadre file of one
        // entry and the org of another; the loop keeps only pairs that match the same entry.
        // Example: for {A→X, B→Y}, a snapshot with (A, Y) is queried but skipped, because the map
        // gives X for A.
        final QFilter cadreFileFilter = new QFilter("cadrefile.boid", "in", cadreFileOrgMap.keySet());
        final QFilter orgFilter = new QFilter("manageorg.id", "in", cadreFileOrgMap.values());
        final DynamicObject[] cadreFileSnaps = CADRE_FILE_SNAP_HELP.query("latestver,cadrefile.boid,manageorg",
            new QFilter[] {cadreFileFilter, orgFilter});
        final Map<Pair<Long, Long>, List<DynamicObject>> groupFileByBoidAndOrgId =
            Arrays.stream(cadreFileSnaps).collect(
                Collectors.groupingBy(obj -> Pair.of(obj.getLong("cadrefile.boid"), obj.getLong("manageorg.id"))));
        final List<DynamicObject> updateCadreFileSnapList = Lists.newArrayListWithCapacity(cadreFileOrgMap.size());
        for (Map.Entry<Pair<Long, Long>, List<DynamicObject>> entry : groupFileByBoidAndOrgId.entrySet()) {
            final Pair<Long, Long> cadreFileBoidPair = entry.getKey();
            final Long cadreFileBoid = cadreFileBoidPair.getLeft();
            final Long managerOrgId = cadreFileBoidPair.getRight();
            final Long paramOrgId = cadreFileOrgMap.get(cadreFileBoid);
            if (paramOrgId.equals(managerOrgId)) {
                final List<DynamicObject> cadreFileSnapList = entry.getValue();
                for (DynamicObject cadreFileSnap : cadreFileSnapList) {
                    cadreFileSnap.set("latestver", "0");
                    updateCadreFileSnapList.add(cadreFileSnap);
                }
            }
        }
        // All selected snapshots are written in one update call; every other queried snapshot
        // keeps its latestver.
        CADRE_FILE_SNAP_HELP.update(updateCadreFileSnapList.toArray(new DynamicObject[0]));
    }
}
