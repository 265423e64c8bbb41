// Stand-in for the platform's BeforeCreateListColumnsArgs list event.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private final List<IListColumn> listColumns = new ArrayList<>();

    /** The list's columns (from its metadata). */
    public List<IListColumn> getListColumns() {
        return listColumns;
    }

    public IListColumn getListColumn(String fieldKey) {
        for (IListColumn column : listColumns) {
            if (fieldKey.equals(column.getListFieldKey())) {
                return column;
            }
        }
        return null;
    }

    public BeforeCreateListColumnsArgs(Object source) {
        super(source);
    }
}
