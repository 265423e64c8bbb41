// Stand-in for the platform's form view interface.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {

    IFormView getParentView();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    String getPageId();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    <T> T getControl(String key);

    void showOperationResult(OperationResult result);

    OperationResult invokeOperation(String operateKey);

    void sendFormAction(IFormView view);

    void showTipNotification(String message);

    void updateControlMetadata(String key, Map<String, Object> metadata);
}
