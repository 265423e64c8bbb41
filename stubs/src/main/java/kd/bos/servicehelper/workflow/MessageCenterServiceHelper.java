// Stand-in for the platform's message centre: records each message sent and gives it an id from the store's sequence.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.workflow.engine.msg.info.MessageInfo;
import standin.Recorder;
import standin.Store;

public class MessageCenterServiceHelper {

    /** Sends one message; the id returned is the message centre's own. */
    public static Long sendMessage(MessageInfo messageInfo) {
        Long id = Store.nextId();
        Recorder.record("message", "#" + id + " " + messageInfo);
        return id;
    }

    /** Sends messages; a message without an id gets one; the answer lists the ids sent under data.successMsgIds. */
    public static Map<String, Object> batchSendMessages(List<MessageInfo> messageInfos) {
        List<Long> successMsgIds = new ArrayList<>();
        for (MessageInfo messageInfo : messageInfos) {
            if (messageInfo.getId() == null) {
                messageInfo.setId(Store.nextId());
            }
            Recorder.record("message", "#" + messageInfo.getId() + " " + messageInfo);
            successMsgIds.add(messageInfo.getId());
        }
        Map<String, Object> data = new HashMap<>();
        data.put("successMsgIds", successMsgIds);
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }
}
