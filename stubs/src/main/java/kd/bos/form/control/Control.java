// Stand-in for the platform's form control: a key, its view, its listeners, and what is set on it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickListener;

public class Control {

    private String key;
    private IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();
    private final Map<String, Object> state = new LinkedHashMap<>();

    public Control() {
    }

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    /** The model of the form the control is on. */
    public kd.bos.entity.datamodel.IDataModel getModel() {
        return view.getModel();
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }

    public List<ItemClickListener> getItemClickListeners() {
        return itemClickListeners;
    }

    /** Fires beforeClick then, unless cancelled, click on the listeners, as a user's click does. */
    public void click() {
        BeforeClickEvent before = new BeforeClickEvent(this);
        for (ClickListener listener : new ArrayList<>(clickListeners)) {
            listener.beforeClick(before);
        }
        if (!before.isCancel()) {
            for (ClickListener listener : new ArrayList<>(clickListeners)) {
                listener.click(new EventObject(this));
            }
        }
    }

    /** What the plug-ins set on the control, by name. */
    public Map<String, Object> getState() {
        return state;
    }

    protected void put(String name, Object value) {
        state.put(name, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + key + ")" + (state.isEmpty() ? "" : state);
    }
}
