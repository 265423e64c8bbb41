/*
 * Takes a snapshot of backup-cadre files. Each file gets a header row in soebs_bakcadrefilesnap,
 * and each related information record gets a row in soebs_bakcadrefilesnaphis.
 * doCreateCadreFileSnap drives the flow: createCadreFileSnap builds unsaved headers with
 * pre-generated ids, and getMulEntitySnapBOs walks every configured entity key. For each key,
 * getModelGroupKey picks the header field that links it, then either the header's own linked
 * version id or the matching sub-entity rows and their attachments are collected. Headers are
 * saved first, then BakCadreFileSnapHisEntityService turns the collected BOs into history rows
 * that point at those header ids.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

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
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @desc :干部档案，快照保存领域服务
 */
public class BakCadreFileSnapDomainService {


    private static final Log log = LogFactory.getLog(BakCadreFileSnapDomainService.class);
    /**
     * Helper for the snapshot header entity, used both to build empty header objects and to query
     * or save them.
     */
    private static final HRBaseServiceHelper BAKCADRE_FILE_SNAP_HELP = HRBaseServiceHelper.create("soebs_bakcadrefilesnap");
    /**
     * History service obtained once from ServiceFactory and shared by every call; it supplies the
     * configured entity keys and builds and saves history rows.
     */
    private static final BakCadreFileSnapHisEntityService SNAP_HIS_ENTITY_SERVICE = ServiceFactory.getService(BakCadreFileSnapHisEntityService.class);
    /**
     * Entity keys treated as main entities: each header gets exactly one snapshot data item
     * holding the linked version id, instead of a query over sub-entity rows.
     */
    private static final ImmutableSet<String> CADRE_FILE_MODEL_FIELD = ImmutableSet.of(
            "hrpi_person",
            "soebs_bakcadrefile");

    /**
     * Loads only the id and createtime fields of the snapshot header with the given id.
     */
    public DynamicObject getCadreFileSnapById(Long id) {
        return BAKCADRE_FILE_SNAP_HELP.queryOne("id,createtime", new QFilter("id", "=", id).toArray());
    }

    /**
     * Order matters here. History BOs are collected while each header's person still holds the
     * loaded person object, because assembleMainEntities reads person.sourcevid from it. Only
     * afterwards is person replaced by a bare hrpi_person object whose id is that sourcevid, so
     * the saved header references the person version.
     */
    public void doCreateCadreFileSnap(List<DynamicObject> bakCadreFileList, Map<Long, CadreFileSnapBO> bakCadreFileSnapBOMap) {
        // 干部档案快照表
        List<DynamicObject> cadreFileSnapList = createCadreFileSnap(bakCadreFileList, bakCadreFileSnapBOMap);
        // 干部档案信息快照表数据
        List<CadreFileSnapHisBO> mulEntitySnapBOs = getMulEntitySnapBOs(cadreFileSnapList);
        // 替换档案snap数据中的people数据
        for (DynamicObject cadreFileSnap : cadreFileSnapList) {
            // Read before the field is cleared, since setting person to null drops the object this
            // dotted path reads from.
            Object personId = cadreFileSnap.get("person.sourcevid");
            cadreFileSnap.set("person", null);
            DynamicObject personObj = HRBaseServiceHelper.create("hrpi_person").generateEmptyDynamicObject();
            personObj.set("id", personId);
            cadreFileSnap.set("person", personObj);
        }

        // 保存干部档案快照数据
        BAKCADRE_FILE_SNAP_HELP.save(cadreFileSnapList.toArray(new DynamicObject[0]));
        // 保存干部档案信息快照数据
        createCadreFileSnapHis(mulEntitySnapBOs);
    }

    /**
     * Builds the history BOs for all headers. Entity keys with no group key are skipped, keys in
     * CADRE_FILE_MODEL_FIELD yield one BO per header, and the rest yield one BO per header that
     * has matching sub-entity rows. The list is sized by entity count, but it can grow past that
     * because each entity adds one BO per header.
     */
    private List<CadreFileSnapHisBO> getMulEntitySnapBOs(List<DynamicObject> bakCadreFileSnapList) {
        Set<String> headEntityKeys = getCadreFileSnapEntityKeys();
        List<CadreFileSnapHisBO> mulEntitySnapBOs = Lists.newArrayListWithCapacity(headEntityKeys.size());
        for (String entityKey : headEntityKeys) {
            String modelGroupKey = getModelGroupKey(entityKey);
            log.info("CadreFileApplicationService.snapCadreFile modelGroupKey:{}, entitiyKey: {}", modelGroupKey, entityKey);
            if (modelGroupKey == null) {
                continue;
            }
            if (isCadreFileModelField(entityKey)) {
                assembleMainEntities(bakCadreFileSnapList, mulEntitySnapBOs, entityKey, modelGroupKey);
            }else {
                assembleSubEntities(bakCadreFileSnapList, mulEntitySnapBOs, entityKey, modelGroupKey);
            }
        }
        return mulEntitySnapBOs;
    }

