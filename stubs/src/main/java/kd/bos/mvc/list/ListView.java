// Stand-in for the platform's list view: the rows its plug-ins' filters let through, and the rows selected.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.ITreeModel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import standin.FormModel;

public class ListView extends FormView implements IListView {

    private final String billFormId;
    private List<DynamicObject> rows = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final List<QFilter> columnFilters = new ArrayList<>();
    private final ControlFilters controlFilters = new ControlFilters();
    private final List<QFilter> treeFilters = new ArrayList<>();
    private final List<QFilter> searchFilters = new ArrayList<>();
    private TreeNode treeRoot;

    public ListView(FormShowParameter showParameter, String billFormId) {
        super(showParameter, new FormModel(null));
        this.billFormId = billFormId;
    }

    @Override
    public String getBillFormId() {
        return billFormId;
    }

    @Override
    public String getEntityId() {
        return billFormId;
    }

    /** The filters of the values chosen in the list's filter columns. */
    public List<QFilter> getColumnFilters() {
        return columnFilters;
    }

    /** The values chosen in the list's filter columns, by field. */
    @Override
    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    /** The filters of the tree node in focus (a tree list). */
    public List<QFilter> getTreeFilters() {
        return treeFilters;
    }

    /** The tree of a tree list: its root is set when the tree is initialised. */
    @Override
    public ITreeListView getTreeListView() {
        return () -> new ITreeModel() {
            @Override
            public TreeNode getRoot() {
                return treeRoot;
            }

            @Override
            public void setRoot(TreeNode root) {
                treeRoot = root;
            }
        };
    }

    /** The filter of the text searched in the list's search box. */
    public List<QFilter> getSearchFilters() {
        return searchFilters;
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    public void setRows(List<DynamicObject> rows) {
        this.rows = rows;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void select(List<Object> pks) {
        selectedRows.clear();
        pks.forEach(pk -> selectedRows.add(new ListSelectedRow(pk)));
    }

    @Override
    public Object getFocusRowPkId() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0).getPrimaryKeyValue();
    }
}
