/*
 * Writes and deletes history-versioned "soecs_bacrecord" entries that record events for a backup
 * cadre person. Both save methods build new objects stamped with the current time, the current
 * user as operator, initstatus "2" and initdatasource "0", and save them through
 * HisModelController with immediate effect in one atomic transaction. deleteLastestAddBakRecord
 * removes, for each person, the business object of the newest current record of type "0".
 */
package kd.sihc.soebs.business.domain.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

public class BakCadreRecordService {
    private static Log LOG = LogFactory.getLog(BakCadreFileService.class);

    private static final HRBaseServiceHelper BAKCADRERECORED_HELPER = new HRBaseServiceHelper("soecs_bacrecord");

    /**
     * Saves one record whose person is given as an id, with recordSeason stored in recordnote; the
     * controller response is logged with its code and returned.
     */
    public static HisResponse<VersionChangeRespData> saveBakCadreRecord(Long personId, Long bakCadreId, String recordType, String recordSeason, Date recordDate) {
        DynamicObject bakCadreRecord = BAKCADRERECORED_HELPER.generateEmptyDynamicObject();
        bakCadreRecord.set("person", personId);
        bakCadreRecord.set("bakcadre", bakCadreId);
        bakCadreRecord.set("recordtype", recordType);
        bakCadreRecord.set("recordnote", recordSeason);
        bakCadreRecord.set("recorddate", recordDate);
        bakCadreRecord.set("operatetime", new Date());
        bakCadreRecord.set("operator", RequestContext.get().getCurrUserId());
        bakCadreRecord.set("initstatus", "2");
        bakCadreRecord.set("initdatasource", "0");

        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setHisDyns(new DynamicObject[]{bakCadreRecord});
        hisVersionParamBo.setEffImmediately(true);
        hisVersionParamBo.setAtomicTrans(true);
        hisVersionParamBo.setEntityNumber("soecs_bacrecord");
        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        hisVersionParamBo.setEventId(null);
        HisResponse<VersionChangeRespData> response = HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
        LOG.info("SaveBakCadreRecord Result {},PersonId:{},BakFileId:{},RecodType:{}", response.getCode(), personId, bakCadreId, recordType);
        return response;
    }

    /**
     * 根据备选干部，批量写入免任履历记录
     * @param bakCadres 备选干部集合
     * @param exitType 免任原因
     * @param appsituation 任免情况
     * @param recordSeason 记录备注
     */
    public static void batchSaveRemoveRec(List<DynamicObject> bakCadres, DynamicObject exitType, String appsituation,String recordSeason){
        List<DynamicObject> records = new ArrayList<>(bakCadres.size());
        bakCadres.forEach(bakCadre ->{
            DynamicObject bakCadreRecord = BAKCADRERECORED_HELPER.generateEmptyDynamicObject();
            bakCadreRecord.set("person",bakCadre.getDynamicObject("person"));
            bakCadreRecord.set("bakcadre",bakCadre.getLong("id"));
            // Every batch record gets recordtype "1" and the current time as its record date, so
            // these records are never matched by the type "0" filter of deleteLastestAddBakRecord.
            bakCadreRecord.set("recordtype", "1");
            bakCadreRecord.set("exittype",exitType);
            bakCadreRecord.set("appsituation",appsituation);
            bakCadreRecord.set("recordnote", recordSeason);
            bakCadreRecord.set("recorddate", new Date());
            bakCadreRecord.set("operatetime", new Date());
            bakCadreRecord.set("operator", RequestContext.get().getCurrUserId());
            bakCadreRecord.set("initstatus", "2");
            bakCadreRecord.set("initdatasource", "0");
            records.add(bakCadreRecord);
        });
        // An empty input list makes no controller call and writes no log line.
        if(records.size()>0) {
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setHisDyns(records.toArray(new DynamicObject[records.size()]));
            hisVersionParamBo.setEffImmediately(true);
            hisVersionParamBo.setAtomicTrans(true);
            hisVersionParamBo.setEntityNumber("soecs_bacrecord");
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            hisVersionParamBo.setEventId(null);
            // All records go in one atomic call; the response code is only logged, not returned.
            HisResponse<VersionChangeRespData> response = HisModelController.getInstance().noLineTimeHisVersionChange(hisVersionParamBo);
            LOG.info("BatchSaveRemoveRec Result {},Size:{}", response.getCode(), records.size());
        }
    }

    /**
     * 删除每个人员最近一条类型为新增的履历记录
     *
     * @param personIds
     */
    public static void deleteLastestAddBakRecord(List<Long> personIds) {
        QFilter personFilter = new QFilter("person", "in", personIds);
        QFilter recTypeFilter = new QFilter("recordtype", "=", "0");
        // Sorting by operatetime descending puts each person's newest type-"0" record first. For
        // example, person 7 with records at times t3 and t1 keeps only the boid from t3.
        DynamicObject[] records = BAKCADRERECORED_HELPER.query("id,boid,person",
                new QFilter[]{personFilter, recTypeFilter, SIHCGeneralHisQFilters.CURRENTVERSION}, "operatetime desc");
        List<Long> boids = new ArrayList<>(personIds.size());
        List<Long> haveAddedList = new ArrayList<>(personIds.size());
        Arrays.asList(records).forEach(record -> {
            //取最新1条即可
            if (!haveAddedList.contains(record.getLong("person.id"))) {
                boids.add(record.getLong("boid"));
                haveAddedList.add(record.getLong("person.id"));
            }
        });
        // The delete runs only when at least one boid was found; it matches on boid, so every row
        // of each chosen business object is removed.
        if (boids.size() > 0) {
            int count = BAKCADRERECORED_HELPER.deleteByFilter(new QFilter[]{new QFilter("boid", "in", boids)});
            LOG.info("deleteBakRecord need delete {} ,deleted boversion and dataversion {}", personIds.size(), count);
        }
    }
}
