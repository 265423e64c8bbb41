/*
 * Handles a departure message by invalidating the person's cadre to-dos. It reads the person id
 * from the hrpi_person data in fourDataMap, looks up the base info to get personindexid, and
 * invalidates by that id. It always returns true unless an exception is thrown.
 */
package kd.sihc.soebs.business.message.consumer;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

/**
 * @Description: 离职消息：作废该人的干部待办
 */
public class CadreInfoQuitConsumer {

    private static final Log LOG = LogFactory.getLog(CadreInfoQuitConsumer.class);

    public static CadreMsgRes quitConsumer(long recordId, Map<String, Object> fourDataMap) {
        CadreMsgRes msgRes = new CadreMsgRes();
        LOG.info("CadreInfoQuitConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);

        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        Map<String, Object> personBaseInfo = CadreInfoConsumerHelper.getPersonBaseInfo(personId);

        // personindexid must be present and numeric; otherwise toString or parseLong throws and no
        // to-do is invalidated.
        Long personindexid = Long.parseLong(personBaseInfo.get("personindexid").toString());

        CadreInfoConsumerHelper.invalidCadreToDo(personindexid);
        msgRes.setBoolenRes(true);
        return msgRes;
    }
}
