/*
 * Reads, creates and saves soebs_subscribelog records through one HR base service helper, and
 * reports a consumed message back to the message service by dispatch. A log is looked up by its
 * message center id, and saveLog stamps the sub-business type code just before saving.
 */
package kd.sihc.soebs.business.application.service.coordinate;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.enums.SubBusinessTypeEnum;

public class SubscribeLogApplicationService {

    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_subscribelog");

    public DynamicObject loadSubscribeLogByMsgCenterBoId(Long msgCenterBoId){
        return hrBaseServiceHelper.loadDynamicObject(new QFilter("msgcenterbo", "=", msgCenterBoId));
    }

    public DynamicObject generateEmptyDynamicObject(){
        return this.hrBaseServiceHelper.generateEmptyDynamicObject();
    }

    public void saveLog(DynamicObject logDynamicObject, SubBusinessTypeEnum subBusinessTypeEnum){
        if(logDynamicObject != null){
            // A null log is skipped silently; for a non-null log the enum must not be null,
            // because its code is read first.
            logDynamicObject.set("subbusinesstype", subBusinessTypeEnum.getCode());
            hrBaseServiceHelper.saveOne(logDynamicObject);
        }
    }

    public void updateConsumeMsgInfo(DynamicObject coordinationLog){
        Map<String, Object> consumeMsgMap = Maps.newHashMapWithExpectedSize(3);
        Object msgCenterBO = coordinationLog.get("msgcenterbo");
        // msgcenterbo may hold a loaded reference or a bare id, and both are reduced to the id
        // before it is sent.
        if (msgCenterBO instanceof DynamicObject) {
            msgCenterBO = coordinationLog.get("msgcenterbo.id");
        }

        consumeMsgMap.put("msgCenterId", msgCenterBO);
        consumeMsgMap.put("msgSubNo", coordinationLog.get("msgsubno"));
        // 回写消息处理状态
        consumeMsgMap.put("handleStatus", "1");
        DispatchServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSMsgService", "updateConsumeMsgInfo", new Object[] {consumeMsgMap});
    }
}
