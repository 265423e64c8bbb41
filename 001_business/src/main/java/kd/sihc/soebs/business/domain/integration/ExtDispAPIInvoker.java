/*
 * Records every call as one saved row of the soecadm_oadatatest entity. The header gets the name
 * "disp", the current user id and the current time, and there is one entry row per incoming
 * parameter map. invoke does all the work and returns null. afterInvoke does nothing.
 */
package kd.sihc.soebs.business.domain.integration;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soebs.business.service.integration.IExtDocSysAPIInvoker;

public class ExtDispAPIInvoker implements IExtDocSysAPIInvoker {
    @Override
    public List<Map<String, Object>> invoke(List<Map<String, Object>> params) {
        // A new helper and a new empty object are made on every call, so each invoke saves its own
        // header record, even when params is empty.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("soecadm_oadatatest");
        DynamicObject dyn = serviceHelper.generateEmptyDynamicObject();
        dyn.set("number", RequestContext.get().getCurrUserId());
        dyn.set("name", "disp");
        dyn.set("createtime", new Date());
        DynamicObjectCollection entryentity = dyn.getDynamicObjectCollection("entryentity");
        for (Map<String, Object> param : params) {

            DynamicObject entry = entryentity.addNew();

            // The map's "id" value ties the entry to its source record. The whole map is also
            // stored as toString text, so every field is kept whatever its keys are.
            entry.set("dataid", param.get("id"));
            entry.set("largetextfield", param.toString());
        }
        serviceHelper.saveOne(dyn);
        // IntegrateDocSysService passes this return value straight into afterInvoke, so
        // afterInvoke receives null here.
        return null;
    }
    @Override
    public void afterInvoke(List<Map<String, Object>> params) {

    }
}
