/*
 * Sends system notices to users over the message center's MC channel, either one at a time or as a
 * batch. Each message takes the shared defaults from MessageHandler. The recipient is a single
 * user id taken from getSystemId, and the custom parameters are passed on unchanged. The batch
 * path tags each record with channel code "2", sends all messages in one call and then updates
 * statuses through returnDataHandle.
 */
package kd.sihc.soebs.business.domain.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.MessageChannels;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.sihc.soebs.common.constants.dto.message.MessageContentDO;
import kd.sihc.soebs.common.constants.dto.message.MsgRecordDTO;

public class SysMessageHandler implements MessageHandler {

    private static final Log logger = LogFactory.getLog(SysMessageHandler.class);

    @Override
    public Long sendMessage(MessageContentDO messageContentDO) {
        logger.info("send sys message");

        //通用字段补充
        MessageInfo message = constructMsgInfoGeneralField(messageContentDO);

        //设置消息类型-系统消息
        message.setNotifyType(MessageChannels.MC.getNumber());

        // Unlike the email and SMS handlers, no recipient entry is added to the parameters; the
        // recipient is set through setUserIds.
        message.setParams(messageContentDO.getCustomParams());

        //设置用户ID
        message.setUserIds(Collections.singletonList(messageContentDO.getSystemId()));

        //发送消息
        Long msgId = MessageCenterServiceHelper.sendMessage(message);

        logger.info("the.sys.messageId.is:{}",msgId.toString());

        return msgId;
    }

    @Override
    public List<MsgRecordDTO> batchSendMessage(List<MessageContentDO> messageContentDOs){
        logger.info("send sys message");

        List<MessageInfo> messageInfos = new ArrayList<>(messageContentDOs.size());

        List<MsgRecordDTO> msgRecordDTOs = new ArrayList<>(messageContentDOs.size());

        // An empty input returns an empty record list without calling the message center.
        if(messageContentDOs.size() == 0){
            return msgRecordDTOs;
        }

        //构建消息列表
        for(MessageContentDO messageContentDO : messageContentDOs){

            //通用字段补充
            MessageInfo message = constructMsgInfoGeneralField(messageContentDO);

            //设置发送记录
            MsgRecordDTO msgRecordDTO = constructMsgRecord(messageContentDO);

            //设置消息类型-系统消息
            message.setNotifyType(MessageChannels.MC.getNumber());

            //设置自定义参数
            message.setParams(messageContentDO.getCustomParams());

            //设置用户ID
            message.setUserIds(Collections.singletonList(messageContentDO.getSystemId()));
            messageInfos.add(message);

            //内容寄存
            msgRecordDTO.setMsgID(message.getId());
            // "2" is the same code WhiteListCheckService uses for the MC channel.
            msgRecordDTO.setSendChannel("2");
            // Sets status "0", the same value constructMsgRecord already gave the record.
            msgRecordDTO.setSendStatus("0");

            msgRecordDTOs.add(msgRecordDTO);

            logger.info("send sys MsgID：{}",message.getId());

        }

        //发送消息并获取结果集

        Map<String, Object> stringObjectMap = MessageCenterServiceHelper.batchSendMessages(messageInfos);

        logger.info("send sys stringObjectMap：{}",stringObjectMap);

        //结果集回填
        returnDataHandle(msgRecordDTOs, stringObjectMap);

        logger.info("send sys msgRecordDTOs：{}",msgRecordDTOs);

        return msgRecordDTOs;

    }
}
