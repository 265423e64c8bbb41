/*
 * Fetches personnel files from hspm IHSPMService for a list of depemp ids in one remote call.
 */
package kd.sihc.soebs.business.application.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * hspm 人员档案服务（IHSPMService）的外部服务
 */
public class SihcIHSPMService {

    /**
     * 根据组织人事（hrpi_depemp）id 查询人员档案
     *
     * @param depEmpIds 组织人事id
     * @return 人员档案
     */
    public DynamicObject[] getErmanFileByDepEmpId(List<Long> depEmpIds) {
        // The whole list travels as a single argument, and the reply is cast directly to a
        // DynamicObject array.
        return (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getErmanFileByDepempId",
                new Object[]{depEmpIds});
    }
}
