/*
 * Hands cadre files on from the cadre to-do list to other managing organizations. The common to-do
 * validator is registered for the operation, and in its transaction the entities and a pid-to-org
 * map read from the operation option are passed to the to-do domain service.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreTodoListDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreTodoListCommonValidator;

/**
 * 干部待办转交干部档案（soebs_cadretodolist dotransmit）
 */
public class CadreTodoTransmitOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new CadreTodoListCommonValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 干部pid -> 目标管理组织ID
        Map<Long, Long> newManageOrg = JSON.parseObject(getOption().getVariableValue("CadreFileInfo"),
                new TypeReference<Map<Long, Long>>() { });
        // fastjson turns the JSON object's string keys and values into Long, so {"1001":2002}
        // gives 1001L mapped to 2002L; text that is not such an object throws while parsing,
        // before the service is called, and null text gives a null map.
        ServiceFactory.getService(CadreTodoListDomainServiceImpl.class).transmitCadreFile(e.getDataEntities(), newManageOrg);
    }
}
