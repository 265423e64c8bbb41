// Stand-in for the platform's entry grid control: keeps the rows selected on it.
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

public class EntryGrid extends Control {

    private int[] selectRows = new int[0];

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
    }

    public void selectRows(int[] rows) {
        selectRows = rows.clone();
    }

    /** Selects the rows and puts the focus on one of them. */
    public void selectRows(int[] rows, int focusRow) {
        selectRows(rows);
        put("focusRow", focusRow);
    }

    /** The model of the form the grid is on. */
    public IDataModel getModel() {
        return getView().getModel();
    }

    /** The rows the grid shows: the rows of its entry in the model. */
    public EntryData getEntryData() {
        return new EntryData(getModel().getEntryEntity(getKey()).toArray(new DynamicObject[0]));
    }
}
