/*
 * Application-level operations for reserve cadre files. It delegates quick-entry consumption to a
 * domain service and creates or deletes period and record versions in the history model. It also
 * resolves an employee's position and organization, revokes the events that added reserve cadre
 * files, and assembles file snapshot data. beforeCreateBakCadreVersion returns the boids of the
 * period and record it created under KEY_PERIONID and KEY_RECORDID. cancleCreateBakCadreVersion
 * reads the same two keys to delete those versions. Position lookups prefer the highest-grade
 * position from the consumer helper and fall back to the main position.
 */
package kd.sihc.soebs.business.application.service.bakcadre;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisTransRevocationBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisTransRevocationListBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileSnapHisEntityService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreRecordService;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

/**
 * 后备干部
 */
public class BakCadreApplicationService {
    private Log LOG = LogFactory.getLog(BakCadreApplicationService.class);
    public static String KEY_PEROID = "SIHC-PEROID";
    public static String KEY_BAKFILE_DELAYREASON = "SIHC-BAKFILE-DELAYREASON";
    public static String KEY_BAKCADREID = "SIHC-BAKCADREID";
    public static String KEY_PEROID_ATTACHMENT = "SIHC-PEROID-ATTACHMENT";
    public static String KEY_PERSONID = "SIHC-PERSONID";


    /**
     * KEY_EXT_RECORDID has the same value as KEY_RECORDID, so both constants name the same map
     * entry.
     */
    public static String KEY_PERIONID = "CREATED-PEROION-ID";
    public static String KEY_RECORDID = "CREATED-RECORD-ID";
    public static String KEY_EXT_RECORDID = "CREATED-RECORD-ID";

    private static BakCadreApplicationService instance = null;

