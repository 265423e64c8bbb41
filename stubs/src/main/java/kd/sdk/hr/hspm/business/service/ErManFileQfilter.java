// Stand-in for the HR SDK's file data-rule filters: no data rules are configured, so the user may see all values.
package kd.sdk.hr.hspm.business.service;

import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;

public class ErManFileQfilter {

    /** The values of a field the user's data rules allow: all. */
    public static DimValueResult getFieldMapQFilter(String entityNumber, String field) {
        DimValueResult result = new DimValueResult();
        result.setAll(true);
        return result;
    }

    /** The organisations of a field the user's data rules allow: all. */
    public static AuthorizedOrgResult getAdminOrgAuth(String entityNumber, String field) {
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(true);
        return result;
    }
}
