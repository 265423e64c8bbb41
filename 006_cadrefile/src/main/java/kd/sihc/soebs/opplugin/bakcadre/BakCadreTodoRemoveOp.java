/*
 * Maps the selected to-do rows to person ids, looks up those persons' reserve cadre files, and
 * loads the exit type by id. It then removes those files through
 * BakCadreFileService.removeBakCadre, using the same appsituation and reason options as
 * BakCadreRemoveOp.
 */
package kd.sihc.soebs.opplugin.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.opplugin.validator.cadrefile.CadreTodoListCommonValidator;

/**
 * 后备干部待办退出（soebs_bakcadretodolist remove）：待办人员的后备干部档案退出，并完结其待办
 */
public class BakCadreTodoRemoveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new CadreTodoListCommonValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        OperateOption option = getOption();
        // One person id is taken per to-do row, so two rows for the same person give a repeated
        // id.
        List<Long> personIds = Arrays.stream(e.getDataEntities()).map(dy -> dy.getLong("person.id")).collect(Collectors.toList());
        List<Long> bakCadreIds = new ArrayList<>();
        // Only the values of the returned map are used, so a person with no file adds no id.
        BakCadreFileService.queryBakCadreFileByPerson(personIds).values().forEach(dy -> bakCadreIds.add(dy.getLong("id")));
        // Loaded by numeric id rather than deserialized; parseLong throws NumberFormatException
        // when exitTypeId is missing or not numeric.
        DynamicObject exitType = HRBaseServiceHelper.create("soebs_quittype").loadSingle(Long.parseLong(option.getVariableValue("exitTypeId")));
        BakCadreFileService.removeBakCadre(bakCadreIds, exitType, option.getVariableValue("appsituation"),
                option.getVariableValue("reason"));
    }
}
