// Stand-in for the HR platform's org-tree model: which entities the tree shows and how (history, sub-orgs).
package kd.hr.hbp.common.util.org.model;

public class OrgTreeModel {

    private final String structEntity;
    private final String mainEntity;
    private boolean hisTree;
    private boolean includeChild;
    private boolean showDisabled;

    public OrgTreeModel(String structEntity, String mainEntity, Boolean hisTree, Boolean includeChild, Boolean showDisabled) {
        this.structEntity = structEntity;
        this.mainEntity = mainEntity;
        this.hisTree = Boolean.TRUE.equals(hisTree);
        this.includeChild = Boolean.TRUE.equals(includeChild);
        this.showDisabled = Boolean.TRUE.equals(showDisabled);
    }

    public String getStructEntity() {
        return structEntity;
    }

    public String getMainEntity() {
        return mainEntity;
    }

    public boolean isHisTree() {
        return hisTree;
    }

    public void setHisTree(boolean hisTree) {
        this.hisTree = hisTree;
    }

    public boolean isIncludeChild() {
        return includeChild;
    }

    public void setIncludeChild(boolean includeChild) {
        this.includeChild = includeChild;
    }

    public boolean isShowDisabled() {
        return showDisabled;
    }
}
