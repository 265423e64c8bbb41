/*
 * Selection list that shows no person rows until a fast-filter search with at least one value has
 * been made. A flag under the page-cache key "isSearch" links the two steps:
 * filterContainerSearchClick writes it, and setFilter adds a name condition on the text "000"
 * while the flag is absent. The org tree is built the same way as in the non-vague person list.
 */
package kd.sihc.soebs.formplugin.web.person;

import java.util.List;

import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.query.HRPersonF7AdminOrgTreeListNewPlugin;

public class PersonF7DistinctVagueListPlugin extends HRPersonF7AdminOrgTreeListNewPlugin implements ItemClickListener {

    public PersonF7DistinctVagueListPlugin() {
        super(new OrgTreeModel(OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(), OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), Boolean.FALSE, Boolean.TRUE,
                Boolean.FALSE));
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // 未搜索时不显示数据
        if (getView().getPageCache().get("isSearch") == null) {
            // Added after the parent's filters, so it narrows whatever those allow.
            setFilterEvent.getQFilters().add(new QFilter("hrpi_person.name", "=", "000"));
        }
    }

    @Override
    public void filterContainerAfterSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerAfterSearchClick(args);
    }

    /**
     * 功能描述：按 enter 键触发
     */
    @Override
    public void search(SearchEnterEvent evt) {
        // Pressing Enter only runs the parent's search and does not set the isSearch flag.
        super.search(evt);
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // A fast filter with at least one value stores "1"; an empty list puts null rather than
        // "1", so the result is not treated as a search.
        getView().getPageCache().put("isSearch", ((List) args.getFilterValues().get("fastfilter")).size() > 0 ? "1" : null);
    }
}