    /**
     * 组装主实体对应的快照数据
     */
    private static void assembleMainEntities(List<DynamicObject> cadreFileSnapList, List<CadreFileSnapHisBO> mulEntitySnapBOs,
                                             String entityKey, String modelGroupKey){
        for (DynamicObject cadreFileSnap : cadreFileSnapList) {
            CadreFileSnapHisBO cadreFileSnapHisBO = new CadreFileSnapHisBO();
            cadreFileSnapHisBO.setGroupKey(modelGroupKey);
            cadreFileSnapHisBO.setEntityKey(entityKey);
            cadreFileSnapHisBO.setCadreFileSnapId(cadreFileSnap.getLong("id"));
            // groupObj is the header field named by the group key, e.g. the historical cadre file
            // object set under bakcadrefile by createCadreFileSnap.
            Object groupObj = cadreFileSnap.get(modelGroupKey);
            long groupObjHisId;
            // For persons the version id is taken from sourcevid, since the header's person field
            // holds the loaded person object at this point.
            if ("hrpi_person".equals(entityKey)) {
                groupObjHisId = cadreFileSnap.getLong("person.sourcevid");
            }
            else if (groupObj instanceof Long) {
                groupObjHisId = (Long)groupObj;
            }
            else {
                groupObjHisId = cadreFileSnap.getLong(modelGroupKey + ".id");
            }
            // A main entity gets a single data item carrying only the version id, with no boid or
            // attachment ids.
            cadreFileSnapHisBO.setSnapData(Lists.newArrayList(new CadreFileSnapDataBo(Long.valueOf(groupObjHisId))));
            mulEntitySnapBOs.add(cadreFileSnapHisBO);
        }
    }

