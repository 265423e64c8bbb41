// Stand-in for the personnel-file service (hspm IHSPMService): employee files from hspm_ermanfile rows.
package standin.services.hspm;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class IHSPMService {

    private static final HRBaseServiceHelper ERMANFILE = new HRBaseServiceHelper("hspm_ermanfile");

    private IHSPMService() {
    }

    /** The files (person, employee, org, depemp ...) of the given assignments (depemp ids); empty when none. */
    public static Object getErmanFileByDepempId(Object[] params) {
        List<?> depempIds = (List<?>) params[0];
        return ERMANFILE.query(new QFilter[]{new QFilter("depemp", "in", depempIds)});
    }
}
