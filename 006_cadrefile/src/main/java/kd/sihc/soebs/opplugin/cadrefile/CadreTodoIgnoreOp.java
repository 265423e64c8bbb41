/*
 * Runs the cadre to-do list's one-click ignore. The common to-do validator is registered for the
 * operation, and inside its transaction the entities and the ignore reason from the operation
 * option go together to the to-do domain service, which does the ignoring.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreTodoListDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreTodoListCommonValidator;

/**
 * 干部待办一键忽略（soebs_cadretodolist ignore）
 */
public class CadreTodoIgnoreOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new CadreTodoListCommonValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // The ignoreinfo option holds JSON text, and JSON.parse gives a JSONObject, JSONArray or
        // plain value according to that text, so the reason travels as an untyped Object and its
        // shape is left to ignoreTodo.
        Object ignoreReason = JSON.parse(getOption().getVariableValue("ignoreinfo"));
        ServiceFactory.getService(CadreTodoListDomainServiceImpl.class).ignoreTodo(e.getDataEntities(), ignoreReason);
    }
}
