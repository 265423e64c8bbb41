// Stand-in for the HR platform's org-tree entities: the structure entity and the org entity of a tree.
package kd.hr.hbp.common.constants.org;

public enum OrgTreeDynEnum {
    ADMIN_STRUCT("haos_adminorgstructure"),
    ADMIN_MAIN_ENTITY("haos_adminorghr");

    private final String dynEntity;

    OrgTreeDynEnum(String dynEntity) {
        this.dynEntity = dynEntity;
    }

    public String getDynEntity() {
        return dynEntity;
    }
}
