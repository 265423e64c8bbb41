/*
 * Entry point for sending reminder messages over the email, SMS and system channels. A static map,
 * filled once when the class loads, links each MessageChannels value to its handler. sendMessage
 * sends each whitelist-approved item on its own and collects the returned ids. batchSendMessage
 * gives one batch id to each approved item, sorts the items into three lists by channel, hands
 * each list to its handler's batch send and joins the resulting records. Items rejected by
 * WhiteListCheckService are logged and dropped in both paths, so the result can be shorter than
 * the input.
 */
package kd.sihc.soebs.business.domain.message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.MessageChannels;
import kd.sihc.soebs.business.util.SnowFlake;
import kd.sihc.soebs.common.constants.dto.message.MessageContentDO;
import kd.sihc.soebs.common.constants.dto.message.MsgRecordDTO;

public class ReminderMessageService {

    private static final Log LOG = LogFactory.getLog(ReminderMessageService.class);

    /**
     * Keyed by channel. sendMessage looks up the handler for each item's channel here, while
     * batchSendMessage fetches the three handlers directly.
     */
    private static Map<MessageChannels, MessageHandler> messageHandlerMap = new HashMap<>(16);

    static {
        messageHandlerMap.put(MessageChannels.EMAIL, new EmailMessageHandler());
        messageHandlerMap.put(MessageChannels.SMS, new SmsMessageHandler());
        messageHandlerMap.put(MessageChannels.MC, new SysMessageHandler());
    }

    public static List<Long> sendMessage(List<MessageContentDO> messageContentDOList) {
        Date date1 = new Date();
        // Ids are added in input order, leaving out items the whitelist rejects.
        List<Long> msgIds = new ArrayList<>(messageContentDOList.size());
        for (MessageContentDO messageContentDO: messageContentDOList) {
            //白名单校验
            if (!WhiteListCheckService.checkMessageDO(messageContentDO)) {
                LOG.info("white list check MessageChannel:{}",messageContentDO.getMessageChannel());
                continue;
            }
            Long msgId = messageHandlerMap.get(messageContentDO.getMessageChannel()).sendMessage(messageContentDO);
            msgIds.add(msgId);
        }
        Date date2 = new Date();
        // Logs the elapsed time in milliseconds between the two Date readings.
        LOG.info("sendMessage date:{}",(date2.getTime()-date1.getTime()));
        LOG.info("sendMessage msgIds:{}",msgIds);
        return msgIds;
    }

    public static List<MsgRecordDTO> batchSendMessage(List<MessageContentDO> messageContentDOList){

        //雪花ID生成器
        SnowFlake snowFlake = new SnowFlake(2L, 3L);
        // A new generator is made on each call and one id is drawn from it; that id becomes the
        // batch id of every record this call produces.
        long msgBatchId = snowFlake.nextId();


        Date date1 = new Date();

        //结果集
        List<MsgRecordDTO> msgRecordDTOs;

        //分类集合
        List<MessageContentDO> messageContentEmailDO = new ArrayList<>(messageContentDOList.size());

        List<MessageContentDO> messageContentSmsDO = new ArrayList<>(messageContentDOList.size());

        List<MessageContentDO> messageContentSysDO = new ArrayList<>(messageContentDOList.size());

        for (MessageContentDO messageContentDO: messageContentDOList) {
            //白名单校验
            if (!WhiteListCheckService.checkMessageDO(messageContentDO)) {
                LOG.info("white list check MessageChannel:{}",messageContentDO.getMessageChannel());
                continue;
            }
            // Channels other than EMAIL and SMS fall through to the last branch and are sent by
            // the system message handler.
            if (MessageChannels.EMAIL.equals(messageContentDO.getMessageChannel())) {
                messageContentDO.setMsgBatchId(msgBatchId);
                messageContentEmailDO.add(messageContentDO);
            }
            else if (MessageChannels.SMS.equals(messageContentDO.getMessageChannel())){
                messageContentDO.setMsgBatchId(msgBatchId);
                messageContentSmsDO.add(messageContentDO);
            }
            else{
                messageContentDO.setMsgBatchId(msgBatchId);
                messageContentSysDO.add(messageContentDO);
            }
        }

        //发送邮件消息
        List<MsgRecordDTO> msgRecordEmailDTO = messageHandlerMap.get(MessageChannels.EMAIL).batchSendMessage(messageContentEmailDO);

        //发送短信消息
        List<MsgRecordDTO> msgRecordSmsDTO = messageHandlerMap.get(MessageChannels.SMS).batchSendMessage(messageContentSmsDO);

        //发送系统消息
        List<MsgRecordDTO> msgRecordSysDTO = messageHandlerMap.get(MessageChannels.MC).batchSendMessage(messageContentSysDO);

        //结果集填充
        msgRecordDTOs = new ArrayList<>(messageContentDOList.size());
        // Records are joined by channel, email then SMS then system, not in the order of the input
        // list.
        msgRecordDTOs.addAll(msgRecordEmailDTO);
        msgRecordDTOs.addAll(msgRecordSmsDTO);
        msgRecordDTOs.addAll(msgRecordSysDTO);

        //返回结果集
        Date date2 = new Date();
        LOG.info("sendMessage date:{}",(date2.getTime()-date1.getTime()));
        return msgRecordDTOs;

    }
}