    /**
     * 组装从实体对应的快照数据
     */
    private void assembleSubEntities(List<DynamicObject> cadreFileSnapList, List<CadreFileSnapHisBO> mulEntitySnapBOs,
                                     String entityKey, String modelGroupKey){
        // The group key field is queried with id so rows can be matched to headers later; boid is
        // appended for the attachment lookup.
        String queryFields = "id,"+modelGroupKey;
        // Collects each header's group id, e.g. employee_id for the employee group key, so one
        // query serves all headers; ids shared by several headers stay duplicated in the list.
        List<?>  groupKeyIds= cadreFileSnapList.stream().map(obj -> obj.getLong(modelGroupKey + "_id")).collect(Collectors.toList());
        QFilter dataFilter = new QFilter(modelGroupKey + ".id", "in", groupKeyIds);
        DynamicObject[] fileModelSubEntities = getFileModelSubEntities(entityKey, queryFields + ",boid",
                dataFilter );

        // 组装信息子表快照表数据
        if(ArrayUtils.isNotEmpty(fileModelSubEntities)){
            String idGroupKey;
            if(isCadreFileModelField(entityKey)){
                idGroupKey = "id";
            }else {
                idGroupKey = modelGroupKey + "_id";
            }
            // Groups rows by their parent id so each header can pick its own rows; a parent with
            // several rows, such as several employment records, gives one data item per row.
            Map<Long, List< DynamicObject>> modelSubEntities = Arrays.stream(fileModelSubEntities).collect(Collectors.groupingBy(obj ->
                    obj.getLong(idGroupKey)));
            // Attachments are fetched by each row's business id (boid), not its version id, and
            // the returned map is keyed by that boid as a string.
            Object[] subEntityBoids = Arrays.stream(fileModelSubEntities).map(obj -> obj.getLong("boid")).toArray();
            // 从自定义附件面板取值
            Map<String, List<Map<String, Object>>> attachmentMap;
            // The key-experience entity keeps its attachments on a different panel key from all
            // other entities.
            if("soecs_bakcadreperiod".equals(entityKey)){
                // 干部关键经历使用 attachmentpanelap 附件面板
                attachmentMap =  AttachmentServiceHelper.getAttachments(entityKey, subEntityBoids, "attachmentpanelap", false);
            }else {
                attachmentMap = AttachmentServiceHelper.getAttachments(entityKey, subEntityBoids, "attachmentpanelap_std", false);
            }

            for (DynamicObject cadreFileSnap : cadreFileSnapList) {
                // 干部档案基础信息实体id
                long dataGroupId = cadreFileSnap.getLong(modelGroupKey +"_id");
                List<DynamicObject> oneDataSnapIds = modelSubEntities.get(dataGroupId);
                // A header with no matching rows gets no BO, so it ends up with no history rows
                // for this entity.
                if(CollectionUtils.isEmpty(oneDataSnapIds)){
                    continue;
                }
                CadreFileSnapHisBO cadreFileSnapHisBO = new CadreFileSnapHisBO();
                cadreFileSnapHisBO.setGroupKey(modelGroupKey);
                cadreFileSnapHisBO.setEntityKey(entityKey);
                cadreFileSnapHisBO.setCadreFileSnapId(cadreFileSnap.getLong("id"));
                List<CadreFileSnapDataBo> cadreFileSnapDataBos = Lists.newArrayListWithCapacity(oneDataSnapIds.size());
                for (DynamicObject oneDataSnapId : oneDataSnapIds) {
                    CadreFileSnapDataBo cadreFileSnapDataBo = new CadreFileSnapDataBo();
                    cadreFileSnapDataBo.setEntityFid(oneDataSnapId.getLong("id"));
                    long boid = oneDataSnapId.getLong("boid");
                    cadreFileSnapDataBo.setEntityFBoid(boid);
                    List<Map<String, Object>> attachmentList = attachmentMap.get(String.valueOf(boid));
                    if(CollectionUtils.isNotEmpty(attachmentList)){
                        // Attachment primary keys are joined with commas, e.g. attPkId 11 and 12
                        // give "11,12"; rows with no attachments leave the field unset.
                        String attachmentIds = attachmentList.stream().map(attMap -> String.valueOf(attMap.get("attPkId"))).collect(Collectors.joining(","));
                        cadreFileSnapDataBo.setAttachmentIds(attachmentIds);
                    }
                    cadreFileSnapDataBos.add(cadreFileSnapDataBo);
                }
                cadreFileSnapHisBO.setSnapData(cadreFileSnapDataBos);
                mulEntitySnapBOs.add(cadreFileSnapHisBO);
            }
        }
    }

    private boolean isCadreFileModelField(String entityKey){
        return CADRE_FILE_MODEL_FIELD.contains(entityKey);
    }

