// Stand-in for the person sync service (hrmp/hrpi IHRPIPersonSyncService): rows of a person entity that pass a filter.
package standin.services.hrpi;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class IHRPIPersonSyncService {

    private IHRPIPersonSyncService() {
    }

    /** The rows of entity params[2] (e.g. hrpi_preworkexp) passing filter params[1], fields params[0] selected. */
    public static Object listFieldsFilterInfo(Object[] params) {
        return new HRBaseServiceHelper((String) params[2]).query((String) params[0], new QFilter[]{(QFilter) params[1]});
    }
}
