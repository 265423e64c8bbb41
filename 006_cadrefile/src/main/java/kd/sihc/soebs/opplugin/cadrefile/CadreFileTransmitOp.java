/*
 * After CadreFileTransmitValidator runs, decodes a JSON map from cadre file id to new managing
 * organization id and passes it with the selected entities to transmitCadreFile in the
 * transaction.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreFileTransmitValidator;

/**
 * 干部档案转交（soebs_cadrefile dotransmit）
 */
public class CadreFileTransmitOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Registered here so the transmit checks run before the transaction step.
        e.addValidator(new CadreFileTransmitValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 干部档案pid -> 新管理组织ID
        Map<Long, Long> newManageOrg = JSON.parseObject(getOption().getVariableValue("newManageOrg"),
                new TypeReference<Map<Long, Long>>() { });
        // The anonymous TypeReference keeps the generic types, so JSON object keys, which are
        // strings, are decoded as Long keys and values as Long ids before reaching the domain
        // service.
        ServiceFactory.getService(CadreFileDomainServiceImpl.class).transmitCadreFile(e.getDataEntities(), newManageOrg);
    }
}
