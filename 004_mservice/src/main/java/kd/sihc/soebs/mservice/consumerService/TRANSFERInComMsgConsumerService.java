/*
 * Consumes a change message by decoding its Base64 msgcontent and loading change data for the
 * recordId it holds. Under a per-person distributed lock, it passes them to
 * BakCadreInfoTransferConsumer.transferInComConsumer with the fixed third argument "7". Only this
 * handler runs, and its CadreMsgRes maps straight to success, or to failure with its error text.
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
import kd.sihc.soebs.mservice.api.ITRANSFERInComMsgConsumerService;

/**
 * 调入消息中心
 *
 */
public class TRANSFERInComMsgConsumerService implements ITRANSFERInComMsgConsumerService,IHRMsgTplService {
    private static final Log LOG = LogFactory.getLog(TRANSFERInComMsgConsumerService.class);

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject homMsgDO) {
        Map<String, Object> msgContent = SerializationUtils.deSerializeFromBase64(homMsgDO.getString("msgcontent"));
        LOG.info("TRANSFERInComMsgConsumerService-msgContent:{}",msgContent);
        // The recordId key must hold a numeric value; otherwise parseLong throws before any lock
        // is involved.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        Map<String, Object> fourDataMap = CadreInfoConsumerHelper.getChgInfoByRecordId(recordId);
        // No change data means failure without locking or calling the handler.
        if (CollectionUtils.isEmpty(fourDataMap)){
            return HRMServiceResult.fail("TRANSFERInComMsgConsumerService-msgContent:fourDataMap is null");
        }
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        // Shares its name pattern with the other cadre consumers, e.g.
        // CadreInfo_ConsumerMsg_Service_5, so one person's messages are processed one at a time
        // among them.
        DLock lock = DLock.create(MessageFormat.format("CadreInfo_ConsumerMsg_Service_{0}", personId));
        try {
            if (lock.tryLock(60000L)) { // 获取锁
                // 校验变动类别
                Object chgCategoryIdOb = msgContent.get("chgcategoryId");
                // The category id must be present, though its value is not passed on.
                if (chgCategoryIdOb == null) {
                    LOG.info("TRANSFERInComMsgConsumerService chgCategoryId is null");
                    return HRMServiceResult.fail("TRANSFERInComMsgConsumerService chgCategoryId is null");
                }
                CadreMsgRes msgRes = BakCadreInfoTransferConsumer.transferInComConsumer(recordId,fourDataMap,"7");
                if (msgRes.isBoolenRes()) {
                    return HRMServiceResult.success();
                } else {
                    return HRMServiceResult.fail(msgRes.getErrInfo());
                }
            }
            return HRMServiceResult.fail("TRANSFERInComMsgConsumerService lock not acquired"); // 未获取锁，返回失败结果

        } catch (Exception exp) {
            // Exceptions are logged and converted into a failure result instead of being thrown.
            LOG.error("TRANSFERInComMsgConsumerService###consumeMsg### Exception", exp); //打印异常信息
            return HRMServiceResult.fail(exp.toString());
        } finally {
            lock.unlock();
        }
    }
}
