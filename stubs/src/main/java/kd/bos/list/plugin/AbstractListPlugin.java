// Stand-in for the platform's list plug-in base: the list events the host fires.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.events.BuildTreeListFilterEvent;

public class AbstractListPlugin extends AbstractFormPlugin {

    /** The rows selected in the list. */
    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    /** A tree list's node was clicked: plug-ins add the filters of the node to the list. */
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    /** Enter pressed in the list's search box. */
    public void search(SearchEnterEvent e) {
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void filterColumnSetFilter(SetFilterEvent e) {
    }

    public void filterContainerInit(FilterContainerInitArgs e) {
    }

    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent e) {
    }

    public void filterContainerSearchClick(FilterContainerSearchClickArgs e) {
    }

    public void filterContainerAfterSearchClick(FilterContainerSearchClickArgs e) {
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
    }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
    }

    public void packageData(PackageDataEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs e) {
    }

    public void initializeTree(EventObject e) {
    }
}
