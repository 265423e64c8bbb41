// Stand-in for the platform's list view interface.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    String getBillFormId();

    ListSelectedRowCollection getSelectedRows();

    Object getFocusRowPkId();

    kd.bos.entity.filter.ControlFilters getControlFilters();

    ITreeListView getTreeListView();
}
