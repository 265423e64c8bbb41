/*
 * Validates records for the cadre quit status operation. Selected records are checked in one batch
 * by validateManageOrg, which returns a Boolean per record id. Each record fails with one fatal
 * error when its businessstatus is "-1" or its flag is false. The status check comes first and
 * short-circuits the scope check.
 */
package kd.sihc.soebs.opplugin.validator.cadrefile;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.opplugin.cadrefile.CadreFileCommonValidate;

/**
 * 干部离岗
 */
public class CadreQuitStatusValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // Base validator checks run before these.
        super.validate();
        // Fetched before the scope call; the stream below reads the same entities again for their
        // bill ids.
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // 校验管理范围是否在当前用户管理列表
        Map<Long, Boolean> result = CadreFileCommonValidate.validateManageOrg(Arrays.stream(this.getDataEntities()).map(
                ExtendedDataEntity::getBillPkId).collect(Collectors.toList()));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            long id = extendedDataEntity.getDataEntity().getLong("id");
            String status = extendedDataEntity.getDataEntity().getString("businessstatus");
            // "-1" is rejected outright, regardless of the scope result.
            if (HRStringUtils.equals(status, "-1")) {
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString(
                         "已不是您当前管理的在任干部。",
                        "CadreFileQuitPlugin_5", "sihc-soebs-opplugin"));
                // Keeps each record to a single error message.
                continue;
            }
            // Needs a map entry for every id; a missing one unboxes null and throws
            // NullPointerException.
            if (!result.get(id)) {
                // 已不是您当前管理的在任干部。
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString(
                        "已不是您当前管理的在任干部。",
                        "CadreFileQuitPlugin_5", "sihc-soebs-opplugin"));
            }
        }
    }
}
