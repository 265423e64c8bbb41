/*
 * Handles a transfer message. It decodes the Base64-serialized message content, loads the change
 * data for its record id, then, while holding a distributed lock keyed on the person id, passes
 * the record to the backup cadre transfer consumer and turns its outcome into a service result.
 * Failures inside the locked section, including exceptions, come back as failure results rather
 * than being thrown.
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
import kd.sihc.soebs.business.message.consumer.BakCadreInfoTransferConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;
import kd.sihc.soebs.mservice.api.ITRANSFEROutComMsgConsumerService;

public class TRANSFEROutComMsgConsumerService implements ITRANSFEROutComMsgConsumerService, IHRMsgTplService {
    private static final Log LOG = LogFactory.getLog(TRANSFEROutComMsgConsumerService.class);

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject homMsgDO) {
        // The msgcontent field must hold a Base64 string of a serialized Map; the cast is
        // unchecked.
        Map<String, Object> msgContent = (Map<String, Object>)SerializationUtils.deSerializeFromBase64(homMsgDO.getString("msgcontent"));
        LOG.info("TRANSFEROutComMsgConsumerService-msgContent:{}",msgContent);
        // String.valueOf lets both numeric and string ids parse. A missing key becomes "null", so
        // parseLong throws NumberFormatException before the try block, and that exception reaches
        // the caller.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        Map<String, Object> fourDataMap = CadreInfoConsumerHelper.getChgInfoByRecordId(recordId);
        // Returns early when the record has no change data, before any lock is taken.
        if (CollectionUtils.isEmpty(fourDataMap)) {
            return HRMServiceResult.fail("TRANSFEROutComMsgConsumerService-msgContent:fourDataMap is null");
        }
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        //按人员加锁，同一人员的消息串行处理
        DLock lock = DLock.create(MessageFormat.format("CadreInfo_ConsumerMsg_Service_{0}",personId));
        try {
            // Waits up to 60000 ms for the per-person lock; on timeout it returns a failure and
            // does no processing.
            if (lock.tryLock(60000L)){
                Object chgCategoryIdOb = msgContent.get("chgcategoryId");
                // The category id is only checked for presence; its value is not passed on.
                if(chgCategoryIdOb==null){
                    LOG.info("TRANSFEROutComMsgConsumerService chgCategoryId is null");
                    return HRMServiceResult.fail("TRANSFEROutComMsgConsumerService chgCategoryId is null");
                }
                CadreMsgRes msgRes = BakCadreInfoTransferConsumer.transferInComConsumer(recordId,fourDataMap,"6");
                // A true boolean result maps to success; otherwise the consumer's error text
                // becomes the failure message.
                if(msgRes.isBoolenRes()){
                    return HRMServiceResult.success();
                }else{
                    return HRMServiceResult.fail(msgRes.getErrInfo());
                }
            }else {
                LOG.info("TRANSFEROutComMsgConsumerService tryLock timeout, personId:{}", personId);
                return HRMServiceResult.fail("TRANSFEROutComMsgConsumerService tryLock timeout");
            }
        } catch (Exception exp) {
            LOG.error("TRANSFEROutComMsgConsumerService###consumeMsg### Exception", exp);
            return HRMServiceResult.fail(exp.toString());
        } finally {
            // Runs on every exit from the try block, including the early returns.
            lock.unlock();
        }
    }
}
