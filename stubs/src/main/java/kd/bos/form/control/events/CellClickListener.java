// Stand-in for the platform's entry cell click listener.
package kd.bos.form.control.events;

public interface CellClickListener {

    void cellClick(CellClickEvent evt);

    void cellDoubleClick(CellClickEvent evt);
}
