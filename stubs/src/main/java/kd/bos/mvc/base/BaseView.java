// Stand-in for the platform's view of an open form: its model, page cache, controls and plug-ins, and a
// record of what the plug-ins ask of the host (the stand-in host's standin.Ui drives its events).
package kd.bos.mvc.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import standin.FormModel;
import standin.Metadata;
import standin.PageCache;
import standin.Recorder;
import standin.Store;
import standin.Ui;

public class BaseView implements IFormView {

    private final FormShowParameter showParameter;
    private final FormModel model;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final String pageId;
    private IFormView parentView;
    private Object returnData;
    private ConfirmCallBackListener pendingConfirm;

    public BaseView(FormShowParameter showParameter, FormModel model) {
        this.showParameter = showParameter;
        this.model = model;
        this.pageId = showParameter.getPageId() != null ? showParameter.getPageId() : "page" + Store.nextId();
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public FormModel getFormModel() {
        return model;
    }

    public Object getReturnData() {
        return returnData;
    }

    public ConfirmCallBackListener takePendingConfirm() {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        return listener;
    }

    public void setBillStatus(OperationStatus status) {
        showParameter.setStatus(status);
    }

    public void setBillStatus(kd.bos.bill.BillOperationStatus status) {
        showParameter.setStatus(OperationStatus.valueOf(status.name()));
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
    public String getEntityId() {
        return model.getDataEntity() == null ? showParameter.getFormId() : model.getDataEntity().getDataEntityType().getName();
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
            // Client actions are only recorded here; the platform's proxy sends each one to the
            // browser.
            return (T) (IClientViewProxy) (action, param) -> Recorder.record("client action " + action, standin.Printer.text(param));
        }
        // Services other than the page cache and the client proxy throw in this stub, though the
        // platform's view offers others.
        throw new IllegalArgumentException("no view service " + type.getName());
    }

    /** Puts a control on the form, as the form's metadata would. */
    public void addControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    public Map<String, Control> getControls() {
        return controls;
    }

    /** The control of a key: one put on the form, else one a plug-in supplies, else one the metadata or the field's kind gives. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
                plugin.onGetControl(args);
            }
            control = args.getControl() != null ? args.getControl() : newControl(key);
            control.setKey(key);
            addControl(control);
            // the controls the form's metadata puts in a container (items.<formId>.<key>=<their keys>), in order
            if (control instanceof kd.bos.form.container.Container && args.getControl() == null) {
                for (String item : Metadata.classes("items." + showParameter.getFormId() + "." + key)) {
                    ((kd.bos.form.container.Container) control).getItems().add(getControl(item));
                }
            }
        }
        return (T) control;
    }

    private Control newControl(String key) {
        List<Control> declared = Metadata.instances("control." + showParameter.getFormId() + "." + key);
        if (!declared.isEmpty()) {
            return declared.get(0);
        }
        IDataEntityProperty property = model.getDataEntity() == null ? null : model.getDataEntity().getDataEntityType().getProperty(key);
        if (property instanceof EntryProp) {
            return new EntryGrid();
        }
        if (property instanceof BasedataProp) {
            return new BasedataEdit();
        }
        if (property instanceof DateProp) {
            return new DateEdit();
        }
        return property != null ? new FieldEdit() : new Control();
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        Arrays.stream(keys).forEach(key -> ((Control) getControl(key)).getState().put("visible", visible));
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        Arrays.stream(keys).forEach(key -> ((Control) getControl(key)).getState().put("enable", enable));
    }

    /** Enables or disables fields of one entry row. */
    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        Arrays.stream(keys).forEach(key -> ((Control) getControl(key)).getState().put("enable[" + rowIndex + "]", enable));
    }

    /** Keeps the show parameter as it is now for the next requests (the stand-in keeps the object itself). */
    @Override
    public void cacheFormShowParameter() {
    }

    @Override
    public void setStatus(OperationStatus status) {
        showParameter.setStatus(status);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        Ui.open(parameter, this);
    }

    @Override
    public void showTipNotification(String message) {
        // Notifications and messages are only recorded in this stub; the platform shows them to
        // the user.
        Recorder.record("tip", message);
    }

    @Override
    public void showErrorNotification(String message) {
        Recorder.record("error", message);
    }

    @Override
    public void showSuccessNotification(String message) {
        Recorder.record("success", message);
    }

    @Override
    public void showMessage(String message) {
        Recorder.record("message", message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        showConfirm(message, options, null);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        // The options, confirm type, detail and button names are dropped here and no dialog
        // appears; the platform shows a dialog built from them.
        pendingConfirm = listener;
        Recorder.record("confirm", message + (listener == null ? "" : " [" + listener.getCallBackId() + "]"));
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        showConfirm(message, options, listener);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        Recorder.record("operation result", result);
    }

    @Override
    public void showOperationResult(OperationResult result, String title) {
        Recorder.record("operation result " + title, result);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        return Ui.operate(this, operateKey, option);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        Ui.close(this);
    }

    /** The form bound to its data again (its plug-ins hear beforeBindData and afterBindData). */
    @Override
    public void updateView() {
        Ui.updateView(this);
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        ((Control) getControl(key)).getState().put("metadata", metadata);
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void download(String url) {
        // Only recorded here; the platform makes the browser fetch the address.
        Recorder.record("download", url);
    }

    @Override
    public void showLoading(LocaleString message) {
    }

    @Override
    public void hideLoading() {
    }

    /** Scrolls the form to a control (nothing to show here). */
    @Override
    public void scrollIntoView(String key) {
    }

    /** The form's status (add, edit, view). */
    public OperationStatus getStatus() {
        return showParameter.getStatus();
    }

    /** Puts controls built at run time (and the controls inside them) on the form. */
    @Override
    public void createControlIndex(List<Control> items) {
        for (Control item : items) {
            addControl(item);
            if (item instanceof kd.bos.form.container.Container) {
                createControlIndex(((kd.bos.form.container.Container) item).getItems());
            }
        }
    }

    @Override
    public String toString() {
        return showParameter.getFormId();
    }
}
