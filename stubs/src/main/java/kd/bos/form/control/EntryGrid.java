// Stand-in for the platform's entry grid control: keeps the rows selected on it.
package kd.bos.form.control;

public class EntryGrid {

    private int[] selectRows = new int[0];

    public int[] getSelectRows() {
        return selectRows.clone();
    }

    public void selectRows(int row) {
        selectRows = row < 0 ? new int[0] : new int[] {row};
    }
}
