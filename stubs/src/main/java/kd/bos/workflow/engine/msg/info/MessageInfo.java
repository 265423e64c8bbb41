// Stand-in for the platform's message-centre message: what is sent, to whom, through which channel.
package kd.bos.workflow.engine.msg.info;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * Only the id has a getter here; the other fields can be set but are read only by toString, while
 * the platform's message also has getters for them.
 */
public class MessageInfo {

    private Long id;
    private String type;
    private String notifyType;
    private String entityNumber;
    private Long bizDataId;
    private ILocaleString messageTitle;
    private ILocaleString messageContent;
    private ILocaleString messageTag;
    private String tag;
    private Long senderId;
    private List<Long> userIds;
    private String tplScene;
    private String contentUrl;
    private Map<String, Object> params;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setBizDataId(Long bizDataId) {
        this.bizDataId = bizDataId;
    }

    public void setMessageTitle(ILocaleString messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageContent(ILocaleString messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageTag(ILocaleString messageTag) {
        this.messageTag = messageTag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setTplScene(String tplScene) {
        this.tplScene = tplScene;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "MessageInfo{id=" + id + ", type=" + type + ", notifyType=" + notifyType
                + ", entityNumber=" + entityNumber + ", bizDataId=" + bizDataId
                + ", title=" + (messageTitle == null ? null : messageTitle.getLocaleValue())
                + ", content=" + (messageContent == null ? null : messageContent.getLocaleValue())
                + ", tag=" + (messageTag == null ? tag : messageTag.getLocaleValue())
                + ", senderId=" + senderId + ", userIds=" + userIds + ", tplScene=" + tplScene
                + ", contentUrl=" + contentUrl + ", params=" + params + "}";
    }
}
