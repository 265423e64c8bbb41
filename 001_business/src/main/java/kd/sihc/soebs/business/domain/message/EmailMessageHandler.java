/*
 * Sends e-mail notices through the platform message center, either one at a time or as a batch.
 * Both paths start from the shared MessageInfo defaults in MessageHandler. They then mark the
 * message as the EMAIL channel and add the receiver address under the "email" key of the caller's
 * custom parameter map. The batch path also builds one MsgRecordDTO per message, tagged with
 * channel code "0". It sends the whole list in one call, then lets returnDataHandle set the status
 * of each record whose id the message center reports as successful.
 */
package kd.sihc.soebs.business.domain.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.MessageChannels;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.sihc.soebs.common.constants.dto.message.MessageContentDO;
import kd.sihc.soebs.common.constants.dto.message.MsgRecordDTO;

//邮件发送处理类
public class EmailMessageHandler implements MessageHandler {

    private static final Log logger = LogFactory.getLog(EmailMessageHandler.class);

    @Override
    public Long sendMessage(MessageContentDO messageContentDO) {

        logger.info("send Email Message");

        //通用字段补充
        MessageInfo message = constructMsgInfoGeneralField(messageContentDO);

        //设置消息类型-邮件
        message.setNotifyType(MessageChannels.EMAIL.getNumber());

        //接收人邮箱
        List<String> emails = new ArrayList<>();
        // The message center takes recipients as a list, so the single receiver address is wrapped
        // in a one-element list.
        emails.add(messageContentDO.getReceiverEmail());

        //设置邮箱参数
        Map<String,Object> map = messageContentDO.getCustomParams();
        // The address list is written into the very map returned by getCustomParams, so the
        // caller's parameter map ends up holding the "email" entry as well.
        map.put("email",emails);
        message.setParams(map);

        //发送消息
        Long msgId = MessageCenterServiceHelper.sendMessage(message);

        logger.info("the email messageId is:{}",msgId.toString());

        return msgId;
    }



    @Override
    public List<MsgRecordDTO> batchSendMessage(List<MessageContentDO> messageContentDOs){
        logger.info("send Email Message");

        List<MessageInfo> messageInfos = new ArrayList<>(messageContentDOs.size());

        List<MsgRecordDTO> msgRecordDTOs = new ArrayList<>(messageContentDOs.size());

        // An empty input returns an empty record list at once, and the message center is not
        // called.
        if(messageContentDOs.size() == 0){
            return msgRecordDTOs;
        }

        //构建消息列表
        for(MessageContentDO messageContentDO : messageContentDOs){

            //通用字段补充
            MessageInfo message = constructMsgInfoGeneralField(messageContentDO);

            //设置发送记录
            MsgRecordDTO msgRecordDTO = constructMsgRecord(messageContentDO);
            //设置消息类型-邮件
            message.setNotifyType(MessageChannels.EMAIL.getNumber());

            //接收人邮箱
            List<String> emails = new ArrayList<>();
            emails.add(messageContentDO.getReceiverEmail());

            //设置邮箱参数
            Map<String,Object> map = messageContentDO.getCustomParams();
            map.put("email",emails);
            message.setParams(map);
            messageInfos.add(message);

            //内容寄存
            msgRecordDTO.setMsgID(message.getId());
            // "0" is the same code WhiteListCheckService uses for the EMAIL channel.
            msgRecordDTO.setSendChannel("0");
            msgRecordDTOs.add(msgRecordDTO);

            logger.info("send Email MsgID：{}",message.getId());

        }

        //发送消息并获取结果集

        Map<String, Object> stringObjectMap = MessageCenterServiceHelper.batchSendMessages(messageInfos);

        logger.info("send Email stringObjectMap：{}",stringObjectMap);

        //结果集回填
        returnDataHandle(msgRecordDTOs, stringObjectMap);

        logger.info("send Email msgRecordDTOs：{}",msgRecordDTOs);

        return msgRecordDTOs;

    }
}
