// Stand-in for the platform's entry grid control: keeps the rows selected on it.
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

public class EntryGrid extends Control {

    private int[] selectRows = new int[0];
    private String entryKey;
    private final java.util.List<kd.bos.form.control.events.RowClickEventListener> rowClickListeners = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.form.control.events.CellClickListener> cellClickListeners = new java.util.ArrayList<>();

    public EntryGrid() {
    }

    public EntryGrid(String key) {
        super(key);
    }

    public int[] getSelectRows() {
        return selectRows.clone();
    }

    public void selectRows(int row) {
        selectRows = row < 0 ? new int[0] : new int[] {row};
        focus(row);
    }

    public void selectRows(int[] rows) {
        selectRows = rows.clone();
        if (rows.length > 0) {
            focus(rows[0]);
        }
    }

    /** Selects the rows and puts the focus on one of them. */
    public void selectRows(int[] rows, int focusRow) {
        selectRows(rows);
        put("focusRow", focusRow);
        focus(focusRow);
    }

    /** The row selected is the entry's focus row in the model (the rows its sub-entries show). */
    private void focus(int row) {
        if (row >= 0 && getView() != null && getView().getModel() instanceof standin.FormModel) {
            ((standin.FormModel) getView().getModel()).focusRow(getEntryKey(), row);
        }
    }

    /** The model of the form the grid is on. */
    public IDataModel getModel() {
        return getView().getModel();
    }

    /** The rows the grid shows: the rows of its entry in the model. */
    public EntryData getEntryData() {
        return new EntryData(getModel().getEntryEntity(getEntryKey()).toArray(new DynamicObject[0]));
    }

    /** The entry the grid shows: its own key unless set. */
    public String getEntryKey() {
        return entryKey == null ? getKey() : entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public void addRowClickListener(kd.bos.form.control.events.RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public java.util.List<kd.bos.form.control.events.RowClickEventListener> getRowClickListeners() {
        return rowClickListeners;
    }

    public void addCellClickListener(kd.bos.form.control.events.CellClickListener listener) {
        cellClickListeners.add(listener);
    }

    public java.util.List<kd.bos.form.control.events.CellClickListener> getCellClickListeners() {
        return cellClickListeners;
    }

    /** The keys of the sub-entry grids under the grid: the sub-entries of its entry in the form's metadata (subentry.<formId>.<entry>). */
    public java.util.List<String> getSubEntryGrids() {
        return getView() == null ? new java.util.ArrayList<>()
                : standin.Metadata.classes("subentry." + getView().getFormShowParameter().getFormId() + "." + getEntryKey());
    }

    /** Locks (or unlocks) rows against editing. */
    public void setRowLock(boolean lock, int[] rows) {
        put("rowLock", lock ? java.util.Arrays.toString(rows) : null);
    }
}
