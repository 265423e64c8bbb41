/*
 * Consumes a change message: decodes msgcontent from Base64 and loads change data for the recordId
 * it carries. Holding a lock for the person, it then runs CadreInfoQuitConsumer.quitConsumer and
 * BakCadreInfoQuitConsumer.quitConsumer in that order, both with the same recordId and change
 * data. The two CadreMsgRes outcomes become a single HRMServiceResult that reports the first
 * failing handler's error.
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
import kd.sihc.soebs.business.message.consumer.BakCadreInfoQuitConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.business.message.consumer.CadreInfoQuitConsumer;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;
import kd.sihc.soebs.mservice.api.IQUITMsgConsumerService;

/**
 * 离职消息中心
 *
 */
public class QUITMsgConsumerService implements IQUITMsgConsumerService,IHRMsgTplService {
    private static final Log LOG = LogFactory.getLog(QUITMsgConsumerService.class);

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject homMsgDO) {
        Map<String, Object> msgContent = SerializationUtils.deSerializeFromBase64(homMsgDO.getString("msgcontent"));
        LOG.info("QUITMsgConsumerService-msgContent:{}",msgContent);
        // recordId must parse as a long; otherwise NumberFormatException is thrown before the try
        // and escapes to the caller.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        Map<String, Object> fourDataMap = CadreInfoConsumerHelper.getChgInfoByRecordId(recordId);
        if (CollectionUtils.isEmpty(fourDataMap)){
            return HRMServiceResult.fail("QUITMsgConsumerService-msgContent:fourDataMap is null");
        }
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        // The name is QUITMsgConsumerService plus the person id, e.g. QUITMsgConsumerService5.
        // This differs from the prefix the other cadre consumers use, so it serializes only quit
        // messages for the same person.
        DLock lock = DLock.create(MessageFormat.format("QUITMsgConsumerService{0}", personId));
        try {
            // Waits up to 60000 ms; on timeout the else branch returns a failure.
            if (lock.tryLock(60000L)) { // 获取锁
                // 校验变动类别
                Object chgCategoryIdOb = msgContent.get("chgcategoryId");
                // Only the presence of the category id is checked; neither handler receives it.
                if (chgCategoryIdOb == null) {
                    LOG.info("QUITMsgConsumerService chgCategoryId is null");
                    return HRMServiceResult.fail("QUITMsgConsumerService chgCategoryId is null");
                }
                CadreMsgRes msgResCadre = CadreInfoQuitConsumer.quitConsumer(recordId, fourDataMap);
                // Runs even when the first handler failed, because both results are read only
                // after both calls.
                CadreMsgRes msgResBakCadre = BakCadreInfoQuitConsumer.quitConsumer(recordId, fourDataMap);
                if (msgResCadre.isBoolenRes() && msgResBakCadre.isBoolenRes()) {
                    return HRMServiceResult.success();
                } else if (msgResCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResCadre.getErrInfo());
                } else if (msgResBakCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResBakCadre.getErrInfo());
                }
            } else {
                return HRMServiceResult.fail("QUITMsgConsumerService tryLock failed");
            }
            return HRMServiceResult.success(); // 返回成功结果
        } catch (Exception exp) {
            LOG.error("QUITMsgConsumerService###consumeMsg### Exception", exp); //打印异常信息
            // The failure text is exp.toString(), holding the exception class and message.
            return HRMServiceResult.fail(exp.toString());
        } finally {
            lock.unlock();
        }
    }
}
