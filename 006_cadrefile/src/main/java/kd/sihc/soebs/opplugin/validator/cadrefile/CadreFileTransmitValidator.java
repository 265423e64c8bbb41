/*
 * Checks each cadre file record before the transmit operation. It first asks
 * CadreFileCommonValidate.validateManageOrg for a map from record id to a Boolean in a single
 * batch call. Each record then gets a fatal error if its businessstatus is "-1" or if its map
 * entry is false. The same message is used for both cases.
 */
package kd.sihc.soebs.opplugin.validator.cadrefile;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileConstants;
import kd.sihc.soebs.opplugin.cadrefile.CadreFileCommonValidate;

/**
 * 干部传递校验器
 */
public class CadreFileTransmitValidator extends HRDataBaseValidator implements CadreFileConstants {

    @Override
    public void validate() {
        // Runs the base validator's checks before the cadre-specific ones.
        super.validate();
        //校验管理范围是否在当前用户管理列表
        Map<Long, Boolean> result = CadreFileCommonValidate.validateManageOrg(Arrays.stream(this.getDataEntities()).map(
                ExtendedDataEntity::getBillPkId).collect(Collectors.toList()));
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            long id = dataEntity.getLong("id");
            // A status of "-1" is rejected at once, without consulting the scope map.
            if (HRStringUtils.equals(dataEntity.getString("businessstatus"), "-1")) {
                // 已不是您当前管理的在任干部。
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("已不是您当前管理的在任干部。",
                        "CadreFileTransmitOp_1", "sihc-soebs-opplugin"));
                // Skips the scope check, so a record with status "-1" gets exactly one error
                // rather than the same message twice.
                continue;
            }
            // The map is built from bill primary keys but read with the "id" field, so it must
            // hold an entry for every id. A missing key returns null, and unboxing that null
            // throws NullPointerException.
            if (!result.get(id)) {
                // 已不是您当前管理的在任干部。
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("已不是您当前管理的在任干部。",
                        "CadreFileTransmitOp_1", "sihc-soebs-opplugin"));
            }
        }
    }

    /**
     * Loads the original rows of soebs_cadrefile for the given ids, reading only manageorg, id and
     * businessstatus, with one "in" filter query.
     */
    private DynamicObject[] getOldDOArr(List<Object> idList) {
        QFilter qFilter = new QFilter("id", "in", idList);
        String selectProperties = String.join(",", "manageorg", "id", "businessstatus");
        return HRBaseServiceHelper.create("soebs_cadrefile").queryOriginalArray(selectProperties, qFilter.toArray());
    }
}
