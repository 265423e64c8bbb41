// Stand-in for the HR permission service's authorised-organisations result: all orgs, or the ones listed.
package kd.hr.hbp.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorizedOrgResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean hasAllOrgPerm;
    private List<Long> hasPermOrgs = new ArrayList<>();

    public boolean isHasAllOrgPerm() {
        return hasAllOrgPerm;
    }

    public void setHasAllOrgPerm(boolean hasAllOrgPerm) {
        this.hasAllOrgPerm = hasAllOrgPerm;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }

    public void setHasPermOrgs(List<Long> hasPermOrgs) {
        this.hasPermOrgs = hasPermOrgs;
    }

    @Override
    public String toString() {
        return "AuthorizedOrgResult{hasAllOrgPerm=" + hasAllOrgPerm + ", hasPermOrgs=" + hasPermOrgs + "}";
    }
}
