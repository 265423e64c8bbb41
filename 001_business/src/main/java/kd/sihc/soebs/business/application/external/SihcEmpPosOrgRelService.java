/*
 * Loads the effective primary employment records in hrpi_empposorgrel for a batch of employees,
 * through a lazily created shared instance.
 */
package kd.sihc.soebs.business.application.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 员工任职经历（hrpi_empposorgrel）查询服务
 */
public class SihcEmpPosOrgRelService {
    private static final HRBaseServiceHelper EMPPOSORGREL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs once even under concurrent calls.
     */
    private static class Instance {
        private static final SihcEmpPosOrgRelService INSTANCE = new SihcEmpPosOrgRelService();
    }

    public static SihcEmpPosOrgRelService getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * 查询员工生效中的主任职
     *
     * @param employeeIds 员工id
     * @return 主任职
     */
    public DynamicObject[] queryMainPosByEmployee(List<Object> employeeIds) {
        // All five filters are combined with AND. A row must match one of the ids, be primary,
        // have business status 1, and be the current, active version.
        QFilter employeeFilter = new QFilter("employee", QCP.in, employeeIds);
        QFilter primaryFilter = new QFilter("isprimary", QCP.equals, "1");
        QFilter businessStatusFilter = new QFilter("businessstatus", QCP.equals, "1");
        QFilter currentVersionFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, "1");
        return EMPPOSORGREL_HELPER.loadDynamicObjectArray(new QFilter[]{employeeFilter, primaryFilter,
                businessStatusFilter, currentVersionFilter, dataStatusFilter});
    }
}
