/*
 * Holds a group name, an org name and two parallel lists of ids, with plain getters and setters
 * and no checks on input.
 */
package kd.sihc.soebs.common.entity;

import java.util.Collections;
import java.util.List;

public class ManageOrg {

    private String groupName;
    private String admOrgName;
    private List<Long> admOrgId;
    private List<Long> cadreCategoryId;

    /**
     * The lists are stored as given, not copied, so later changes made through the caller's
     * references show here too.
     */
    public ManageOrg(String groupName, String admOrgName, List<Long> admOrgId, List<Long> cadreCategoryId) {
        this.groupName = groupName;
        this.admOrgName = admOrgName;
        this.admOrgId = admOrgId;
        this.cadreCategoryId = cadreCategoryId;
    }

    /**
     * Names become empty strings rather than null. Each list is a one-element immutable list, so
     * adding to it fails and callers must use the setters to replace it.
     */
    public ManageOrg(Long admOrgId, Long cadreCategoryId) {
        this.groupName = "";
        this.admOrgName = "";
        this.admOrgId = Collections.singletonList(admOrgId);
        this.cadreCategoryId = Collections.singletonList(cadreCategoryId);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAdmOrgName() {
        return admOrgName;
    }

    public void setAdmOrgName(String admOrgName) {
        this.admOrgName = admOrgName;
    }

    public List<Long> getAdmOrgId() {
        return admOrgId;
    }

    public void setAdmOrgId(List<Long> admOrgId) {
        this.admOrgId = admOrgId;
    }

    public List<Long> getCadreCategoryId() {
        return cadreCategoryId;
    }

    public void setCadreCategoryId(List<Long> cadreCategoryId) {
        this.cadreCategoryId = cadreCategoryId;
    }
}
