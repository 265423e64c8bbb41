// Stand-in for the HR SDK's card value object: the fields of a card by place (time, head, text, content, attachment).
package kd.sdk.hr.hspm.common.vo;

import java.util.List;
import java.util.Map;

public class CardViewVo {

    // a place's fields are set field by field (as the cards do): the fields set come after those already there
    private static List<Map<String, Object>> add(List<Map<String, Object>> fields, List<Map<String, Object>> added) {
        if (fields == null) {
            return added;
        }
        if (added != null) {
            fields.addAll(added);
        }
        return fields;
    }

    private List<Map<String, Object>> timeFields;
    private List<Map<String, Object>> headFields;
    private List<Map<String, Object>> textFields;
    private List<Map<String, Object>> contentFields;
    private List<Map<String, Object>> attachFields;

    public List<Map<String, Object>> getTimeFields() {
        return timeFields;
    }

    public void setTimeFields(List<Map<String, Object>> timeFields) {
        this.timeFields = add(this.timeFields, timeFields);
    }

    public List<Map<String, Object>> getHeadFields() {
        return headFields;
    }

    public void setHeadFields(List<Map<String, Object>> headFields) {
        this.headFields = add(this.headFields, headFields);
    }

    public List<Map<String, Object>> getTextFields() {
        return textFields;
    }

    public void setTextFields(List<Map<String, Object>> textFields) {
        this.textFields = add(this.textFields, textFields);
    }

    public List<Map<String, Object>> getContentFields() {
        return contentFields;
    }

    public void setContentFields(List<Map<String, Object>> contentFields) {
        this.contentFields = add(this.contentFields, contentFields);
    }

    public List<Map<String, Object>> getAttachFields() {
        return attachFields;
    }

    public void setAttachFields(List<Map<String, Object>> attachFields) {
        this.attachFields = add(this.attachFields, attachFields);
    }
}
