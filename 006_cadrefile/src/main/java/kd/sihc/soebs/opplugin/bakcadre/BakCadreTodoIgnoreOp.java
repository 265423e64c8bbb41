/*
 * Adds the common to-do validator, then passes the selected to-do rows and the JSON-parsed reason
 * to BakCadreTodoListDomainService.ignoreTodo inside the transaction.
 */
package kd.sihc.soebs.opplugin.bakcadre;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreTodoListDomainService;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreTodoListCommonValidator;

/**
 * 后备干部待办一键忽略（soebs_bakcadretodolist ignore）
 */
public class BakCadreTodoIgnoreOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Registering the validator here applies the common to-do checks to this operation, before
        // the transaction step runs.
        e.addValidator(new CadreTodoListCommonValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // Parsed to an Object rather than a String, so the service receives whatever JSON type the
        // option holds.
        Object ignoreReason = JSON.parse(getOption().getVariableValue("reason"));
        BakCadreTodoListDomainService.getInstance().ignoreTodo(e.getDataEntities(), ignoreReason);
    }
}
