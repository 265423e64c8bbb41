// Stand-in for the job service's job-class query (hrmp/hbjm IHBJMJobClassService): from hbjm_jobhr rows and their job class.
package standin.services.hbjm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Values;

public final class IHBJMJobClassService {

    private static final HRBaseServiceHelper JOB = new HRBaseServiceHelper("hbjm_jobhr");

    private IHBJMJobClassService() {
    }

    /**
     * The long name of the job class of each job (params[0], a list of job ids) at a date (params[1]): job id → the class's
     * long name ("longname", else its name); jobs without a class are left out.
     */
    public static Object getJobClassLongNameByJobAndBsed(Object[] params) {
        Map<Long, String> names = new LinkedHashMap<>();
        for (Object jobId : (List<?>) params[0]) {
            DynamicObject job = JOB.loadSingle(jobId);
            if (job == null || job.get("jobclass") == null) {
                continue;
            }
            String longName = job.getString("jobclass.longname");
            names.put(Values.toLong(jobId), longName != null ? longName : job.getString("jobclass.name"));
        }
        return names;
    }
}
