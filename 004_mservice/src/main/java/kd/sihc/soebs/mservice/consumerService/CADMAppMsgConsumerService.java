/*
 * Consumes a change message in four steps: decode the Base64 map held in msgcontent, load change
 * data by the map's recordId, take a lock on the person id, then apply the change. Two handlers
 * run in turn: CadreInfoCadmAppConsumer gets the whole message map, and
 * BakCadreInfoCadmAppConsumer gets only the record id and change data. Their results are folded
 * into one HRMServiceResult.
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
import kd.sihc.soebs.business.message.consumer.BakCadreInfoCadmAppConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoCadmAppConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;
import kd.sihc.soebs.mservice.api.ICADMAppMsgConsumerService;

/**
 * 任职受命消息中心
 *
 */
public class CADMAppMsgConsumerService implements ICADMAppMsgConsumerService,IHRMsgTplService {
    private static final Log LOG = LogFactory.getLog(CADMAppMsgConsumerService.class);

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject appMsgDO) {
        Map<String, Object> msgContentApp = SerializationUtils.deSerializeFromBase64(appMsgDO.getString("msgcontent"));
        LOG.info("CADMAppMsgConsumerService-msgContent:{}",msgContentApp);
        // recordId must be present and numeric; a missing key becomes the text "null", and
        // parseLong then throws before the try block, so the exception reaches the caller.
        long recordId = Long.parseLong(String.valueOf(msgContentApp.get("recordId")));
        LOG.info("CADMAppMsgConsumerService-consumer-msg: recordId={}",recordId);
        Map<String, Object> fourDataMap = CadreInfoConsumerHelper.getChgInfoByRecordId(recordId);
        // Empty or absent change data fails the message before any lock exists.
        if (CollectionUtils.isEmpty(fourDataMap)){
            return HRMServiceResult.fail("CADMAppMsgConsumerService-msgContent:fourDataMap is null");
        }
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        // Person 42 gives the name CadreInfo_ConsumerMsg_Service_42, and larger ids get the
        // default locale's digit grouping from MessageFormat. Other consumers that use this prefix
        // share the lock for the same person.
        DLock lock = DLock.create(MessageFormat.format("CadreInfo_ConsumerMsg_Service_{0}", personId));
        try {
            if (lock.tryLock(60000L)) { // 获取锁
                // 校验变动类别
                Object chgCategoryIdOb = msgContentApp.get("chgcategoryId");
                if (chgCategoryIdOb == null) {
                    LOG.info("CADMAppMsgConsumerService chgCategoryId is null");
                    return HRMServiceResult.fail("CADMAppMsgConsumerService chgCategoryId is null");
                }
                CadreMsgRes msgResCadre = CadreInfoCadmAppConsumer.cadmAppConsumer(msgContentApp, recordId, fourDataMap);
                // Both handlers run before either result is checked; when both fail, the first
                // handler's error is the one reported.
                CadreMsgRes msgResBakCadre = BakCadreInfoCadmAppConsumer.cadmAppConsumer(recordId, fourDataMap);
                if (msgResCadre.isBoolenRes() && msgResBakCadre.isBoolenRes()) {
                    return HRMServiceResult.success();
                } else if (msgResCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResCadre.getErrInfo());
                } else if (msgResBakCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResBakCadre.getErrInfo());
                }
            }
            return HRMServiceResult.fail("CADMAppMsgConsumerService tryLock timeout"); // 获取锁失败，返回失败结果

        } catch (Exception exp) {
            // Exceptions from the handlers become a failed result carrying exp.toString() instead
            // of propagating.
            LOG.error("CADMAppMsgConsumerService###consumeMsg### Exception", exp); //打印异常信息
            return HRMServiceResult.fail(exp.toString());
        } finally {
            lock.unlock();
        }
    }

}
