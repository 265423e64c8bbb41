// Stand-in for the HR SDK's card value object: the fields of a card by place (time, head, text, content, attachment).
package kd.sdk.hr.hspm.common.vo;

import java.util.List;
import java.util.Map;

public class CardViewVo {

    private List<Map<String, Object>> timeFields;
    private List<Map<String, Object>> headFields;
    private List<Map<String, Object>> textFields;
    private List<Map<String, Object>> contentFields;
    private List<Map<String, Object>> attachFields;

    public List<Map<String, Object>> getTimeFields() {
        return timeFields;
    }

    public void setTimeFields(List<Map<String, Object>> timeFields) {
        this.timeFields = timeFields;
    }

    public List<Map<String, Object>> getHeadFields() {
        return headFields;
    }

    public void setHeadFields(List<Map<String, Object>> headFields) {
        this.headFields = headFields;
    }

    public List<Map<String, Object>> getTextFields() {
        return textFields;
    }

    public void setTextFields(List<Map<String, Object>> textFields) {
        this.textFields = textFields;
    }

    public List<Map<String, Object>> getContentFields() {
        return contentFields;
    }

    public void setContentFields(List<Map<String, Object>> contentFields) {
        this.contentFields = contentFields;
    }

    public List<Map<String, Object>> getAttachFields() {
        return attachFields;
    }

    public void setAttachFields(List<Map<String, Object>> attachFields) {
        this.attachFields = attachFields;
    }
}
