/*
 * Collects the ids of the selected reserve cadre files and passes them, together with the
 * deserialized exit type and two text options, to BakCadreFileService.removeBakCadre in a single
 * call inside the transaction.
 */
package kd.sihc.soebs.opplugin.bakcadre;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;

/**
 * 后备干部档案退出（soebs_bakcadrefile deletebakcadre）
 */
public class BakCadreRemoveOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        OperateOption option = getOption();
        // Ids are taken in the order of the data entities.
        List<Long> bakCadreIds = Arrays.stream(e.getDataEntities()).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        // The exit type arrives as a Base64-serialized DynamicObject, unlike BakCadreTodoRemoveOp,
        // which loads it by id.
        DynamicObject exitType = SerializationUtils.deSerializeFromBase64(option.getVariableValue("exittype"));
        BakCadreFileService.removeBakCadre(bakCadreIds, exitType, option.getVariableValue("appsituation"),
                option.getVariableValue("reason"));
    }
}
