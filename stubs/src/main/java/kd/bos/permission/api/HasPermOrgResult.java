// Stand-in for the platform's permitted-organisations result: all orgs, or the ones listed.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class HasPermOrgResult {

    private final boolean hasAllOrgPerm;
    private final List<Long> hasPermOrgs;

    public HasPermOrgResult(boolean hasAllOrgPerm, List<Long> hasPermOrgs) {
        this.hasAllOrgPerm = hasAllOrgPerm;
        this.hasPermOrgs = hasPermOrgs == null ? new ArrayList<>() : hasPermOrgs;
    }

    public boolean hasAllOrgPerm() {
        return hasAllOrgPerm;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }

    @Override
    public String toString() {
        return "HasPermOrgResult{hasAllOrgPerm=" + hasAllOrgPerm + ", hasPermOrgs=" + hasPermOrgs + "}";
    }
}
