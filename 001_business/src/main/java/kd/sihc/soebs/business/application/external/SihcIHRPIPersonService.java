/*
 * Calls hrpi IHRPIPersonService remotely. saveBatch passes the parameter map on as the single
 * argument. listEmpposorgrels fetches employment records person by person and merges them into one
 * list.
 */
package kd.sihc.soebs.business.application.external;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * hrpi 人员服务（IHRPIPersonService）的外部服务
 */
public class SihcIHRPIPersonService {
    private static final String HRPI = "hrpi";
    private static final String PERSON_SERVICE = "IHRPIPersonService";

    /**
     * 批量保存人员信息
     *
     * @param paramMap data、caller、mustAllSuccess、eventId
     * @return 保存结果，success 为是否成功
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> saveBatch(Map<String, Object> paramMap) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, PERSON_SERVICE, "saveBatch",
                new Object[]{paramMap});
    }

    /**
     * 查询人员的任职经历
     *
     * @param personIds 人员id
     * @return 全部人员的任职经历
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> listEmpposorgrels(List<Long> personIds) {
        List<Map<String, Object>> empposorgrels = new ArrayList<>(personIds.size());
        // This makes one remote call per person id, so cost grows with the list. Records keep the
        // order of the ids: for ids [7, 9], all of 7's rows come before 9's.
        for (Long personId : personIds) {
            List<Map<String, Object>> personEmpposorgrels = (List<Map<String, Object>>) HRMServiceHelper
                    .invokeHRMPService(HRPI, PERSON_SERVICE, "listEmpposorgrels", new Object[]{personId});
            // A person for whom the service returns null contributes nothing, rather than breaking
            // the merge.
            if (personEmpposorgrels != null) {
                empposorgrels.addAll(personEmpposorgrels);
            }
        }
        return empposorgrels;
    }
}