    /**
     * Returns the sub-entity versions to snapshot; the filter set depends on whether the entity
     * inherits the time-version template.
     */
    private DynamicObject[] getFileModelSubEntities(String entityKey, String queryFields, QFilter dataFilter) {
        HRBaseServiceHelper helper = HRBaseServiceHelper.create(entityKey);
        DynamicObject[] fileModelSubEntityObjs;
        if (isTimeHisTemplate(entityKey)) {
            // One timestamp serves both date bounds so they test the same instant.
            Date date = new Date();

            // Keeps rows whose status is effecting or invalided, whose range bsed..bsled contains
            // now, whose iscurrentversion is '0' and whose initstatus is "2".
            QFilter dataStatusFilter = new QFilter("datastatus", "in",
                    Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
            QFilter effectDateFilter = new QFilter("bsed", "<=", date);
            QFilter loseEffectDateFilter = new QFilter("bsled", ">=", date);
            QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", '0');
            QFilter initStatusFilter = new QFilter("initstatus", "=", "2");

            fileModelSubEntityObjs = helper.query(queryFields, new QFilter[]{dataFilter,
                    dataStatusFilter, effectDateFilter, loseEffectDateFilter, currentVersionFilter, initStatusFilter});
        } else {
            // Restricts the caller's filter to current-version rows, reads their sourcevid, then
            // queries the rows with those ids, so the result is the version records that the
            // current rows point to.
            dataFilter.and(FilterUtils.CUR_VER_FILTER);
            // 当前数据版本，先查询出来对应的当前版本id
            DynamicObject[] curVerFileModelSubEntities = helper.queryOriginalArray("sourcevid", dataFilter.toArray());
            List<Long> snapIds = Arrays.stream(curVerFileModelSubEntities).map(obj -> obj.getLong("sourcevid")).collect(Collectors.toList());

            fileModelSubEntityObjs = helper.query(queryFields, new QFilter("id", "in", snapIds).toArray());
        }
        return fileModelSubEntityObjs;
    }

    // 判断实体是否继承时间版本模板
    public static boolean isTimeHisTemplate(String pageNumber){
        // True only when metadata exists for the entity number and its inherit path is non-empty
        // and contains the marker path; an unknown entity gives false.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(pageNumber);
        if(mainEntityType != null){
            String inheritPath = mainEntityType.getInheritPath();
            if(HRStringUtils.isNotEmpty(inheritPath)){
                return inheritPath.contains("21YR3KJ5/NUQ");
            }
        }
        return false;
    }

    /**
     * Maps an entity key to the header field that links it. Fixed keys are checked first, then the
     * person-model classification picks person or employee. Any other key returns null, and
     * getMulEntitySnapBOs skips it.
     */
    private String getModelGroupKey(String entityKey) {
        // Computed for every key, but it is only used when no fixed key matched.
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityKey);
        String groupKey = null;
        if ("soebs_bakcadrefile".equals(entityKey)) { // 是干部档案时，关联干部档案单据头
            groupKey = "bakcadrefile";
        } else if ("hrpi_person".equals(entityKey)) { // 是人员时，关联人员
            groupKey = "person";
        } else if ("hrpi_empsuprel".equals(entityKey)) { // 是工作关系时，需要单独处理，再此分出来，关联主岗任职信息而非主岗任职信息子表
            groupKey = "depemp";
        } else if ("hrpi_appointremoverel".equals(entityKey) || "hrpi_empposorgrel".equals(entityKey)
                || "hrpi_managingscope".equals(entityKey)
        ) { // 任免、任职及管理范围，关联主岗任职记录
            groupKey = "employee";
        }else if("soecs_bakcadreperiod".equals(entityKey)){// 是干部关键经历时
            groupKey = "person";
        }

        // A fixed match wins over the classification, e.g. hrpi_empsuprel maps to depemp whatever
        // its classification.
        if (StringUtils.isNotBlank(groupKey)) {
            return groupKey;
        }
        if (PersonModelClassificationEnum.PERATTACHED == classification) {
            // 人员关联下 且是人员的基础信息子集entitykey才会有值
            groupKey = "person";
        }
        if (PersonModelClassificationEnum.EMPATTACHED == classification) {
            // 基础信息管理模式, 主岗任职记录
            groupKey = "employee";
        }
        return groupKey;
    }

