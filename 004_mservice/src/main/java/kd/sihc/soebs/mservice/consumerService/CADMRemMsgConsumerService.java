/*
 * Processes a change message in three steps: decode the Base64 msgcontent into a map, fetch change
 * data for its recordId, and, under a lock named for the person, apply it through
 * CadreInfoCadmRemConsumer followed by BakCadreInfoCadmRemConsumer. Failures at each step come
 * back as HRMServiceResult.fail with a message. Exceptions inside the locked section are logged
 * rather than thrown.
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
import kd.sihc.soebs.business.message.consumer.BakCadreInfoCadmRemConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoCadmRemConsumer;
import kd.sihc.soebs.business.message.consumer.CadreInfoConsumerHelper;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;
import kd.sihc.soebs.mservice.api.ICADMRemMsgConsumerService;

/**
 * 任职免消息中心
 *
 */
public class CADMRemMsgConsumerService implements ICADMRemMsgConsumerService,IHRMsgTplService {
    private static final Log LOG = LogFactory.getLog(CADMRemMsgConsumerService.class);

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject remMsgDO) {
        Map<String, Object> msgContentRem = SerializationUtils.deSerializeFromBase64(remMsgDO.getString("msgcontent"));
        LOG.info("CADMRemMsgConsumerService-msgContent:{}",msgContentRem);
        // recordId is parsed from its string form, so a Long, an Integer or a numeric string all
        // work; anything else throws NumberFormatException.
        long recordId = Long.parseLong(String.valueOf(msgContentRem.get("recordId")));
        LOG.info("CADMRemMsgConsumerService-consumer-msg: recordId={}",recordId);
        Map<String, Object> fourDataMap = CadreInfoConsumerHelper.getChgInfoByRecordId(recordId);
        // The check covers both null and empty maps, and ends processing before the person id is
        // looked up.
        if (CollectionUtils.isEmpty(fourDataMap)){
            return HRMServiceResult.fail("CADMRemMsgConsumerService-msgContent:fourDataMap is null");
        }
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        // For example, person 5 locks CadreInfo_ConsumerMsg_Service_5, the same name the other
        // cadre consumers use for that person.
        DLock lock = DLock.create(MessageFormat.format("CadreInfo_ConsumerMsg_Service_{0}", personId));
        try {
            // The timeout is 60000 ms; a false result leads to the failure return after this
            // block.
            if (lock.tryLock(60000L)) { // 获取锁
                // 校验变动类别
                Object chgCategoryIdOb = msgContentRem.get("chgcategoryId");
                if (chgCategoryIdOb == null) {
                    LOG.info("CADMRemMsgConsumerService chgCategoryId is null");
                    return HRMServiceResult.fail("CADMRemMsgConsumerService chgCategoryId is null");
                }
                CadreMsgRes msgResCadre = CadreInfoCadmRemConsumer.cadmRemConsumer(msgContentRem, recordId, fourDataMap);
                // The backup handler does not receive the message map, only recordId and the
                // change data.
                CadreMsgRes msgResBakCadre = BakCadreInfoCadmRemConsumer.cadmRemConsumer(recordId, fourDataMap);
                // If both handlers fail, only the first handler's error text is returned.
                if (msgResCadre.isBoolenRes() && msgResBakCadre.isBoolenRes()) {
                    return HRMServiceResult.success();
                } else if (msgResCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResCadre.getErrInfo());
                } else if (msgResBakCadre.isBoolenRes() == false) {
                    return HRMServiceResult.fail(msgResBakCadre.getErrInfo());
                }
            }
            return HRMServiceResult.fail("CADMRemMsgConsumerService tryLock failed"); // 未获取锁，返回失败结果

        } catch (Exception exp) {
            LOG.error("CADMRemMsgConsumerService###consumeMsg### Exception", exp); //打印异常信息
            return HRMServiceResult.fail(exp.toString());
        } finally {
            lock.unlock();
        }
    }
}
