/*
 * Handles a change message by decoding msgcontent from Base64 into a map, reading recordId and
 * loading the record's change data. Under a per-person distributed lock, it then passes that data
 * to CadreInfoCadmAppRemConsumer and then to BakCadreInfoCadmAppRemConsumer. Success requires both
 * handlers to report success; otherwise the first failing handler's error text is returned.
 */
package kd.sihc.soebs.mservice.consumerService;

import java.text.MessageFormat;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.service.message.IHRMsgTplService;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.sihc.soebs.business.message.consumer.BakCadreInfoCadmAppRemConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoCadmAppRemConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;
import kd.sihc.soebs.mservice.api.ICADMAppRemMsgConsumerService;

/**
 * 任职受免消息中心
 *
 */
public class CADMAppRemMsgConsumerService implements ICADMAppRemMsgConsumerService,IHRMsgTplService {
    private static final Log LOG = LogFactory.getLog(CADMAppRemMsgConsumerService.class);

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject appRemMsgDO) {
        Map<String, Object> msgContentAppRem = SerializationUtils.deSerializeFromBase64(appRemMsgDO.getString("msgcontent"));
        LOG.info("CADMAppRemMsgConsumerService-msgContent:{}",msgContentAppRem);
        // A missing or non-numeric recordId makes parseLong throw outside the try, so no failure
        // result is built for it.
        long recordId = Long.parseLong(String.valueOf(msgContentAppRem.get("recordId")));
        LOG.info("CADMAppRemMsgConsumerService-consumer-msg: recordId={}",recordId);
        Map<String, Object> fourDataMap = CadreInfoConsumerHelper.getChgInfoByRecordId(recordId);
        if (CollectionUtils.isEmpty(fourDataMap)){
            return HRMServiceResult.fail("CADMAppRemMsgConsumerService-msgContent:fourDataMap is null");
        }
        // The person id comes from the hrpi_person entry of the change data and keys the lock
        // below.
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        // Uses the same name pattern as the other cadre consumers, so messages about one person
        // are handled one at a time across them.
        DLock lock = DLock.create(MessageFormat.format("CadreInfo_ConsumerMsg_Service_{0}", personId));
        try {
            // Waits at most 60000 ms; if the lock is not obtained, execution skips to the tryLock
            // failure return.
            if (lock.tryLock(60000L)) { // 获取锁
                // 校验变动类别
                Object chgCategoryIdOb = msgContentAppRem.get("chgcategoryId");
                // The category id only has to be present; the first handler gets it inside the
                // message map.
                if (chgCategoryIdOb == null) {
                    LOG.info("CADMAppRemMsgConsumerService chgCategoryId is null");
                    return HRMServiceResult.fail("CADMAppRemMsgConsumerService chgCategoryId is null");
                }
                CadreMsgRes msgResCadre = CadreInfoCadmAppRemConsumer.cadmAppRemConsumer(msgContentAppRem, recordId, fourDataMap);
                // Runs whatever the first handler's outcome, since the results are compared only
                // afterwards.
                CadreMsgRes msgResBakCadre = BakCadreInfoCadmAppRemConsumer.cadmAppRemConsumer(recordId, fourDataMap);
                if (msgResCadre.isBoolenRes() && msgResBakCadre.isBoolenRes()) {
                    return HRMServiceResult.success();
                } else if (msgResCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResCadre.getErrInfo());
                } else if (msgResBakCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResBakCadre.getErrInfo());
                }
            }
            return HRMServiceResult.fail("CADMAppRemMsgConsumerService tryLock failed"); // 获取锁失败

        } catch (Exception exp) {
            LOG.error("CADMAppRemMsgConsumerService###consumeMsg### Exception", exp); //打印异常信息
            return HRMServiceResult.fail(exp.toString());
        } finally {
            lock.unlock();
        }
    }
}