    /**
     * 创建历史快照表数据
     */
    public List<DynamicObject> createCadreFileSnap(List<DynamicObject> bakCadreFileList, Map<Long, CadreFileSnapBO> bakCadreFileSnapBOMap) {
        // 调配档案对应的历史版本档案
        List<Long> sourceVidList = bakCadreFileList.stream().map(dynObj ->dynObj.getLong("sourcevid")).collect(Collectors.toList());
        // Loads the full version records whose ids are the files' sourcevid values, so each header
        // can link to the version of the file it was taken from.
        DynamicObject[] hisCadreFileObjs = HRBaseServiceHelper.create("soebs_bakcadrefile").loadDynamicObjectArray(new QFilter("id", "in", sourceVidList).toArray());
        log.info("CadreFileSnapDomainService.createCadreFileSnap sourceVidList: {}", sourceVidList);
        // Keyed by boid, which the lookup below expects to equal the current file's id; if two
        // versions share a boid, the first is kept.
        Map<Long, DynamicObject> hisCadreFileObjMap = Arrays.stream(hisCadreFileObjs).collect(Collectors.toMap(obj -> obj.getLong("boid"), Function.identity(), (k1, k2) -> k1));
        // One id per file is generated up front and consumed in list order, so header ids exist
        // before saving and the history BOs built from these headers can reference them.
        long[] ids = ID.genLongIds(bakCadreFileList.size());
        int idIndex = 0;
        List<DynamicObject> cadreFileSnapList = Lists.newArrayListWithCapacity(bakCadreFileList.size());
        for (DynamicObject cadreFile : bakCadreFileList) {
            long cadreFileId = cadreFile.getLong("id");
            // 创建快照表记录
            DynamicObject bakCadreFileSnapObj = BAKCADRE_FILE_SNAP_HELP.generateEmptyDynamicObject();
            DynamicObject cadreFileHisObj = hisCadreFileObjMap.get(cadreFileId);
            bakCadreFileSnapObj.set("id", ids[idIndex++]);
            // The header links to the historical version, while org, position, employee and the
            // other assignment fields below are copied from the current file record.
            bakCadreFileSnapObj.set("bakcadrefile", cadreFileHisObj);
            bakCadreFileSnapObj.set("initstatus", "2");
            bakCadreFileSnapObj.set("initdatasource", "0");
            // 基础数据信息存调配前
            bakCadreFileSnapObj.set("org", cadreFile.get("org"));
            bakCadreFileSnapObj.set("manageorg", cadreFile.get("manageorg"));
            bakCadreFileSnapObj.set("company", cadreFile.get("company"));
            bakCadreFileSnapObj.set("adminorg", cadreFile.get("adminorg"));
            log.info("CadreFileSnapDomainService.createCadreFileSnap cadreFile.adminorg: {}, cadreFileHis.adminorg: {}", cadreFile.get("adminorg"), cadreFileHisObj.get("adminorg"));
            bakCadreFileSnapObj.set("position", cadreFile.get("position"));
            bakCadreFileSnapObj.set("job", cadreFile.get("job"));
            bakCadreFileSnapObj.set("isbakcadre", "1");
            // Person comes from the historical version; doCreateCadreFileSnap later swaps it for a
            // bare object keyed by the person's sourcevid.
            bakCadreFileSnapObj.set("person", cadreFileHisObj.get("person"));
            bakCadreFileSnapObj.set("employee", cadreFile.get("employee"));
            bakCadreFileSnapObj.set("depemp", cadreFile.get("depemp"));
            bakCadreFileSnapObj.set("pid", cadreFile.get("pid"));
            bakCadreFileSnapObj.set("expdate", cadreFile.get("expdate"));
            bakCadreFileSnapObj.set("expstatus", cadreFile.get("expstatus"));
            bakCadreFileSnapObj.set("delayreason", cadreFile.get("delayreason"));
            // Fixed values for every header: initstatus "2", initdatasource "0", isbakcadre "1",
            // bakcadrestatus "2" and filestatus -1.
            bakCadreFileSnapObj.set("bakcadrestatus", "2");
            bakCadreFileSnapObj.set("filestatus", -1);
            bakCadreFileSnapObj.set("validdate", cadreFile.get("validdate"));
            bakCadreFileSnapObj.set("invaliddate", new Date());
            // 重组，退出，调配的一些只在快照表中存在的字段，在此处进行默认值
            CadreFileSnapBO cadreFileSnapBO = bakCadreFileSnapBOMap.get(cadreFileId);
            bakCadreFileSnapObj.set("createsource", cadreFileSnapBO.getCreateSource());
            bakCadreFileSnapObj.set("exittype", cadreFileSnapBO.getQuitTypeId());
            bakCadreFileSnapObj.set("reason", cadreFileSnapBO.getQuitReason());
            bakCadreFileSnapObj.set("createdate", new Date());
            bakCadreFileSnapObj.set("quitdate", new Date());
            cadreFileSnapList.add(bakCadreFileSnapObj);
        }
        return cadreFileSnapList;
    }

    /**
     * Builds the set of entity keys to snapshot: pages registered under one fixed info group, the
     * source entities of enabled head fields, and hrpi_pereduexp. A key appearing in several of
     * these sources is kept once.
     */
    public Set<String> getCadreFileSnapEntityKeys() {
        // 干部信息分组下单子页面
        Set<String> infoGroupEntityKeys = SNAP_HIS_ENTITY_SERVICE.getInfoGroupEntityKeys(1789042322663604224L);
        // 干部基础信息表头字段
        Set<String> fileHeadEntityKeys = SNAP_HIS_ENTITY_SERVICE.getFileHeadEntityKeys();

        // Adds into the set returned for the info group, so that set must be mutable.
        infoGroupEntityKeys.addAll(fileHeadEntityKeys);
        // 待定教育经历 特殊处理： 与干部信息分组无关
        infoGroupEntityKeys.add("hrpi_pereduexp");
        return infoGroupEntityKeys;
    }

    /**
     * Builds the history rows from the BOs and saves them in one call; their filefid values point
     * at headers that doCreateCadreFileSnap has already saved.
     */
    public void createCadreFileSnapHis(List<CadreFileSnapHisBO> mulEntitySnapTOs) {
        List<DynamicObject> cadreFileSnapHis = SNAP_HIS_ENTITY_SERVICE.createCadreFileSnapHis(mulEntitySnapTOs);
        // 保存历史记录表数据
        SNAP_HIS_ENTITY_SERVICE.saveCadreFileSnapHis(cadreFileSnapHis);
    }
}
