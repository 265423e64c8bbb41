// Stand-in for the platform's form view interface.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {

    IFormView getParentView();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    String getEntityId();

    String getPageId();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    <T> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int rowIndex, String... keys);

    void cacheFormShowParameter();

    void setStatus(OperationStatus status);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, MessageBoxOptions options);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames);

    void showOperationResult(kd.bos.entity.operate.result.OperationResult result);

    void showOperationResult(OperationResult result, String title);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void returnDataToParent(Object data);

    void close();

    void updateView();

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void sendFormAction(IFormView view);

    void download(String url);

    void showLoading(kd.bos.dataentity.entity.LocaleString message);

    void hideLoading();

    void scrollIntoView(String key);

    void createControlIndex(java.util.List<kd.bos.form.control.Control> items);
}
