// Stand-in for the platform's entry grid data: the rows the grid shows.
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;

public class EntryData {

    private final DynamicObject[] dataEntitys;

    public EntryData(DynamicObject[] dataEntitys) {
        this.dataEntitys = dataEntitys;
    }

    public DynamicObject[] getDataEntitys() {
        return dataEntitys;
    }

    /** The index after the last row shown (all rows are shown on one page). */
    public int getEndIndex() {
        return dataEntitys.length;
    }
}
