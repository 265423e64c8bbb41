/*
 * Computes a service length in years for each employee from the current-version administrative
 * relation records, and can write the result back onto relation records.
 * calcAndSetEmpentrelContinuation calls calcEmpentrelContinuation with judgeTime "0". If
 * persistFlag is set, it then copies each result onto the dyArr records whose serviceagescheme is
 * "2". The calculation turns each input's employee.mid into current employee ids and loads those
 * employees' current relation records. It groups the records by mid, sorts each group newest
 * first, and adds up year spans until an earlier record whose scheme is not "2" stops it. The year
 * spans come from the calcServiceLength overloads, which delegate to BusinessUtils.calcYearsDiff.
 */
package kd.sihc.soebs.business.cadre.file.handler;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

/**
 * @desc 计算并回写进入本单位年限（从行政关系表获取）
 *
 *
 */
public class CalServiceLengthHandler {

    private static final Log LOGGER = LogFactory.getLog(CalServiceLengthHandler.class);

    /**
     * Query helpers bound to the relation entity and the employee entity, shared by every call of
     * the two private query methods.
     */
    private static final HRBaseServiceHelper EMPENTREL_HELPER = new HRBaseServiceHelper("hrpi_empentrel");
    private static final HRBaseServiceHelper EMPLOYEE_HELPER = new HRBaseServiceHelper("hrpi_employee");

    /**
     * 将计算值并回写到行政关系表中进入本单位年限字段
     *
     * @param continuationDys    需计算的数据
     * @param persistFlag        是否回写行政关系表数据的servicelength字段
     * @param calFirstAdjTime    是否计算首个经历调整时间
     * @param dyArr              行政关系表的数据
     */
    public static Map<Long, BigDecimal> calcAndSetEmpentrelContinuation(List<DynamicObject> continuationDys, boolean persistFlag, String calFirstAdjTime, DynamicObject[] dyArr) {

        // judgeTime "0" turns off the start-date filter, so no relation record is skipped for
        // starting after the input row.
        Map<Long, BigDecimal> totalServiceLengthMap = calcEmpentrelContinuation(continuationDys, calFirstAdjTime, "0");
        // This only sets values on the in-memory objects in dyArr; nothing here saves them.
        if (persistFlag) {
            setRefValueToDyArr(dyArr, totalServiceLengthMap);
        }
        return totalServiceLengthMap;
    }

    /**
     * 计算行政关系记录的服务年限
     *
     * @param continuationDys     需计算的数据
     * @param calFirstAdjTime     是否计算首个经历调整时间
     * @return 人员mid, 服务年限
     */
    public static Map<Long, BigDecimal> calcEmpentrelContinuation(List<DynamicObject> continuationDys, String calFirstAdjTime, String judgeTime){
        Map<Long, BigDecimal> totalServiceLengthMap = new HashMap<>(16);
        // An empty input gives an empty map, so callers always get a map and never null.
        if (continuationDys.size() == 0) {
            return totalServiceLengthMap;
        }
        // A mid of 0 means the row has no employee reference, so it is left out of the employee
        // lookup.
        Set<Long> empMid = continuationDys.stream()
                                          .filter(conDy -> conDy.getLong("employee.mid") != 0)
                                          .map(conDy -> conDy.getLong("employee.mid"))
                                          .collect(Collectors.toSet());
        DynamicObject[] empMidDys = queryEmployeeByMid(empMid);
        // Without matching mids or current employees there is nothing to compute, so no mid gets
        // an entry.
        if (empMid.size() == 0 || HRArrayUtils.isEmpty(empMidDys)) {
            return totalServiceLengthMap;
        }
        // 查询人员的行政关系记录
        Set<Long> empIds = Arrays.stream(empMidDys).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        // Relation records are filtered by employee id, but grouped below by employee.mid so that
        // they line up with the input rows.
        DynamicObject[] oldEmpentrelDys = queryEmpentrelByEmpId(empIds);

        if (HRArrayUtils.isEmpty(oldEmpentrelDys)) {
            return totalServiceLengthMap;
        }

        // 根据人员mid分组，以便回写
        Map<Long, List<DynamicObject>> midEmpentrelMap = Arrays.stream(oldEmpentrelDys).collect(Collectors.groupingBy(conDy -> conDy.getLong("employee.mid")));

        for (DynamicObject conDy : continuationDys) {
            // lastId identifies the relation record that stands for this input row itself, and the
            // inner loop treats that record differently.
            long lastId = conDy.getLong("boid");
            long mid = conDy.getLong("employee.mid");
            // sData is only read when judgeTime is "1".
            Date sData = conDy.getDate("startdate");
            List<DynamicObject> oldEmpentrelTmpDys = midEmpentrelMap.get(mid);
            if (oldEmpentrelTmpDys == null || oldEmpentrelTmpDys.size() == 0) {
                // 没有满足条件的服务年限
                continue;
            }
            // 按开始日期降序排列
            oldEmpentrelTmpDys.sort(CalServiceLengthHandler::compare);
            BigDecimal lastServiceLength = new BigDecimal(0);
            // 从最新的记录开始计算
            for (DynamicObject oldEmpentrelDy : oldEmpentrelTmpDys) {

                Date startDate = oldEmpentrelDy.getDate("startdate");
                // With judgeTime "1", any record that starts after the input row's start date adds
                // nothing, and the loop moves on to older records.
                if ("1".equals(judgeTime) && sData.before(startDate)) {
                    // 不累加
                    continue;
                }

                long oldId = oldEmpentrelDy.getLong("boid");
                BigDecimal adjustLength = oldEmpentrelDy.getBigDecimal("adjustlength");
                // For the input row's own record, the span runs to the current time unless its
                // labrelstatusprd id is 1020; in that case the record's own enddate is used.
                if (lastId == oldId) {
                    Date endDate = new Date();
                    long statusPro = oldEmpentrelDy.getLong("labrelstatusprd.id");
                    if (statusPro == 1020L) {
                        endDate = oldEmpentrelDy.getDate("enddate");
                    }
                    // 是否计算经历调整
                    if ("1".equals(calFirstAdjTime)) {
                        lastServiceLength = lastServiceLength.add(
                                calcServiceLength(startDate, endDate, adjustLength, null));
                    } else {
                        lastServiceLength = lastServiceLength.add(
                                calcServiceLength(startDate,endDate, null));
                    }
                } else {
                    Date endDate = oldEmpentrelDy.getDate("enddate");
                    // An older record without both dates is skipped and does not stop the
                    // accumulation.
                    if (startDate == null || endDate == null) {
                        continue;
                    }
                    lastServiceLength = lastServiceLength.add(
                            calcServiceLength(startDate, endDate, adjustLength, null));
                    // 服务年限方案不为2时，不再继续累加更早的记录
                    String serviceAgeScheme = oldEmpentrelDy.getString("serviceagescheme");
                    // Example, newest first: A matches boid, B has scheme "2", C has scheme "1", D
                    // is older still; the total is A+B+C and D is never reached.
                    if (!"2".equals(serviceAgeScheme)) {
                        break;
                    }
                }
            }
            // Every mid that reaches this point gets an entry, possibly zero; a repeated mid
            // overwrites the earlier total.
            totalServiceLengthMap.put(mid, lastServiceLength);
        }
        return totalServiceLengthMap;
    }

