/*
 * Turns a transfer event for a person into a reserve-cadre to-do. The person is found through the
 * hrpi_person entry of the four-data map, and a pre DTO is built from the record id and that map.
 * Only a person with a reserve cadre file gets a to-do, and the result reports success on both
 * paths.
 */
package kd.sihc.soebs.business.message.consumer;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.common.constants.dto.request.BakCadreInfoPreDTO;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

/**
 * @Description 后备队伍消息消费者-调动处理
 */
public class BakCadreInfoTransferConsumer {
    private static final Log LOG = LogFactory.getLog(BakCadreInfoQuitConsumer.class);

    public static CadreMsgRes transferInComConsumer(long recordId, Map<String, Object> fourDataMap, String eventsource){
        CadreMsgRes msgRes = new CadreMsgRes();
        LOG.info("BakCadreInfoTransferConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);

        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        Map<String, Object> personBaseInfo = CadreInfoConsumerHelper.getPersonBaseInfo(personId);
        Long.valueOf(Long.parseLong(personBaseInfo.get("personindexid").toString()));
        String personName = personBaseInfo.get("name").toString();
        LOG.info("BakCadreInfoTransferConsumer-person-name: {}", personName);

        //处理待办
        BakCadreInfoPreDTO bakCadrePreInfo = BakCadreInfoConsumerHelper.getBakCadrePreInfoDTO(recordId, fourDataMap);
        // No reserve cadre file means there is nothing to act on, so the message still counts as
        // handled.
        if (bakCadrePreInfo.getBakCadreFile() == null){
            LOG.info("BakCadreInfoTransferConsumer-person-name: {} have no bakCadre", personName);
            msgRes.setBoolenRes(true);
            return msgRes;
        }

        // eventsource must be non-null for the test below: "6" picks the first fixed quit type and
        // every other value picks the second.
        bakCadrePreInfo.setAppointinfo("0");
        bakCadrePreInfo.setEventsource(eventsource);
        // 按事件来源设置退出类型
        if (eventsource.equals("6")) {
            bakCadrePreInfo.setQuittype(1813300940569051136L);
        } else {
            bakCadrePreInfo.setQuittype(1813300757152137216L);
        }
        
        // The parameters are read from the DTO, so every setter above has to run first.
        Map<String, Object> bakCadreTodoParam =BakCadreInfoConsumerHelper.getBakCadreTodoParam(bakCadrePreInfo);
        BakCadreInfoConsumerHelper.createBakCadreToDo(bakCadreTodoParam);

        msgRes.setBoolenRes(true);
        LOG.info("BakCadreInfoQuitConsumer-consumer-msg end");
        return msgRes;
    }
}
