/*
 * Carries one outgoing message as a mutable bean. It holds the business object type and ids, the
 * batch and message ids, a platform MessageChannels value, the text, recipient fields for each
 * channel and a map of custom parameters. Each field has a plain getter and setter with no checks.
 */
package kd.sihc.soebs.common.constants.dto.message;

import java.util.List;
import java.util.Map;

import kd.bos.message.api.MessageChannels;

/**
 * The field comments mark some fields as required for a channel, but no member here checks them.
 * The sender must fill emailTitle and receiverEmail for mail, receiverPhone for SMS and
 * systemTitle for robot messages.
 */
public class MessageContentDO {

    /**
     * 业务对象类型
     */
    private String boType;

    /**
     * 业务对象id
     */
    private List<Long> busObjId;

    /**
     * 消息是以批次为单位发送的。若填写，表明是集中发送；若为空，则为单独发送
     */
    private Long msgBatchId;

    /**
     * 消息id
     */
    private Long msgId;

    /**
     * 消息通道
     */
    private MessageChannels messageChannel;

    /**
     * 消息内容
     */
    private String messageContent;

    /**
     * 邮件标题，邮件消息为必填
     */
    private String emailTitle;

    /**
     * 接收人手机，短信消息为必填
     */
    private String receiverPhone;

    /**
     * 接收人邮箱，邮件消息为必填
     */
    private String receiverEmail;

    /**
     * 业务系统id
     */
    private Long systemId;

    /**
     * 业务系统标题，机器人消息为必填
     */
    private String systemTitle;

    /**
     * 自定义参数，用于渠道适配器
     */
    private Map<String, Object> customParams;

    /**
     * Returns the held map reference, so changes made through it show up in this object. It is
     * null until set.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /**
     * Keeps the caller's map reference, so edits the caller makes to that map later are seen here.
     */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public String getBoType() {
        return boType;
    }

    public void setBoType(String boType) {
        this.boType = boType;
    }

    /**
     * Returns the held list reference, which is null until set.
     */
    public List<Long> getBusObjId() {
        return busObjId;
    }

    /**
     * Keeps the given list reference as is; nothing checks for null or empty input.
     */
    public void setBusObjId(List<Long> busObjId) {
        this.busObjId = busObjId;
    }

    public Long getMsgBatchId() {
        return msgBatchId;
    }

    public void setMsgBatchId(Long msgBatchId) {
        this.msgBatchId = msgBatchId;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    /**
     * Null until set; nothing here picks a default channel.
     */
    public MessageChannels getMessageChannel() {
        return messageChannel;
    }

    public void setMessageChannel(MessageChannels messageChannel) {
        this.messageChannel = messageChannel;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public void setReceiverEmail(String receiverEmail) {
        this.receiverEmail = receiverEmail;
    }

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public String getSystemTitle() {
        return systemTitle;
    }

    public void setSystemTitle(String systemTitle) {
        this.systemTitle = systemTitle;
    }

    /**
     * Only the type, channel, content, title and recipient fields appear in the output. The ids,
     * system fields and customParams are left out.
     */
    @Override
    public String toString() {
        // Null fields are printed as the word null. For example, an unset emailTitle comes out as
        // emailTitle='null'.
        return "MessageContentDO{" +
                "boType='" + boType + '\'' +
                ", messageChannel=" + messageChannel +
                ", messageContent='" + messageContent + '\'' +
                ", emailTitle='" + emailTitle + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                ", receiverEmail='" + receiverEmail + '\'' +
                '}';
    }
}
