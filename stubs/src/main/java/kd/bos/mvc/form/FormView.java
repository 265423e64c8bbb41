// Stand-in for the platform's form view: the model, page cache and controls of an open form, and a record
// of what its plug-ins ask of the host.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import standin.FormModel;
import standin.PageCache;
import standin.Recorder;
import standin.Store;

public class FormView implements IFormView {

    private final FormShowParameter showParameter;
    private final IDataModel model;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Object> controls = new HashMap<>();
    private final String pageId = "page" + Store.nextId();
    private IFormView parentView;

    public FormView(FormShowParameter showParameter, DynamicObject dataEntity) {
        this.showParameter = showParameter;
        this.model = new FormModel(dataEntity);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return (T) pageCache;
        }
        if (type == IClientViewProxy.class) {
            return (T) (IClientViewProxy) (action, param) -> Recorder.record("client action " + action, param);
        }
        throw new IllegalArgumentException("no view service " + type.getName());
    }

    /** Puts a control on the form, as the form's metadata would. */
    public void addControl(String key, Object control) {
        controls.put(key, control);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        Recorder.record("operation result", result);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        DynamicObject data = model.getDataEntity();
        return OperationServiceHelper.executeOperate(operateKey, data.getDataEntityType().getName(),
                new Object[]{data.getPkValue()}, null);
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void showTipNotification(String message) {
        Recorder.record("tip", message);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        Recorder.record("control " + key + " metadata", metadata);
    }
}