    private final BakCadreFileService bakCadreFileDomainService;
    {
        bakCadreFileDomainService = ServiceFactory.getService(BakCadreFileService.class);
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static BakCadreApplicationService getInstance() {
        if (instance == null) {
            instance = new BakCadreApplicationService();
        }
        return instance;
    }

    /**
     * 后备干部调用快速入账
     * @param eventsource 事件来源
     *  @param perInfo 主键信息
     *         key personid value 人员id
     *          key emppos value 任职id
     * @return 卡片信息
     */
    public CadreMsgRes cadmAppRemBakCadreConsumerApi(String eventsource, Map<String,Long> perInfo, Long cadretype) {
        // Pure delegation: the event source, person/position id map and cadre type pass unchanged
        // to the file domain service.
        return bakCadreFileDomainService.cadmAppRemBakCadreConsumerApi(eventsource,perInfo,cadretype);
    }

    public Map<String,Object> beforeCreateBakCadreVersion(Map<String,Object> params)
    {
        Map<String,Object> result=new HashMap<>(2);
        // All four inputs must be present. If any is missing, only issuccess=false is returned and
        // nothing is written.
        if(!params.containsKey(KEY_PERSONID)
                ||!params.containsKey(KEY_PEROID)
                ||!params.containsKey(KEY_PEROID_ATTACHMENT)
                ||!params.containsKey(KEY_BAKCADREID))
        {
            LOG.info("beforeCreateBakCadreVersion param error!");
            result.put("issuccess",false);
            return result;
        }
        DynamicObject peroid=(DynamicObject)params.get(KEY_PEROID);
        Long bakcadreId=(Long)params.get(KEY_BAKCADREID);
        Long personId=(Long)params.get(KEY_PERSONID);
        List<Map<String,Object>> attchMap=(List)params.get(KEY_PEROID_ATTACHMENT);

        // The subject comes from the first reportinfo row. This runs before the transaction opens,
        // so a failure here writes nothing.
        String subject=peroid.getDynamicObjectCollection("reportinfo").get(0).getString("idensubject");
        try(TXHandle txHandle=TX.required()) {
            try {
                // The period and the record are created under the same handle, so an exception in
                // either marks both for rollback.
                HisResponse<VersionChangeRespData> peroidResponse=BakCadrePeroidService.createBakCadrePeroid(peroid);
                HisResponse<VersionChangeRespData> recordResponse=BakCadreRecordService.saveBakCadreRecord(personId,bakcadreId,"0",subject, new Date());
                // The boid of the first new object in each response is returned, which is what
                // cancleCreateBakCadreVersion later deletes.
                result.put(KEY_PERIONID,peroidResponse.getData().getNewDynamicObjects()[0].get("boid"));
                result.put(KEY_RECORDID,recordResponse.getData().getNewDynamicObjects()[0].get("boid"));
                result.put("issuccess",true);
                LOG.info("beforeCreateBakCadreVersion have created peroid and record!");
            }
            catch (Exception ex)
            {
                // The exception is not rethrown. The caller learns of the failure only through
                // issuccess=false and errormessage.
                txHandle.markRollback();
                result.put("issuccess",false);
                result.put("errormessage",ex.getMessage());
                LOG.error("beforeCreateBakCadreVersion exception:{}",ex.getMessage());
            }
        }
        // This runs outside the transaction block and on both the success and failure paths.
        BakCadrePeroidService.saveAttachment(bakcadreId,attchMap);

        return result;
    }

    public void cancleCreateBakCadreVersion(Map<String,Object> params)
    {
        // Expects the Long boids stored by beforeCreateBakCadreVersion under these same keys.
        Long peroidId=(Long)params.get(KEY_PERIONID);
        Long recordId=(Long)params.get(KEY_RECORDID);
        HisBaseBo peroidBo=new HisBaseBo();
        peroidBo.setEntityNumber("soecs_bakcadreperiod");
        peroidBo.setBoIdList(Collections.singletonList(peroidId));
        // The period and the record are deleted by two separate calls, with no enclosing
        // transaction here.
        HisModelController.getInstance().deleteBo(peroidBo);
        LOG.info("cancleCreateBakCadreVersion delete peroid {}!",peroidId);
        HisBaseBo recordBo=new HisBaseBo();
        recordBo.setEntityNumber("soecs_bacrecord");
        recordBo.setBoIdList(Collections.singletonList(recordId));
        HisModelController.getInstance().deleteBo(recordBo);
        LOG.info("cancleCreateBakCadreVersion delete record {}!",recordId);
    }

    public DynamicObject getOrgByEmployeeId(long employeeId){
        Map<String, Object> result = CadreInfoConsumerHelper.getMaxGradeEmppByEmployeeId(employeeId);
        // 先获取最高的任职，没有就用主任职
        Long depEmp = 0L;
        if(result != null && result.containsKey("depemp")){
            depEmp = (Long) result.get("depemp");
            LOG.info("getOrgByEmployeeId {} get depempid {} from maxgrade", employeeId, depEmp);
        }else{
            DynamicObject[] empposRels = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(Collections.singletonList(employeeId));
            if(empposRels != null && empposRels.length > 0){
                // Only the first main-position row is used, and its depemp boid becomes the lookup
                // key.
                depEmp = empposRels[0].getDynamicObject("depemp").getLong("boid");
                LOG.info("getOrgByEmployeeId {} get depempid {} from mainpos", employeeId,depEmp);
            }
        }
        // Remote call to the hspm service, which returns the files for the given position id. The
        // org of the first file is used, or null when none is found.
        DynamicObject[] getErmanFiles = (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getErmanFileByDepempId", new Object[]{Collections.singletonList(depEmp)});
        DynamicObject org = getErmanFiles.length > 0 ? getErmanFiles[0].getDynamicObject("org") : null;
        if(org!=null){
            LOG.info("getOrgByEmployeeId {} geted orgid {} ", employeeId, org.getLong("id"));
        }
        return org;
    }

    /**
     * Returns the max-grade map when one exists. Otherwise it returns the first main-position row
     * converted to a map, or null when neither exists.
     */
    public Map<String, Object> getEmpPosByEmployeeId(long employeeId){
        Map<String, Object> result = CadreInfoConsumerHelper.getMaxGradeEmppByEmployeeId(employeeId);
        if(result == null){
            DynamicObject[] empposRels = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(Collections.singletonList(employeeId));
            if(empposRels != null && empposRels.length > 0){
                result = HRDynamicObjectUtils.convertDynamicObjectToMap(empposRels[0]);
                LOG.info("getEmpPosByEmployeeId by mainemp");
            }
        }else{
            LOG.info("getEmpPosByEmployeeId by maxgrade");
        }
        return result;
    }

    /**
     * For each file id that has a recorded add event, it revokes that event for the
     * soebs_bakcadrefile entity. Ids with no event have no map entry and are skipped.
     */
    public static void deleteBakFile(List<Long> bakcadreIds){
        Map<Long, Long> eventMap = queryAddBakCadreEvent(bakcadreIds);
        eventMap.forEach((bakcadreId, eventid) -> {
            HisTransRevocationListBo hrrlb = new HisTransRevocationListBo();
            hrrlb.setEventId(eventid);
            hrrlb.setResisterEventGroupAppId("358CTM781OMD");
            List<HisTransRevocationBo> bos = new ArrayList<>(1);
            HisTransRevocationBo fileBo = new HisTransRevocationBo();
            fileBo.setEntityNumber("soebs_bakcadrefile");
            bos.add(fileBo);
            hrrlb.setListHisTransRevocationBo(bos);
            HisModelController.getInstance().revocationEvent(hrrlb);
        });
    }

    private static Map<Long, Long> queryAddBakCadreEvent(List<Long> bakcadreIds){
        HRBaseServiceHelper busiEventHelper = new HRBaseServiceHelper("soebs_busieventreltpl");
        // Events are sorted newest first by operatedate, so the first row seen for each boid is
        // its latest event.
        DynamicObject[] events = busiEventHelper.query("id,boid,event",
                new QFilter[]{new QFilter("sourceentity", "=", "soebs_bakcadrefile"), new QFilter("boid", "in", bakcadreIds)}, "operatedate desc");
        List<Long> haveAdded = new ArrayList<>(bakcadreIds.size());
        Map<Long, Long> eventMap = new HashMap<>(bakcadreIds.size());
        Arrays.asList(events).forEach(event -> {
            // Keeps only the first event per boid. For example, if boid 10 has event 7 dated later
            // and event 5 dated earlier, the map gets 10 -> 7.
            if(!haveAdded.contains(event.getLong("boid"))){
                haveAdded.add(event.getLong("boid"));
                eventMap.put(event.getLong("boid"), event.getLong("event"));
            }
        });
        return eventMap;
    }

    /**
     * 通过干部档案id获取干部档案及其子单据的快照
     * @param fileId 干部档案id
     * @return key=单据编码，value=单据的快照list
     */
    public Map<String, List<CadreFileSnapDataBo>> getFileSnapData(Long fileId){
        // The domain service returns snapshot lists keyed by bill number for the file's child
        // bills. The file's own entry is added to that same map below.
        Map<String, List<CadreFileSnapDataBo>> cadreFileSnapHisMap = ServiceFactory.getService(BakCadreFileSnapHisEntityService.class).getCadreFileSnapHisId(fileId);
        // The file itself goes in under soebs_bakcadrefilesnap as a single bo built from fileId,
        // replacing any list already under that key.
        cadreFileSnapHisMap.put("soebs_bakcadrefilesnap", Lists.newArrayList(new CadreFileSnapDataBo(fileId)));
        return cadreFileSnapHisMap;
    }

}
