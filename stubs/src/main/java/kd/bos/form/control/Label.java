// Stand-in for the platform's label control: keeps its text and the operation a click on it stands for.
package kd.bos.form.control;

public class Label extends Control {

    private String operationKey;

    public Label() {
    }

    public Label(String key) {
        super(key);
    }

    public void setText(String text) {
        put("text", text);
    }

    public String getText() {
        return (String) getState().get("text");
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
