// Stand-in for the job service's version query (hrmp/hbjm IHBJMHisVerService): from hbjm_jobhr rows.
package standin.services.hbjm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Values;

public final class IHBJMHisVerService {

    private static final HRBaseServiceHelper JOB = new HRBaseServiceHelper("hbjm_jobhr");

    private IHBJMHisVerService() {
    }

    /**
     * The jobs (params[0], a list of job ids) as they are at a date (params[1]): {"code": 200, "data": [{"id", "number",
     * "name", "joblevelscmid", "jobgradescmid"}]}, a scheme id 0 when the job has none; unknown jobs are left out.
     */
    public static Object selectJobHisinfo(Object[] params) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Object jobId : (List<?>) params[0]) {
            DynamicObject job = JOB.loadSingle(jobId);
            if (job == null) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", Values.toLong(job.getPkValue()));
            info.put("number", job.getString("number"));
            info.put("name", job.getString("name"));
            info.put("joblevelscmid", Values.toLong(job.get("joblevelscm")));
            info.put("jobgradescmid", Values.toLong(job.get("jobgradescm")));
            data.add(info);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 200);
        result.put("data", data);
        return result;
    }
}
