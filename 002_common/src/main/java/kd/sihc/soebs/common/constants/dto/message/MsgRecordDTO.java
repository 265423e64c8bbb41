/*
 * Mutable holder for one message send record: batch id, business object ids, content, status,
 * message id and channel, each null until set.
 */
package kd.sihc.soebs.common.constants.dto.message;

import java.util.List;

/**
 * 消息发送记录
 */
public class MsgRecordDTO {

    private Long msgBatchId;

    /**
     * The list is stored and returned as the same reference, so changes the caller makes show
     * through.
     */
    private List<Long> bizObj;

    private String msgContent;

    /**
     * Status and channel are free strings; nothing here limits their values.
     */
    private String sendStatus;

    private Long msgID;

    private String sendChannel;

    public Long getMsgBatchId() {
        return msgBatchId;
    }

    public void setMsgBatchId(Long msgBatchId) {
        this.msgBatchId = msgBatchId;
    }

    public List<Long> getBizObj() {
        return bizObj;
    }

    public void setBizObj(List<Long> bizObj) {
        this.bizObj = bizObj;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Long getMsgID() {
        return msgID;
    }

    public void setMsgID(Long msgID) {
        this.msgID = msgID;
    }

    public String getSendChannel() {
        return sendChannel;
    }

    public void setSendChannel(String sendChannel) {
        this.sendChannel = sendChannel;
    }
}
