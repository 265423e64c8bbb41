// Stand-in for the job service's level and grade ranges (hrmp/hbjm IHBJMJobLevelGradeService): from hbjm_jobhr rows
// and the levels (hbjm_joblevelhr) and grades (hbjm_jobgradehr) of their schemes.
package standin.services.hbjm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Values;

public final class IHBJMJobLevelGradeService {

    private static final HRBaseServiceHelper JOB = new HRBaseServiceHelper("hbjm_jobhr");

    private IHBJMJobLevelGradeService() {
    }

    /**
     * The levels a job allows (params[0], a list of job ids; params[1] the date): {"code": 200, "data": [{"jobId",
     * "jobLevelRange": [{"jobLevelId"}]}]}, the levels of the job's level scheme (joblevelscm) whose joblevelseq lies
     * between those of the job's lowest (lowjoblevel) and highest (highjoblevel) level.
     */
    public static Object getJobLevelRangeByJobId(Object[] params) {
        return ranges((List<?>) params[0], "hbjm_joblevelhr", "joblevel", "jobLevelRange", "jobLevelId");
    }

    /** The grades a job allows, as getJobLevelRangeByJobId with hbjm_jobgradehr, jobgradescm, low/highjobgrade, jobgradeseq. */
    public static Object getJobGradeRangeByJobId(Object[] params) {
        return ranges((List<?>) params[0], "hbjm_jobgradehr", "jobgrade", "jobGradeRange", "jobGradeId");
    }

    private static Map<String, Object> ranges(List<?> jobIds, String entity, String kind, String rangeKey, String idKey) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Object jobId : jobIds) {
            DynamicObject job = JOB.loadSingle(jobId);
            if (job == null) {
                continue;
            }
            long low = Values.toLong(job.get("low" + kind + "." + kind + "seq"));
            long high = job.get("high" + kind) == null ? Long.MAX_VALUE : Values.toLong(job.get("high" + kind + "." + kind + "seq"));
            List<Map<String, Object>> range = new ArrayList<>();
            for (DynamicObject level : new HRBaseServiceHelper(entity).query(new QFilter[]{
                    new QFilter(kind + "scm", "=", Values.toLong(job.get(kind + "scm")))}, kind + "seq")) {
                long seq = Values.toLong(level.get(kind + "seq"));
                if (seq >= low && seq <= high) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put(idKey, Values.toLong(level.getPkValue()));
                    range.add(item);
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("jobId", Values.toLong(jobId));
            item.put(rangeKey, range);
            data.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 200);
        result.put("data", data);
        return result;
    }
}
