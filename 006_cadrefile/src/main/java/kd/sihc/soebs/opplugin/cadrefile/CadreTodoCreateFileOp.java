/*
 * Operation plug-in for the cadre to-do list: it registers the common to-do validator, then passes
 * the operation's data entities to the to-do domain service to create cadre files.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreTodoListDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreTodoListCommonValidator;

/**
 * 干部待办创建干部档案（soebs_cadretodolist createfile）
 */
public class CadreTodoCreateFileOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new CadreTodoListCommonValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // Gets the service from ServiceFactory by its implementation class and passes it all of
        // the operation's data entities in one call.
        ServiceFactory.getService(CadreTodoListDomainServiceImpl.class).createCadreFile(e.getDataEntities());
    }
}
