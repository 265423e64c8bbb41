/*
 * Adds an insert step to the parent's save with validation. After the parent's transaction step,
 * each entity goes in turn to the education-experience service, and the first failed result stops
 * the operation with that result's text as the message.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sihc.soebs.business.domain.service.infoclassify.IPereduexpinfoService;

/**
 * 档案教育经历弹窗（soebs_pereduexp_dg）新增保存 do_save：校验（PereduexpinfoValidator，见 PereduexpinfoSaveOp）通过后，
 * 经教育经历服务写入教育经历及其证件（hrpi_pereduexp / hrpi_pereduexpcert）
 */
public class PereduexpDialogSaveOp extends PereduexpinfoSaveOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // Runs HRDataBaseOp's transaction step, which PereduexpinfoSaveOp does not override,
        // before any insert.
        super.beginOperationTransaction(e);
        for (DynamicObject dataEntity : e.getDataEntities()) {
            HrpiServiceOperateResult result = IPereduexpinfoService.getInstance().insertPereduexpinfo(dataEntity);
            if (!result.isSuccess()) {
                throw new KDBizException(result.toString());
            }
        }
    }
}
