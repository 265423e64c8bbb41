// Stand-in for the HR SDK's file-change approval helper: the person's change bill in the workflow, from the store.
package kd.sdk.hr.hspm.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Query;

public class ApprovalHelper {

    /** The person's latest self-service change bill (hspm_infoapproval) that is not finished (billstatus not "C"). */
    public static DynamicObject getInProcessWorkFlowBill(Long personId) {
        List<DynamicObject> bills = Query.find("hspm_infoapproval", new QFilter[]{new QFilter("person", "=", personId),
            new QFilter("billstatus", "!=", "C")}, "createtime desc", 1);
        return bills.isEmpty() ? null : bills.get(0);
    }
}
