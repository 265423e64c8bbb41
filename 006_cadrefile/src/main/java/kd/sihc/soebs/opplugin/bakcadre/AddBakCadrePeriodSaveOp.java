/*
 * Runs inside the save transaction. It reads the period id and the file id from the operation
 * options once, then converts each data entity into a period object and creates it.
 */
package kd.sihc.soebs.opplugin.bakcadre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;

/**
 * 后备干部期间新增/修改保存（soebs_addbakcadreperiod save）：表单数据转为后备干部期间（soecs_bakcadreperiod）写入，
 * 修改时（option 的 id）为该期间新增版本；后备干部档案为 option 的 bakFileId
 */
public class AddBakCadrePeriodSaveOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // When id decodes to null, boid is left unset below, so each period is created without
        // linking to an existing one.
        Long id = SerializationUtils.fromJsonString(getOption().getVariableValue("id"), Long.class);
        // Long.valueOf throws NumberFormatException when bakFileId is missing or not numeric,
        // which fails the whole operation before any period is created.
        DynamicObject backFile = new HRBaseServiceHelper("soebs_bakcadrefile")
                .loadSingle(Long.valueOf(getOption().getVariableValue("bakFileId")));
        for (DynamicObject dataEntity : e.getDataEntities()) {
            DynamicObject peroid = BakCadrePeroidService.transfromDfModel2Model(backFile, dataEntity);
            // The same id is applied to every entity, so when several entities are saved together
            // all of them share one boid.
            if (id != null) {
                peroid.set("boid", id);
            }
            BakCadrePeroidService.createBakCadrePeroid(peroid);
        }
    }
}
