// Stand-in for the HR common service's message centre service (hrmp/hrcs IHRCSMsgService): consume info written to the message row.
package standin.services.hrcs;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class IHRCSMsgService {

    private static final HRBaseServiceHelper MSG_CENTER = new HRBaseServiceHelper("hrcs_msgcenter");

    private IHRCSMsgService() {
    }

    /** Writes a subscriber's consume info (msgSubNo, handleStatus) to the message-centre row of msgCenterId. */
    @SuppressWarnings("unchecked")
    public static Object updateConsumeMsgInfo(Object[] params) {
        Map<String, Object> info = (Map<String, Object>) params[0];
        DynamicObject message = MSG_CENTER.loadSingle(info.get("msgCenterId"));
        if (message == null) {
            throw new IllegalArgumentException("no message centre row " + info.get("msgCenterId"));
        }
        message.set("msgsubno", info.get("msgSubNo"));
        message.set("handlestatus", info.get("handleStatus"));
        MSG_CENTER.updateOne(message);
        return null;
    }
}