    /**
     * Orders by startdate descending, newer first; it never returns 0, and a null startdate
     * throws.
     */
    private static int compare(DynamicObject dynamicObject, DynamicObject dynamicObject1) {
        return dynamicObject.getDate("startdate").after(dynamicObject1.getDate("startdate")) ? -1 : 1;
    }


    /**
     * Applies setToDy to each record, and each record looks up its own mid in the totals.
     */
    private static void setRefValueToDyArr(DynamicObject[] dyArray, Map<Long, BigDecimal> totalServiceLengthMap) {
        for (DynamicObject dynamicObject : dyArray) {
            setToDy(totalServiceLengthMap, dynamicObject);
        }
    }

    private static void setToDy(Map<Long, BigDecimal> totalServiceLengthMap, DynamicObject dynamicObject) {
        // Only records on scheme "2" take the computed value; any other record keeps its current
        // servicelength.
        String serviceAgeScheme = dynamicObject.getString("serviceagescheme");
        if (!"2".equals(serviceAgeScheme)) {
            return;
        }
        long mid = dynamicObject.getLong("employee.mid");
        BigDecimal serviceLength = totalServiceLengthMap.get(mid);
        // A record whose mid got no total is left unchanged instead of being set to null.
        if (serviceLength != null) {
            dynamicObject.set("servicelength", serviceLength);
        }
    }

    /**
     * Span plus adjustment, for example 3.5 years plus an adjustment of 0.5 gives 4.0. endDate is
     * passed first to calcYearsDiff. When dynamicObject is non-null, the result is also written to
     * its servicelength.
     */
    public static BigDecimal calcServiceLength(Date startdate, Date endDate, BigDecimal adjustlength, DynamicObject dynamicObject) {
        // 任职年限=（结束时间-开始时间）+调整量
        BigDecimal years = CalServiceLengthHandler.calcYearsDiff(endDate, startdate);
        BigDecimal serviceLength = years.add(adjustlength);
        if (dynamicObject != null) {
            dynamicObject.set("servicelength", serviceLength);
        }
        return serviceLength;
    }

    /**
     * Same as the other overload, but with no adjustment added.
     */
    public static BigDecimal calcServiceLength(Date startdate, Date endDate, DynamicObject dynamicObject) {
        BigDecimal serviceLength = CalServiceLengthHandler.calcYearsDiff(endDate, startdate);
        if (dynamicObject != null) {
            dynamicObject.set("servicelength", serviceLength);
        }
        return serviceLength;
    }

    /**
     *
     * @param empIds 人员id
     * @return HRPI_empentrel dys
     */
    private static DynamicObject[] queryEmpentrelByEmpId(Set<Long> empIds){
        // Only current versions are loaded, so the history is the chain of current relation
        // records per employee and not older versions of one record.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter midFilter = new QFilter("employee", "in", empIds);
        return EMPENTREL_HELPER.query("id,boid,person,entservicelen,employee.mid,servicelength,adjustlength,startdate,enddate,iscurrentversion," +
                "serviceagescheme,boid,labrelstatusprd", new QFilter[]{qFilter, midFilter});
    }
    /**
     *
     * @param empMid 人员mid
     * @return HRPI_employee dys
     */
    private static DynamicObject[] queryEmployeeByMid (Set<Long> empMid) {
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        // Resolves mids to the ids of current employee versions; the relation query filters on
        // these ids.
        QFilter midFilter = new QFilter("mid", "in", empMid);
        return EMPLOYEE_HELPER.query("id,mid", new QFilter[]{qFilter, midFilter});
    }

    /**
     *  计算两个日期之间的时间差
     * @param dateO 日期 O
     * @param dateT 日期 T
     * @return 相差年数
     */
    @Deprecated
    public static BigDecimal calcYearsDiff(final Date dateO, final Date dateT)  {
        // Kept as a thin pass-through, so every span calculation in this class uses the shared
        // helper.
        return BusinessUtils.calcYearsDiff(dateO, dateT);
    }

}
