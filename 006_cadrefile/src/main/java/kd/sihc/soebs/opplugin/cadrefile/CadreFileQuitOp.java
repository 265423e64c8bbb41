/*
 * Marks cadre files as quit inside the transaction, after two validators. It builds one snapshot
 * per file from a JSON option keyed by that file's primary key and creates all the snapshots. It
 * then sets businessstatus to "-1" on each entity and calls doQuitCadreFile. Because snapshots are
 * created before the status change, they receive the entities with their previous status.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreQuitFinishValidator;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreQuitStatusValidator;

/**
 * 干部离岗（soebs_cadrefile doquit）
 */
public class CadreFileQuitOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Both validators are registered here and run before beginOperationTransaction.
        e.addValidator(new CadreQuitStatusValidator());
        e.addValidator(new CadreQuitFinishValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // 离岗快照：key 干部档案ID，value 离岗类别、离岗原因（页面按干部档案ID传入）
        Map<Long, CadreFileSnapBO> snapBOMap = new HashMap<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            // Each entity's option is looked up by its primary key as text. For example, pk 123
            // reads option "123", which must hold detailquittype and detailquitreason.
            JSONObject quitInfo = JSON.parseObject(getOption().getVariableValue(String.valueOf(dataEntity.getPkValue())));
            CadreFileSnapBO snapBO = new CadreFileSnapBO();
            snapBO.setCreateSource("2");
            snapBO.setQuitTypeId(quitInfo.getLong("detailquittype"));
            snapBO.setQuitReason(quitInfo.getString("detailquitreason"));
            snapBOMap.put(dataEntity.getLong("id"), snapBO);
        }
        // Snapshot creation must come before the status loop below, or the snapshots would see
        // businessstatus already set to "-1".
        ServiceFactory.getService(CadreFileApplicationService.class).createCadreFileSnap(Arrays.asList(dataEntities), snapBOMap);
        for (DynamicObject dataEntity : dataEntities) {
            // Set in memory only; doQuitCadreFile receives these updated entities.
            dataEntity.set("businessstatus", "-1");
        }
        ServiceFactory.getService(CadreFileDomainServiceImpl.class).doQuitCadreFile(dataEntities);
    }
}
