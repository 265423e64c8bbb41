/*
 * Restricts cadre to-do list operations to entries whose operatestatus is exactly "1". Every other
 * entry gets a fatal error, which stops the operation for that record.
 */
package kd.sihc.soebs.opplugin.validator.cadrefile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.common.enums.CadreTodoListOperateStatus;

/**
 *  干部待办通用校验器
 */
public class CadreTodoListCommonValidator extends HRDataBaseValidator{

    @Override
    public void validate() {
        // Base checks run first.
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String operateStatus = dataEntity.getString("operatestatus");
            // Any status other than exactly "1" is rejected, including an empty or missing one.
            if (!HRStringUtils.equals(operateStatus, "1")) {
                // 仅允许操作待处理的数据。
                this.addFatalErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                        "仅允许操作待处理的数据。", "CadreTodoListIgnore_0", "sihc-soebs-opplugin"),
                        CadreTodoListOperateStatus.getNameByCode(operateStatus)));
            }
        }
    }
}
