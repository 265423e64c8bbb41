// Stand-in for the platform's before-F7 event: the picker's show parameter and the filters plug-ins add.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ListShowParameter formShowParameter;
    private final int row;
    private final List<QFilter> customQFilters = new ArrayList<>();
    private boolean cancel;
    private IDataEntityProperty property;

    public BeforeF7SelectEvent(Object source, ListShowParameter formShowParameter, int row) {
        super(source);
        this.formShowParameter = formShowParameter;
        this.row = row;
    }

    public BeforeF7SelectEvent(Object source, IDataEntityProperty property, ListShowParameter formShowParameter, int row) {
        this(source, formShowParameter, row);
        this.property = property;
    }

    /** The field whose picker opens. */
    public IDataEntityProperty getProperty() {
        return property;
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public int getRow() {
        return row;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public void setCustomQFilters(List<QFilter> filters) {
        customQFilters.clear();
        customQFilters.addAll(filters);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
