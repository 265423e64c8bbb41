/*
 * Manages the history-versioned "soecs_bakcadreperiod" records for a person: saving a version,
 * closing open periods by writing a new version with an end date, querying current effective
 * versions, and deleting open ones. Writes go through
 * HisModelController.noLineTimeHisVersionChange with immediate effect and one atomic transaction,
 * while reads and deletes use a shared HRBaseServiceHelper bound to the same entity. A period
 * counts as open while its ideenddate is null, and the close, delete and training-target lookups
 * all select on that. copyPeroid and transfromDfModel2Model map report, training and
 * recommendation entries between this entity and form-style objects, and saveAttachment syncs the
 * attachment list of the current version found by bakcadre id.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import com.google.common.collect.Maps;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

public class BakCadrePeroidService {
    private static Log LOG = LogFactory.getLog(BakCadrePeroidService.class);

    /**
     * Shared by every read, query and delete in this class; transfromDfModel2Model and
     * saveAttachment build their own helpers instead.
     */
    private static final HRBaseServiceHelper BAKCADREPEROID_HELPER = new HRBaseServiceHelper("soecs_bakcadreperiod");

    /**
     * 保存关注期
     *
     * @param bakcadrePeroid
     * @return
     */
    public static HisResponse<VersionChangeRespData> createBakCadrePeroid(DynamicObject bakcadrePeroid) {
        // initstatus is forced to "2" on every save, overwriting whatever the caller set, while
        // initdatasource defaults to "0" only when it is empty.
        bakcadrePeroid.set("initstatus", "2");
        if (HRStringUtils.isEmpty(bakcadrePeroid.getString("initdatasource"))) {
            bakcadrePeroid.set("initdatasource", "0");
        }
        // A single-object, no-time version save; the controller response is handed back unchanged,
        // so the caller must read its code to learn whether the save worked.
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setHisDyns(new DynamicObject[]{bakcadrePeroid});
        hisVersionParamBo.setEffImmediately(true);
        hisVersionParamBo.setAtomicTrans(true);
        hisVersionParamBo.setEntityNumber("soecs_bakcadreperiod");
        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        hisVersionParamBo.setEventId(null);
        return HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
    }

    /**
     * 关闭关注期
     *
     * @param personIds
     * @param appSituation
     */
    public static void closeBakCadrePeroid(List<Long> personIds, String appSituation) {
        // Only versions that are current, effective and still open (null ideenddate) for the
        // listed persons are loaded, so periods that are already closed are left alone.
        QFilter bakcadreId = new QFilter("person", "in", personIds);
        QFilter endDateNull = new QFilter("ideenddate", "is null", null);
        //当前版本
        DynamicObject[] peroids = BAKCADREPEROID_HELPER.loadDynamicObjectArray(new QFilter[]{bakcadreId, endDateNull,
                SIHCGeneralHisQFilters.CURRENTVERSION,
                SIHCGeneralHisQFilters.EFFECTED});
        LOG.info("closeBakCadrePeroid personids {} relation peroids size {}", personIds.toArray(), peroids.length);
        // Each loaded version yields one new object; the loaded objects themselves are not
        // modified.
        List<DynamicObject> newVersions = new ArrayList<>(peroids.length);
        Arrays.asList(peroids).forEach(peroid -> {
            // The new object starts empty and receives all fields of the loaded version via copy
            // before the end date and boid are set, so those two sets override the copied values.
            DynamicObject newVersion = BAKCADREPEROID_HELPER.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(peroid, newVersion, true);
            newVersion.set("ideenddate", new Date());
            // Carries over the boid of the loaded version so the saved object belongs to the same
            // business object as the period it closes.
            newVersion.set("boid", peroid.getLong("boid"));
            //关注期内训练成果设置为任免情况
            newVersion.getDynamicObjectCollection("traininfo").forEach(train -> {
                // Every training entry of the closing period gets the same trainresult, the
                // appSituation passed by the caller.
                train.set("trainresult", appSituation);
            });
            newVersions.add(newVersion);
        });
        // With no open periods the controller is never called; the response of the batch save is
        // not read here, and the finish log reports the number of loaded periods.
        if (peroids.length > 0) {
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setHisDyns(newVersions.toArray(new DynamicObject[newVersions.size()]));
            hisVersionParamBo.setEffImmediately(true);
            hisVersionParamBo.setAtomicTrans(true);
            hisVersionParamBo.setEntityNumber("soecs_bakcadreperiod");
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            hisVersionParamBo.setEventId(null);
            HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
        }
        LOG.info("closeBakCadrePeroid finished size {}", peroids.length);
    }

    /**
     * 查询关注期数据
     *
     * @param params
     * @return
     */
    public static DynamicObject[] queryBakCadrePeroid(Map<String, Object> params) {
        //根据人员查询
        if (params.containsKey("personId")) {
            // personId takes precedence when both keys are present, and no ideenddate filter is
            // applied, so closed current versions are returned too.
            QFilter personFilter = new QFilter("person", "=", params.get("personId"));
            return BAKCADREPEROID_HELPER.loadDynamicObjectArray(new QFilter[]{personFilter, SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED});
        } else if (params.containsKey("boid")) {
            // The boid is converted through its string form, so a Long or a numeric String both
            // work; a non-numeric value makes BigInteger throw NumberFormatException.
            QFilter personFilter = new QFilter("boid", "=", new BigInteger(String.valueOf(params.get("boid"))));
            return BAKCADREPEROID_HELPER.loadDynamicObjectArray(new QFilter[]{personFilter, SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED});
        }
        // With neither key present the result is an empty array, never null.
        return new DynamicObject[0];
    }

    /**
     * 查询人员未结束关注期的训练目标ID
     *
     * @param personId 人员ID
     * @return 训练目标
     */
    public static List<Long> queryBakCadreTrainTargetIds(Long personId) {
        // Ids are collected from every open period and every training entry, with no
        // de-duplication, so the same target can appear more than once.
        List<Long> traintargetIds = new ArrayList<>(1);
        QFilter personFilter = new QFilter("person", "=", personId);
        QFilter ideenddateFilter = new QFilter("ideenddate", "is null", null);
        // Only the traininfo.traintarget field is selected, which is all the loop below reads.
        DynamicObject[] bakcadreperiodDOs = BAKCADREPEROID_HELPER.query("traininfo.traintarget", new QFilter[]{personFilter, ideenddateFilter,
                SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED});
        if (bakcadreperiodDOs != null && bakcadreperiodDOs.length > 0) {
            for (DynamicObject bakcadreperiodDO : bakcadreperiodDOs) {
                DynamicObjectCollection traininfos = bakcadreperiodDO.getDynamicObjectCollection("traininfo");
                for (DynamicObject traininfo : traininfos) {
                    // Each training entry is expected to have a traintarget set, since its id is
                    // read straight from the referenced object.
                    Long traintarget = traininfo.getDynamicObject("traintarget").getLong("id");
                    traintargetIds.add(traintarget);
                }
            }
        }
        return traintargetIds;
    }

    /**
     * 复制
     *
     * @param peroid 历史实体
     * @return 关注期
     */
    public static DynamicObject copyPeroid(DynamicObject peroid) {
        // Builds an object of a different entity, "soebs_addbakcadreperiod", and fills it from the
        // period; the period itself is only read.
        DynamicObject newPeroid = BusinessDataServiceHelper.newDynamicObject("soebs_addbakcadreperiod");
        DynamicObjectCollection reportColl = peroid.getDynamicObjectCollection("reportinfo");
        // Only the first report entry is copied, into header fields of the new object; further
        // report entries are ignored.
        if (reportColl.size() > 0) {
            newPeroid.set("idensubject", ((DynamicObject) reportColl.get(0)).getString("idensubject"));
            newPeroid.set("reporttype", ((DynamicObject) reportColl.get(0)).getString("reporttype"));
            newPeroid.set("reportorg", ((DynamicObject) reportColl.get(0)).get("reportorg"));
            newPeroid.set("repdate", ((DynamicObject) reportColl.get(0)).getDate("repdate"));
            newPeroid.set("reportdesc", ((DynamicObject) reportColl.get(0)).getString("reportdesc"));
        }
        //训练信息
        DynamicObjectCollection trainColl = peroid.getDynamicObjectCollection("traininfo");
        if (!trainColl.isEmpty()) {
            DynamicObjectCollection newTrainColl = newPeroid.getDynamicObjectCollection("traininfo");
            // Training entries are copied field by field into new rows, so the new object does not
            // share rows with the source.
            trainColl.forEach(dy -> {
                DynamicObject obj = newTrainColl.addNew();
                obj.set("trainmeasure", dy.get("trainmeasure"));
                obj.set("trainresult", dy.get("trainresult"));
                obj.set("traintarget", dy.get("traintarget"));
                obj.set("traindesc", dy.get("traindesc"));
            });
        }
        //推荐信息
        DynamicObjectCollection recomColl = peroid.getDynamicObjectCollection("recominfo");
        if (!recomColl.isEmpty()) {
            DynamicObjectCollection newRecomColl = newPeroid.getDynamicObjectCollection("recominfo");
            recomColl.forEach(dy -> {
                DynamicObject obj = newRecomColl.addNew();
                obj.set("recomdate", dy.get("recomdate"));
                obj.set("recomorgtype", dy.get("recomorgtype"));
                // Type "1" copies the free-text recommender and organisation; any other type
                // copies the referenced recomer and recomorg and fills the text fields from their
                // name. For example, a recomer whose name is "Li" sets recomer and also recomerout
                // to "Li", so either type ends up with display text.
                if ("1".equals(dy.get("recomorgtype"))) {
                    obj.set("recomerout", dy.get("recomerout"));
                    obj.set("recomorgtext", dy.get("recomorgtext"));
                } else {
                    if (null != dy.get("recomer")) {
                        obj.set("recomer", dy.get("recomer"));
                        obj.set("recomerout", dy.getDynamicObject("recomer").getString("name"));
                    }
                    if (null != dy.get("recomorg")) {
                        obj.set("recomorg", dy.get("recomorg"));
                        obj.set("recomorgtext", dy.getDynamicObject("recomorg").getString("name"));
                    }
                }
                // The evaluation is copied for both recommender types.
                obj.set("recomeva", dy.get("recomeva"));
            });
        }
        return newPeroid;
    }

    /**
     * 删除没有关闭的关注期
     *
     * @param personIds
     */
    public static void deleteNoClosedPeroid(List<Long> personIds) {
        QFilter personFilter = new QFilter("person", "in", personIds);
        QFilter endDateNullFilter = new QFilter("ideenddate", "is null", null);
        // Unlike closeBakCadrePeroid, there is no EFFECTED filter here, so open current versions
        // that are not yet effective are also picked up.
        DynamicObject[] dynamicObjects = BAKCADREPEROID_HELPER.query("id,boid,person", new QFilter[]{personFilter, endDateNullFilter, SIHCGeneralHisQFilters.CURRENTVERSION});
        List<Long> boids = new ArrayList<>(personIds.size());
        List<Long> haveAddedList = new ArrayList<>(personIds.size());
        // Only the first row found for each person contributes a boid, so at most one business
        // object per person is deleted; which one depends on query order, since no sort is given.
        Arrays.asList(dynamicObjects).forEach(dynamicObject -> {
            if (!haveAddedList.contains(dynamicObject.getLong("person.id"))) {
                boids.add(dynamicObject.getLong("boid"));
                haveAddedList.add(dynamicObject.getLong("person.id"));
            }
        });
        // The delete matches on boid, so every row carrying a chosen boid is removed, not only the
        // current version; the log compares the requested person count with the deleted row count.
        int delCount = BAKCADREPEROID_HELPER.deleteByFilter(new QFilter[]{new QFilter("boid", "in", boids)});
        LOG.info("deleteBakCadrePeroid need delete {} ,deleted boversion and dataversion {}", personIds.size(), delCount);
    }

    /**
     * 触发动态表单模型转对象关注期模型
     *
     * @param backFileDyn
     * @param dynamicFromData
     * @return
     */
    public static DynamicObject transfromDfModel2Model(DynamicObject backFileDyn, DynamicObject dynamicFromData) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("soecs_bakcadreperiod");
        DynamicObject newPeroid = serviceHelper.generateEmptyDynamicObject();
        // The start date is read from the form field "idesstartdate" and written to
        // "idestartdate".
        newPeroid.set("idestartdate", dynamicFromData.get("idesstartdate"));
        // person, org and manageorg must be set on backFileDyn, because their ids are read
        // straight from the referenced objects.
        newPeroid.set("bakcadre", backFileDyn.getLong("id"));
        newPeroid.set("person", backFileDyn.getDynamicObject("person").getLong("id"));
        newPeroid.set("org", backFileDyn.getDynamicObject("org").getLong("id"));
        newPeroid.set("manageorg", backFileDyn.getDynamicObject("manageorg").getLong("id"));
        //报告信息
        DynamicObjectCollection reportColl = newPeroid.getDynamicObjectCollection("reportinfo");
        // Exactly one report entry is built from the form's header fields, the reverse of the
        // single entry that copyPeroid reads.
        DynamicObject reportEntry = new DynamicObject(reportColl.getDynamicObjectType());
        reportEntry.set("idensubject", dynamicFromData.get("idensubject"));
        reportEntry.set("reporttype", dynamicFromData.get("reporttype"));
        reportEntry.set("reportorg", dynamicFromData.get("reportorg"));
        reportEntry.set("repdate", dynamicFromData.get("repdate"));
        reportEntry.set("reportdesc", dynamicFromData.get("reportdesc"));
        reportColl.add(reportEntry);
        //训练信息
        if (dynamicFromData.get("traininfo") != null) {
            DynamicObjectCollection newTrainColl = newPeroid.getDynamicObjectCollection("traininfo");
            // The new collection is cleared before filling, so training rows come only from the
            // form data.
            newTrainColl.clear();
            DynamicObjectCollection trainColl = dynamicFromData.getDynamicObjectCollection("traininfo");
            trainColl.forEach(dy -> {
                DynamicObject obj = newTrainColl.addNew();
                obj.set("trainmeasure", dy.get("trainmeasure"));
                obj.set("trainresult", dy.get("trainresult"));
                obj.set("traintarget", dy.get("traintarget"));
                obj.set("traindesc", dy.get("traindesc"));
            });
        }
        //推荐信息
        if (dynamicFromData.get("recominfo") != null) {
            DynamicObjectCollection newRecomColl = newPeroid.getDynamicObjectCollection("recominfo");
            newRecomColl.clear();
            DynamicObjectCollection recomColl = dynamicFromData.getDynamicObjectCollection("recominfo");
            recomColl.forEach(dy -> {
                DynamicObject obj = newRecomColl.addNew();
                obj.set("recomdate", dy.get("recomdate"));
                obj.set("recomorgtype", dy.get("recomorgtype"));
                // For types other than "1" the references are copied as they are and the text
                // fields stay unset, unlike copyPeroid, which derives them from the names.
                if ("1".equals(dy.get("recomorgtype"))) {
                    obj.set("recomerout", dy.get("recomerout"));
                    obj.set("recomorgtext", dy.get("recomorgtext"));
                } else {
                    obj.set("recomer", dy.get("recomer"));
                    obj.set("recomorg", dy.get("recomorg"));
                }
                obj.set("recomeva", dy.get("recomeva"));
            });
        }
        return newPeroid;
    }

    /**
     * 保存附件
     *
     * @param bacFileId
     * @param attachmentData
     */
    public static void saveAttachment(Long bacFileId, List<Map<String, Object>> attachmentData) {
        // A current period must exist for the file id; its entity name serves as the attachment
        // form id and its primary key as the attachment owner.
        DynamicObject bakCadreDyn = getBakCadrePeroidFromFile(bacFileId);
        String formId = bakCadreDyn.getDataEntityType().getName();
        String appId = EntityMetadataCache.getDataEntityType(formId).getAppId();
        Object pkValue = bakCadreDyn.getPkValue();
        if (attachmentData != null) {
            HRBaseServiceHelper attachmentServiceHelper = new HRBaseServiceHelper("bos_attachment");
            // Existing attachments are those whose bill type is this form and whose finterid
            // equals the primary key in string form.
            QFilter qFilter = new QFilter("fbilltype", "=", formId);
            qFilter.and(new QFilter("finterid", "=", String.valueOf(pkValue)));
            DynamicObject[] historyAttachs = attachmentServiceHelper.loadDynamicObjectArray(qFilter.toArray());
            List<DynamicObject> updateAttachs = new ArrayList<>();
            for (DynamicObject hisAttach : historyAttachs) {
                boolean isDelete = true;
                // An existing attachment survives only if some incoming entry has a uid equal to
                // its fnumber. For example, with existing A and B and incoming uids B and C, A is
                // removed, B gets its description and name updated, and the full incoming list is
                // then saved as temporary attachments.
                for (Map<String, Object> attach : attachmentData) {
                    if (hisAttach.getString("fnumber").equals(attach.get("uid"))) {
                        isDelete = false;
                        hisAttach.set("fdescription", attach.get("description"));
                        hisAttach.set("fattachmentname", attach.get("name"));
                        hisAttach.set("faliasfilename", attach.get("name"));
                        updateAttachs.add(hisAttach);
                    }
                }
                if (isDelete) {
                    AttachmentServiceHelper.remove(formId, pkValue, hisAttach.getString("fnumber"));
                }
            }
            // Kept attachments are written back in one update call, and only when at least one
            // matched.
            if (updateAttachs.size() > 0) {
                attachmentServiceHelper.update(updateAttachs.toArray(new DynamicObject[0]));
            }
            // The whole incoming list, not only the new items, is passed under the
            // "attachmentpanelap" key; an empty list removes every existing attachment through the
            // loop above.
            Map<String, Object> attachmentMap = Maps.newHashMapWithExpectedSize(1);
            attachmentMap.put("attachmentpanelap", attachmentData);
            AttachmentServiceHelper.saveTempAttachments(formId, pkValue, appId, attachmentMap);
        } else {
            // A null list removes every attachment of the period in one call.
            AttachmentServiceHelper.remove(formId, pkValue);
        }
    }

    /**
     * Looks up the current version for a bakcadre id, selecting only sourcevid and boid; there is
     * no EFFECTED filter, and if several rows match, queryOne returns just one of them.
     */
    private static DynamicObject getBakCadrePeroidFromFile(Long bakFileId) {
        QFilter qFilter = new QFilter("iscurrentversion", "=", '1');
        qFilter.and(new QFilter("bakcadre", "=", bakFileId));
        return BAKCADREPEROID_HELPER.queryOne("sourcevid,boid", qFilter.toArray());
    }
}
