// Stand-in for the platform's operation result: success, the rows it acted on, the messages.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {

    private boolean success = true;
    private String message;
    private final List<Object> successPkIds = new ArrayList<>();
    private List<IOperateInfo> errors = new ArrayList<>();
    private ValidateResultCollection validateResult = new ValidateResultCollection();
    private boolean showMessage = true;

    public boolean isSuccess() {
        return success && errors.isEmpty();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return errors;
    }

    public void setAllErrorInfo(List<IOperateInfo> errors) {
        this.errors = new ArrayList<>(errors);
    }

    /** Whether the platform shows its own message for the result (a plug-in may turn it off). */
    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public void setValidateResult(ValidateResultCollection validateResult) {
        this.validateResult = validateResult;
    }

    @Override
    public String toString() {
        return "OperationResult{success=" + isSuccess() + ", successPkIds=" + successPkIds
                + (message == null ? "" : ", message=" + message) + ", errors=" + errors + "}";
    }
}
