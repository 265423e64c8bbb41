/*
 * Handles an appointment change message for one person. It resolves the person from fourDataMap,
 * logs the name, and loads the reserve-cadre file and current main position through
 * BakCadreInfoConsumerHelper. A person with no reserve-cadre file ends the call with a success
 * result and nothing created. Otherwise it sets appointinfo "1", eventsource "2" and the
 * appointment quit type, turns the DTO into a to-do parameter map, and creates one reserve-cadre
 * to-do.
 */
package kd.sihc.soebs.business.message.consumer;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.common.constants.dto.request.BakCadreInfoPreDTO;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

public class BakCadreInfoCadmAppConsumer {
    private static final Log LOG = LogFactory.getLog(CadreInfoCadmAppConsumer.class);

    /**
     * Returns a result with boolenRes true on both the early exit and the normal path; an
     * exception from any lookup leaves this method without a result.
     */
    public static CadreMsgRes cadmAppConsumer(long recordId, Map<String, Object> fourDataMap) {
        CadreMsgRes msgRes = new CadreMsgRes();
        LOG.info("BakCadreInfoCadmAppConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);
        // 获取人员的最新版本信息
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        Map<String, Object> personBaseInfo = CadreInfoConsumerHelper.getPersonBaseInfo(personId);
        Long.parseLong(personBaseInfo.get("personindexid").toString());
        // Calling toString throws NullPointerException if the base info has no name entry.
        String personName = personBaseInfo.get("name").toString();
        LOG.info("BakCadreInfoCadmAppConsumer-person-name: {}", personName);
        // 查询后备干部档案及当前任职信息
        BakCadreInfoPreDTO bakCadrePreInfo = BakCadreInfoConsumerHelper.getBakCadrePreInfoDTO(recordId, fourDataMap);

        // 没有后备干部档案的不继续
        if (bakCadrePreInfo.getBakCadreFile() == null) {
            // Reporting success here marks the message as handled even though nothing was created.
            LOG.info("BakCadreInfoCadmAppConsumer-person-name: {} have no bakCadre", personName);
            msgRes.setBoolenRes(true);
            return msgRes;
        }

        // 移出类型：任免
        bakCadrePreInfo.setAppointinfo("1");
        // 消息来源：任免
        bakCadrePreInfo.setEventsource("2");
        // 移出类型 ：任免
        bakCadrePreInfo.setQuittype(1813301384334802944L);

        // Must come after the three setters above, because getBakCadreTodoParam copies
        // eventsource, appointinfo and quittype into the map.
        Map<String, Object> bakCadreTodoParam = BakCadreInfoConsumerHelper.getBakCadreTodoParam(bakCadrePreInfo);

        // 生成后备干部移出人员清单
        BakCadreInfoConsumerHelper.createBakCadreToDo(bakCadreTodoParam);
        msgRes.setBoolenRes(true);
        LOG.info("BakCadreInfoCadmAppConsumer-consumer-msg end");
        return msgRes;
    }
}
