// Stand-in for the HR SDK's builder of person-model (hrpi) write parameters.
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class HrpiServiceOperateParam {

    public static DynamicObject getSaveDy(HRBaseServiceHelper helper, DynamicObject dataEntity) {
        DynamicObject saveDy = helper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dataEntity, saveDy);
        return saveDy;
    }
}
