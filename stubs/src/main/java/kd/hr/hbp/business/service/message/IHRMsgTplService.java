// Stand-in for the HR platform's message consumer interface: the message centre hands each message to it.
package kd.hr.hbp.business.service.message;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public interface IHRMsgTplService {

    HRMServiceResult consumerSaveMsg(DynamicObject message);
}
