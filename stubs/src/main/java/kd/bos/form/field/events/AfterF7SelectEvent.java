// Stand-in for the platform's after-F7 event: the rows picked (or values typed) in a base-data picker.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class AfterF7SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ListSelectedRowCollection listSelectedRowCollection;
    private final List<Object> inputValues = new ArrayList<>();
    private final int currentRowIndex;

    public AfterF7SelectEvent(Object source, ListSelectedRowCollection listSelectedRowCollection, int currentRowIndex) {
        super(source);
        this.listSelectedRowCollection = listSelectedRowCollection;
        this.currentRowIndex = currentRowIndex;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return listSelectedRowCollection;
    }

    /** Values typed into the field instead of picked. */
    public List<Object> getInputValues() {
        return inputValues;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }
}
