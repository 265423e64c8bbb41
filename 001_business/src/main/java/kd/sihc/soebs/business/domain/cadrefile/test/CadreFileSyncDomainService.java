/*
 * Refreshes the eduexp and percontact references of cadre file records. sync loads current-version
 * records with business status 1 when it is given none, runs updateEdu and then updatePerContact
 * on that one array, and saves it with a single update. Each helper runs one in query over all
 * person ids, maps each person to a row id, and sets the field only where a match exists. A
 * separate path clones records and submits them to the history model service as a saved version
 * inside a transaction.
 */
package kd.sihc.soebs.business.domain.cadrefile.test;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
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
import kd.sihc.soebs.common.util.PropUtils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * @description: 干部档案同步服务
 */
public class CadreFileSyncDomainService {

    /**
     * Used only for its entity name when building the history-version request; sync creates its
     * own helpers for the same entity.
     */
    private static final HRBaseServiceHelper REPOSITORY = HRBaseServiceHelper.create("soebs_cadrefile");

    /**
     * Passes null so the other overload loads every current, active record itself.
     */
    public void sync() {
        sync(null);
    }

    public void sync(DynamicObject[] cadreFileDOArr) {
        // ArrayUtils.isEmpty is true for both null and a zero-length array, so either case
        // triggers a full reload.
        if (ArrayUtils.isEmpty(cadreFileDOArr)) {
            QFilter curVerFilter = new QFilter("iscurrentversion", "=", "1");
            QFilter busFilter = new QFilter("businessstatus", "=", "1");
            cadreFileDOArr = HRBaseServiceHelper.create("soebs_cadrefile")
                .loadDynamicObjectArray(new QFilter[]{curVerFilter, busFilter});
        }

        // 更新档案学历ID
        updateEdu(cadreFileDOArr);
        // 更新个人电话簿ID
        updatePerContact(cadreFileDOArr);

        // 更新
        HRBaseServiceHelper.create("soebs_cadrefile").update(cadreFileDOArr);
    }

    private static void updatePerContact(DynamicObject[] cadreFileDOArr) {
        List<Long> personIdList = Arrays.stream(cadreFileDOArr).map(dy -> dy.getLong(PropUtils.getIdDot("person")))
            .collect(Collectors.toList());
        HRBaseServiceHelper perContactHelper = HRBaseServiceHelper.create("hrpi_percontact");
        DynamicObject[] perContactDOArr = perContactHelper.queryOriginalArray("id,person",
            new QFilter[]{new QFilter("iscurrentversion", "=", '1'),
                new QFilter("person", "in", personIdList)});
        // When a person has several current contact rows, the merge keeps the first one returned:
        // rows 100 then 200 for person 7 map 7 to 100.
        Map<Long, Long> perContactMap = Arrays.stream(perContactDOArr).collect(
            Collectors.toMap(dy -> dy.getLong("person"), dy -> dy.getLong("id"), (v1, v2) -> v1));
        for (DynamicObject cadreFileDO : cadreFileDOArr) {
            long personId = cadreFileDO.getLong(PropUtils.getIdDot("person"));
            Long perContactId = perContactMap.get(personId);
            // Files whose person has no current contact row keep whatever percontact value they
            // already had.
            if (perContactId != null) {
                cadreFileDO.set("percontact", perContactId);
            }
        }
    }

    // 批量保存历史版本
    private static void invokeHisModelService(List<DynamicObject> dynamicObjectList) {
        if (CollectionUtils.isEmpty(dynamicObjectList)) {
            return;
        }
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setHisDyns(
            dynamicObjectList.stream().map(CadreFileSyncDomainService::getCloneDataForHisModel).toArray(DynamicObject[]::new));
        hisVersionParamBo.setEffImmediately(true);
        hisVersionParamBo.setAtomicTrans(true);
        hisVersionParamBo.setEntityNumber(REPOSITORY.getEntityName());
        hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
        hisVersionParamBo.setEventId(null);
        // TX.required runs the call in a transaction. Any exception, including a non-success
        // response code or a null response caught by requireNonNull, marks the transaction for
        // rollback and is rethrown to the caller.
        try (TXHandle txHandle = TX.required("invokeHisModelService")) {
            try {
                HisResponse<VersionChangeRespData> response = HisModelController.getInstance().hisVersionChange(hisVersionParamBo);
                if (!HRStringUtils.equals(Objects.requireNonNull(response).getCode(), EnumResponseCode.SUCCESS.getCode())) {
                    throw new KDBizException(String.format(Locale.ROOT, "invoke hisChangeService error：%s", response.getErrorMessage()));
                }
            } catch (Exception e) {
                txHandle.markRollback();
                throw e;
            }
        }
    }

    /**
     * 获取用于历史仓库操作的DynamicObject
     */
    private static DynamicObject getCloneDataForHisModel(DynamicObject dynamicObject) {
        String entityName = dynamicObject.getDataEntityType().getName();
        // The clone starts as an empty object of the source's own entity, so copy fills the same
        // property set.
        DynamicObject clone = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dynamicObject, clone, true);
        // 清空复制来的sourcevid
        clone.set("sourcevid", null);
        // 生成新的id
        clone.set("id", ORM.create().genLongId(entityName));
        return clone;
    }

    private static void updateEdu(DynamicObject[] cadreFileDOArr) {
        // Collectors.toMap has no merge function here, so two records with the same id make it
        // throw IllegalStateException before any query runs.
        Map<Long, Long> idPersonIdMap = Arrays.stream(cadreFileDOArr).collect(
            Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getLong("person_id")));
        QFilter personFilter = new QFilter("person.id", "in", idPersonIdMap.values());
        // Only rows flagged as the highest degree are fetched, so a person with none keeps the
        // current eduexp.
        QFilter highFilter = new QFilter("ishighestdegree", "=", "1");
        DynamicObject[] education = HRBaseServiceHelper.create("hrpi_pereduexp")
            .query("person,id", new QFilter[]{personFilter, highFilter});
        // If several rows for one person are flagged highest, the first one returned wins.
        Map<Long, Long> personEduMap = Arrays.stream(education).collect(
            Collectors.toMap(dy -> dy.getLong("person_id"), dy -> dy.getLong("id"), (k1, k2) -> k1));

        // 高学历映射好，直接set值
        for (DynamicObject obj : cadreFileDOArr) {
            long personId = obj.getLong("person_id");
            Long highEduId = personEduMap.get(personId);
            if (highEduId != null) {
                obj.set("eduexp", highEduId);
            }
        }
    }
}
