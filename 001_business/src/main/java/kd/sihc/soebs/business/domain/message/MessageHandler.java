/*
 * Defines the contract for per-channel message senders and the default helpers they all share.
 * constructMsgInfoGeneralField fills the fields common to every channel. constructMsgRecord
 * creates the pending send record used by the batch path. returnDataHandle reads the batch result
 * map back into those records. Implementations only add the channel type, recipients and
 * parameters on top of these defaults.
 */
package kd.sihc.soebs.business.domain.message;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.sihc.soebs.common.constants.dto.message.MessageContentDO;
import kd.sihc.soebs.common.constants.dto.message.MsgRecordDTO;

public interface MessageHandler {

    /**
     * 单条发送
     */
    public Long sendMessage(MessageContentDO messageContentDO);


    /**
     * 批量发送
     */
    public List<MsgRecordDTO> batchSendMessage(List<MessageContentDO> messageContentDOs);



    /**
     * 通用字段补充，默认方法让所有的实现类使用相同的构建方法
     */
    public default MessageInfo constructMsgInfoGeneralField(MessageContentDO messageContentDO){

        // The message id is the content object's msgId. The business data id is the first element
        // of busObjId, so [1001, 1002] gives 1001, or 0 when busObjId is null. The sender is the
        // user of the current request.
        MessageInfo message = new MessageInfo();

        //设置消息标题
        ILocaleString title = new LocaleString();
        title.setLocaleValue(messageContentDO.getSystemTitle());

        ILocaleString content = new LocaleString();
        content.setLocaleValue(messageContentDO.getMessageContent());

        //消息标签
        ILocaleString tag = new LocaleString();
        // The tag text is loaded as a localized resource under the key "MessageHandler_0", so
        // messages on every channel carry the same tag.
        tag.setLocaleValue(ResManager.loadKDString("通知", "MessageHandler_0",
                "sihc-soebs-business", new Object[0]));

        //消息ID
        message.setId(messageContentDO.getMsgId());

        //消息应用实体标识
        message.setEntityNumber("soefam_certificate");

        //消息业务数据Id
        message.setBizDataId(messageContentDO.getBusObjId() != null ? (Long) messageContentDO.getBusObjId().get(0) : Long.valueOf(0L));

        //消息标题
        message.setMessageTitle(title);

        //消息内容
        message.setMessageContent(content);

        //消息标签
        message.setMessageTag(tag);

        //操作人ID
        message.setSenderId(RequestContext.get().getCurrUserId());

        //系统通知类型
        message.setType("message");

        //消息场景
        message.setTplScene("success");
        return message;

    }

    public default MsgRecordDTO constructMsgRecord(MessageContentDO messageContentDO){

        //消息批次Ｉｄ
        MsgRecordDTO msgRecordDTO = new MsgRecordDTO();
        // The batch id is the one ReminderMessageService.batchSendMessage sets on each approved
        // content object of a call, so all records from one call share it.
        msgRecordDTO.setMsgBatchId(messageContentDO.getMsgBatchId());

        //设置业务对象主键
        msgRecordDTO.setBizObj(messageContentDO.getBusObjId());

        //设置消息内容
        msgRecordDTO.setMsgContent(messageContentDO.getMessageContent());

        //设置消息状态
        msgRecordDTO.setSendStatus("0");

        // Records start with status "0"; in the handlers shown, only returnDataHandle moves them
        // to "1".
        return msgRecordDTO;

    }


    /**
     * Expects the batch result to hold a "data" map containing a "successMsgIds" list. If either
     * is missing, every record keeps status "0". A record is set to "1" when its msgID is in that
     * list. For example, records with ids 5 and 6 and successMsgIds [6] leave 5 at "0" and set 6
     * to "1".
     */
    public default void returnDataHandle(List<MsgRecordDTO> msgRecordDTOs, Map<String, Object> stringObjectMap){
        Object data = stringObjectMap.get("data");

        if (data != null) {
            Map<String,Object> dataMsg = (Map<String, Object>) data;
            Object successMsgIdsObj = dataMsg.get("successMsgIds");
            if (successMsgIdsObj != null) {
                List<Long> successMsgIds = (List<Long>) successMsgIdsObj;
                for(MsgRecordDTO msgRecordDTO : msgRecordDTOs){
                    if(successMsgIds.contains(msgRecordDTO.getMsgID())){
                        msgRecordDTO.setSendStatus("1");
                    }
                }
            }
        }

    }
}
