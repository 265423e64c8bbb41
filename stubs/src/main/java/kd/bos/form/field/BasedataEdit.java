// Stand-in for the platform's base-data field control: its F7 listeners.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.BindingContext;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends FieldEdit {

    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterF7Listeners = new ArrayList<>();
    private List<QFilter> qFilters = new ArrayList<>();
    private QFilter searchFilter;

    public BasedataEdit() {
    }

    public BasedataEdit(String key) {
        super(key);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    /** Whether picking several rows in the F7 fills several entry rows. */
    public void setF7BatchFill(boolean batchFill) {
        put("f7BatchFill", batchFill);
    }

    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
        return f7Listeners;
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterF7Listeners.add(listener);
    }

    public List<AfterF7SelectListener> getAfterF7SelectListeners() {
        return afterF7Listeners;
    }

    /** The field's property on the form's data. */
    public IDataEntityProperty getProperty() {
        return getView() == null || getView().getModel().getDataEntity() == null ? null
                : getView().getModel().getDataEntityType().getProperty(getKey());
    }

    /** Shows the field's value again (of the row of the binding context). */
    public void bindData(BindingContext context) {
        put("bound", context.getRowIndex());
    }

    /** A click on the field (or by a plug-in): its picker is shown, with the field's caption and filters. */
    @Override
    public void click() {
        standin.Recorder.record("picker shown " + getKey(), getState().get("caption") + " " + qFilters);
        super.click();
    }

    /** The filters the field's picker opens with. */
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
        put("qFilters", qFilters == null ? null : qFilters.toString());
    }

    /** The filter of the text typed into the field to search (none until the user types). */
    public QFilter getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(QFilter searchFilter) {
        this.searchFilter = searchFilter;
    }
}
