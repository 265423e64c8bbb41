// Stand-in for the platform's button control: its key and the operation a click on it stands for.
package kd.bos.form.control;

public class Button extends Control {

    private String operationKey;

    public Button() {
    }

    public Button(String key) {
        super(key);
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
