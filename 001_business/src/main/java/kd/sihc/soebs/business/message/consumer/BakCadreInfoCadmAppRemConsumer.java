/*
 * Handles an appointment-and-removal change message for one person. Like the other reserve-cadre
 * consumers, it exits with success when the person has no reserve-cadre file. Otherwise it sets
 * eventsource "3" and then picks the removal route. It checks whether the cadre category on the
 * message's appointment affairs bill is one of the person's training targets. It then builds and
 * creates a single reserve-cadre to-do.
 */
package kd.sihc.soebs.business.message.consumer;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.common.constants.dto.request.BakCadreInfoPreDTO;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

public class BakCadreInfoCadmAppRemConsumer {
    private static final Log LOG = LogFactory.getLog(CadreInfoCadmAppRemConsumer.class);

    /**
     * 1.判读是否是后备干部
     * 2.判断任免类型 1 移出人员 0 移出/调出清单
     * 3.生成后备干部移出事项
     */
    public static CadreMsgRes cadmAppRemConsumer(long recordId, Map<String, Object> fourDataMap) {
        // Both return paths set boolenRes to true, so callers see success whether or not a to-do
        // was created.
        CadreMsgRes msgRes = new CadreMsgRes();
        LOG.info("BakCadreInfoCadmAppRemConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);
        // 获取人员的最新版本信息
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        Map<String, Object> personBaseInfo = CadreInfoConsumerHelper.getPersonBaseInfo(personId);
        Long.parseLong(personBaseInfo.get("personindexid").toString());
        // Throws NullPointerException if the base info has no name entry.
        String personName = personBaseInfo.get("name").toString();
        LOG.info("BakCadreInfoCadmAppRemConsumer-person-name: {}", personName);
        // 查询后备干部档案及当前任职信息
        BakCadreInfoPreDTO bakCadrePreInfo = BakCadreInfoConsumerHelper.getBakCadrePreInfoDTO(recordId, fourDataMap);
        // 没有后备干部档案的不继续
        if (bakCadrePreInfo.getBakCadreFile() == null) {
            // A person without a reserve-cadre file counts as handled and produces no to-do.
            LOG.info("BakCadreInfoCadmAppRemConsumer-person-name: {} have no bakCadre", personName);
            msgRes.setBoolenRes(true);
            return msgRes;
        }
        // 消息来源：任免
        bakCadrePreInfo.setEventsource("3");

        // Three lookups run in order: the person's training-target ids, then the bill id behind
        // recordId, then that bill's cadre category. If the bill lookup reports failure, affairsId
        // is 0, and cadretypeId stays 0 when no affairs record matches.
        List<Long> trainTargetIds = BakCadreInfoConsumerHelper.queryBakCadreTrainTargetIds(personId);
        Long affairsId = BakCadreInfoConsumerHelper.getBillIdByRecordId(recordId);
        Long cadretypeId = BakCadreInfoConsumerHelper.getAppCadretypeByBillId(affairsId);
        LOG.info("BakCadreInfoCadmAppRemConsumer-person-name: {},trainTargetIds{}, affairsId：{}, cadretypeId：{}", personName, trainTargetIds, affairsId, cadretypeId);
        // The affairs bill's category is matched against the training targets. With trainTargetIds
        // [A, B] and cadretypeId B, the person leaves via appointment ("1" with the appointment
        // quit type). With cadretypeId 0 and no 0 in the list, the else branch applies ("0" with
        // the list quit type).
        if (trainTargetIds.contains(cadretypeId)) {
            bakCadrePreInfo.setAppointinfo("1");
            bakCadrePreInfo.setQuittype(1813301384334802944L);
            LOG.info("BakCadreInfoCadmAppRemConsumer-person-name: {} app out", personName);
        } else {
            // 移出类型：清单
            bakCadrePreInfo.setAppointinfo("0");
            // 移出类型 ：清单
            bakCadrePreInfo.setQuittype(1813300757152137216L);
            LOG.info("BakCadreInfoCadmAppRemConsumer-person-name: {} rem out", personName);
        }

        // Runs only after appointinfo and quittype are set in one of the branches, because the map
        // copies them.
        Map<String, Object> bakCadreTodoParam = BakCadreInfoConsumerHelper.getBakCadreTodoParam(bakCadrePreInfo);

        // 生成后备干部移出人员清单
        BakCadreInfoConsumerHelper.createBakCadreToDo(bakCadreTodoParam);
        msgRes.setBoolenRes(true);
        LOG.info("BakCadreInfoCadmAppRemConsumer-consumer-msg end");
        return msgRes;
    }
}
