// Stand-in for the HR SDK's card value object: which fields (comma-separated) go to which place of a card.
package kd.sdk.hr.hspm.common.vo;

public class CardViewCompareVo {

    private String timeFields;
    private String headFields;
    private String textFields;
    private String contentFields;
    private String attachFields;

    public CardViewCompareVo() {
    }

    public CardViewCompareVo(String timeFields, String headFields, String textFields, String contentFields,
            String attachFields) {
        this.timeFields = timeFields;
        this.headFields = headFields;
        this.textFields = textFields;
        this.contentFields = contentFields;
        this.attachFields = attachFields;
    }

    /** A card without time fields: its head, its text (tags) and its content fields. */
    public CardViewCompareVo(String headFields, String textFields, String contentFields) {
        this.headFields = headFields;
        this.textFields = textFields;
        this.contentFields = contentFields;
    }

    public String getTimeFields() {
        return timeFields;
    }

    public String getHeadFields() {
        return headFields;
    }

    public String getTextFields() {
        return textFields;
    }

    public String getContentFields() {
        return contentFields;
    }

    public String getAttachFields() {
        return attachFields;
    }

    public void setTimeFields(String timeFields) {
        this.timeFields = timeFields;
    }

    public void setHeadFields(String headFields) {
        this.headFields = headFields;
    }

    public void setTextFields(String textFields) {
        this.textFields = textFields;
    }

    public void setContentFields(String contentFields) {
        this.contentFields = contentFields;
    }

    public void setAttachFields(String attachFields) {
        this.attachFields = attachFields;
    }
}
