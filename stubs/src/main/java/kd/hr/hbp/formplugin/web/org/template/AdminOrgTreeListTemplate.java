// Stand-in for the HR platform's admin-org tree list template: the org tree beside a list, and the list
// filter of the node clicked (that org, and its sub-orgs when "include sub-orgs" is on).
package kd.hr.hbp.formplugin.web.org.template;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.list.IListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import standin.Store;
import standin.Values;

public class AdminOrgTreeListTemplate extends AbstractListPlugin {

    public static final String TREE_VIEW = "treeview";
    private static final String ROOT_ID = "root";

    protected OrgTreeModel orgTreeModel;
    private Object focusNodeId;

    public AdminOrgTreeListTemplate(OrgTreeModel orgTreeModel) {
        this.orgTreeModel = orgTreeModel;
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        if (TREE_VIEW.equals(e.getKey())) {
            e.setControl(new TreeView());
        }
    }

    /** Builds the tree from the org entity's rows: each org under its parent org, the top ones under the root. */
    @Override
    public void initializeTree(EventObject e) {
        super.initializeTree(e);
        TreeNode root = new TreeNode(null, ROOT_ID, "root");
        Map<String, TreeNode> nodes = new LinkedHashMap<>();
        Map<String, String> parents = new LinkedHashMap<>();
        for (DynamicObject org : Store.rows(orgTreeModel.getMainEntity())) {
            if (org.containsProperty("iscurrentversion") && !org.getBoolean("iscurrentversion")) {
                continue;
            }
            String id = String.valueOf(org.getPkValue());
            TreeNode node = new TreeNode(null, id, org.getString("name"));
            node.setLongNumber(org.getString("structlongnumber"));
            nodes.put(id, node);
            Object parent = Values.refId(org.get("parentorg"));
            parents.put(id, parent == null ? null : String.valueOf(parent));
        }
        for (Map.Entry<String, TreeNode> entry : nodes.entrySet()) {
            TreeNode parent = nodes.get(parents.get(entry.getKey()));
            TreeNode node = entry.getValue();
            node.setParentid(parent == null ? ROOT_ID : parent.getId());
            (parent == null ? root : parent).addChild(node);
        }
        ((IListView) getView()).getTreeListView().getTreeModel().setRoot(root);
    }

    /** A node was clicked: the list shows the rows of that org (see buildNodeClickFilter). */
    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        super.buildTreeListFilter(e);
        focusNodeId = e.getNodeId();
        if (focusNodeId == null || ROOT_ID.equals(String.valueOf(focusNodeId))) {
            return;
        }
        QFilter filter = buildNodeClickFilter(e);
        if (filter != null) {
            e.addQFilter(filter);
        }
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent e) {
        return new QFilter(getListPermProKey() + ".id", "in", getAllOrgBoIdList());
    }

    /** The org of the node in focus and, when sub-orgs are included, the orgs below it (by long number). */
    protected List<Long> getAllOrgBoIdList() {
        List<Long> ids = new ArrayList<>();
        if (focusNodeId == null) {
            return ids;
        }
        long focusId = Values.toLong(focusNodeId);
        ids.add(focusId);
        if (!orgTreeModel.isIncludeChild()) {
            return ids;
        }
        DynamicObject focus = Store.findById(focusId);
        String longNumber = focus == null ? null : focus.getString("structlongnumber");
        if (longNumber == null) {
            return ids;
        }
        for (DynamicObject org : Store.rows(orgTreeModel.getMainEntity())) {
            String number = org.getString("structlongnumber");
            long id = Values.toLong(org.getPkValue());
            if (number != null && number.startsWith(longNumber) && id != focusId) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The date of a history tree; null for the current tree. */
    protected Date getDateParam() {
        return null;
    }

    protected String getListPermProKey() {
        return "org";
    }

    protected boolean isShowDisableAndSearchDate() {
        return true;
    }

    /** The dialog that filters the tree (the subclasses name their own form). */
    public FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
