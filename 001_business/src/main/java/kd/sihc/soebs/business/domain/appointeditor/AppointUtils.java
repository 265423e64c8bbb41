/*
 * Builds resume lines from experience records whose times are "yyyy.MM" strings, with "2999.12"
 * marking an open end. generateHandleList cuts the primary records (type "1010") into periods
 * bounded by their distinct times. It attaches part-time records (type "1020") and education
 * records that start inside each period, and removes every record it attaches from the caller's
 * lists. toRepeat keeps the education records that start inside no period, and generateHandleStr
 * renders each period as one text line. The get*His methods look up a historical name for a boid
 * at a "yyyy-MM-dd" date through InvokeHandler service calls, returning "" when the input is blank
 * or no name is found.
 */
package kd.sihc.soebs.business.domain.appointeditor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.constants.appointeditor.Experience;
import kd.sihc.soebs.common.constants.appointeditor.InvokeHandler;
import kd.sihc.soebs.common.constants.appointeditor.InvokeParam;

public class AppointUtils {

    private static final Log LOG = LogFactory.getLog(AppointUtils.class);

    /**
     * Each descriptor below is passed to InvokeHandler.invokeService by the matching get*His
     * method; the four arguments are kept exactly as the remote call expects them.
     */
    private static final InvokeParam INVOKE_PARAM_ADMIN_ORG =
        new InvokeParam("hrmp", "haos", "IHAOSBatchAdminOrgInfoQueryService", "adminOrgInfoQuery");

    private static final InvokeParam INVOKE_PARAM_POSITION =
        new InvokeParam("hrmp", "hbpm", "IPositionService", "queryPositionHis");

    private static final InvokeParam INVOKE_PARAM_JOB =
        new InvokeParam("hrmp", "hbjm", "IHBJMHisVerService", "selectJobHisinfo");

    private static final InvokeParam INVOKE_PARAM_STAND_POSITION =
        new InvokeParam("hrmp", "hbpm", "IStandardPositionQueryService", "queryStandardPosition");

    /**
     * 按时间点分割任职经历，并归并兼职与学历信息
     * @param empList 任职经历
     * @param eduList 学历经历
     * @return 处理好的简历经历
     */
    public static List<Experience> generateHandleList(final List<Experience> empList, final List<Experience> eduList) {

        // 获取简历经历的时间点集合并排序
        List<String> timeList = new ArrayList<>(empList.size());
        // Collects the distinct start and end times of primary records only; part-time and
        // education records never create period boundaries.
        for (Experience emp : empList) {
            if (emp.getExpType().equals("1010")) {
                String startTime = emp.getStartDateTime();
                String endTime = emp.getEndDateTime();
                if (!timeList.contains(startTime)) {
                    timeList.add(startTime);
                }
                if (!timeList.contains(endTime)) {
                    timeList.add(endTime);
                }
                // A primary record that starts and ends in the same month adds a second copy of
                // that time, at most one. For example, 2010.01–2010.01 gives [2010.01, 2010.01],
                // which later yields a zero-length period 2010.01–2010.01.
                if (startTime.equals(endTime) && Collections.frequency(timeList, endTime) < 2) {
                    timeList.add(endTime);
                }
            }
        }
        // Plain string sorting matches chronological order only for fixed-width values such as
        // "2010.03".
        timeList = timeList.stream().sorted().collect(Collectors.toList());

        List<Experience> handleList = new ArrayList<>(timeList.size());
        // Each adjacent pair of times forms one candidate period. For example, times 2010.01,
        // 2012.06 and 2015.03 give 2010.01–2012.06 and 2012.06–2015.03; the last time has no
        // successor.
        for (int index = 0; index < timeList.size(); index++) {
            if (index < timeList.size() - 1) {
                Experience experience = new Experience();
                String start = timeList.get(index);
                String end = timeList.get(index + 1);
                for (Experience emp : empList) {
                    Map<String, Map<String, String>> appoint = experience.getAppointExp();
                    // A primary record covers the period when it starts no later than the period
                    // start and ends no earlier than the period end. All covering records merge
                    // into appointExp as company → department → positions joined with '、'.
                    if (emp.getExpType().equals("1010")
                        && compareTime(emp.getStartDateTime(), start, "noafter")
                        && compareTime(emp.getEndDateTime(), end, "nobefore")) {

                        // Start and end are set only when some primary record covers the period,
                        // and appointExp is set in the same step. The check below therefore drops
                        // periods that no appointment covers.
                        experience.setStartDateTime(start);
                        experience.setEndDateTime(end);
                        if (appoint != null) {
                            Map<String, String> subAppoint = appoint.get(emp.getCompany());
                            if (subAppoint != null) {
                                String position = subAppoint.get(emp.getDepartment());
                                if (position != null) {
                                    position = position + '、' + emp.getSinExperience();
                                } else {
                                    position = emp.getSinExperience();
                                }
                                subAppoint.put(emp.getDepartment(), position);
                            } else {
                                subAppoint = new HashMap<>(1);
                                subAppoint.put(emp.getDepartment(), emp.getSinExperience());
                            }
                            appoint.put(emp.getCompany(), subAppoint);
                        } else {
                            appoint = new HashMap<>(1);
                            Map<String, String> subMap = new HashMap<>(1);
                            subMap.put(emp.getDepartment(), emp.getSinExperience());
                            appoint.put(emp.getCompany(), subMap);
                        }
                        experience.setAppointExp(appoint);
                    }
                }

                if (!HRStringUtils.isEmpty(experience.getStartDateTime())) {
                    List<Experience> recordEmp = new ArrayList<>(empList.size());
                    for (Experience emp : empList) {
                        Map<String, Map<String, String>> appoint = experience.getAppointExp();
                        // Part-time records qualify when their start falls inside the period, with
                        // both bounds inclusive. A record starting exactly on the shared boundary
                        // therefore matches both the period ending there and the next one.
                        if (emp.getExpType().equals("1020")
                            && compareTime(emp.getStartDateTime(), start, "nobefore")
                            && compareTime(emp.getStartDateTime(), end, "noafter")) {
                            // If the record exactly spans the next period and its company and
                            // department already hold a position in this period, it is skipped. It
                            // is not recorded, so it stays in empList for the next period. For
                            // example, with times a, b, c, a part-time record b–c is passed over
                            // in period a–b and merged in period b–c.
                            if (index + 2 < timeList.size()) {
                                String nextStart = timeList.get(index + 1);
                                String nextEnd = timeList.get(index + 2);
                                if (compareTime(emp.getStartDateTime(), nextStart, "equals")
                                    && compareTime(emp.getEndDateTime(), nextEnd, "equals")) {
                                    if (appoint != null) {
                                        Map<String, String> subAppoint = appoint.get(emp.getCompany());
                                        if (subAppoint != null) {
                                            String position = subAppoint.get(emp.getDepartment());
                                            if (position != null) {
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }

                            // A part-time record that exactly spans this period, in a company and
                            // department already held here, is appended to the main position text
                            // with the "（兼）" suffix and consumed, instead of going into the
                            // parenthetical part-time section.
                            if (compareTime(emp.getStartDateTime(), start, "equals")
                                && compareTime(emp.getEndDateTime(), end, "equals")
                                && appoint != null) {
                                Map<String, String> subAppoint = appoint.get(emp.getCompany());
                                if (subAppoint != null) {
                                    String position = subAppoint.get(emp.getDepartment());
                                    if (position != null) {
                                        position = position + '、' + emp.getSinExperience() + ResManager
                                            .loadKDString("（兼）", "AppointUtils_0", "sihc-soebs-business", new Object[0]);
                                        subAppoint.put(emp.getDepartment(), position);
                                        appoint.put(emp.getCompany(), subAppoint);
                                        experience.setAppointExp(appoint);
                                        recordEmp.add(emp);
                                        continue;
                                    }
                                }
                            }

                            // All other qualifying part-time records are grouped by their own
                            // "start--end" text and then by company plus department, with
                            // positions joined by '、'.
                            Map<String, Map<String, String>> partExp = experience.getPartAppointExp();
                            String part = emp.getSinExperience();
                            String endTime = emp.getEndDateTime();
                            // An open end is shown as nine spaces, so "2018.03--2999.12" becomes
                            // "2018.03--" followed by blanks.
                            if (HRStringUtils.equals(endTime, "2999.12")) {
                                endTime = "         ";
                            }
                            String partTime = emp.getStartDateTime() + "--" + endTime;
                            String partComDep = emp.getCompany() + emp.getDepartment();
                            if (partExp != null) {
                                Map<String, String> subPartExp = partExp.get(partTime);
                                if (subPartExp != null) {
                                    String position = subPartExp.get(partComDep);
                                    if (position != null) {
                                        position = position + '、' + part;
                                    } else {
                                        position = part;
                                    }
                                    subPartExp.put(partComDep, position);
                                } else {
                                    subPartExp = new HashMap<>(1);
                                    subPartExp.put(partComDep, part);
                                }
                                partExp.put(partTime, subPartExp);
                            } else {
                                partExp = new HashMap<>(1);
                                Map<String, String> subPartMap = new HashMap<>(1);
                                subPartMap.put(partComDep, part);
                                partExp.put(partTime, subPartMap);
                            }
                            experience.setPartAppointExp(partExp);
                            recordEmp.add(emp);

                        }
                    }

                    List<Experience> recordEdu = new ArrayList<>(eduList.size());
                    for (Experience edu : eduList) {
                        // Education records whose start lies inside the period, bounds inclusive,
                        // are attached to it.
                        if (compareTime(edu.getStartDateTime(), start, "nobefore")
                            && compareTime(edu.getStartDateTime(), end, "noafter")) {
                            List<String> eduExp = edu.getEduExp();
                            String exp = edu.getSinExperience();
                            // Only the text before the first '+' is kept; for example, "A+B"
                            // becomes "A", and text without '+' is kept whole.
                            int ind = exp.indexOf('+');
                            if (ind >= 0) {
                                exp = exp.substring(0, ind);
                            }
                            if (eduExp == null) {
                                eduExp = new ArrayList<>(1);
                            }
                            eduExp.add(exp);
                            experience.setEduExp(eduExp);
                            recordEdu.add(edu);
                        }
                    }

                    // Attached records are removed from the caller's lists, so each record joins
                    // at most one period, the earliest that claims it. The lists passed in must
                    // support removeAll, and after the call eduList holds only unattached
                    // education records.
                    empList.removeAll(recordEmp);
                    eduList.removeAll(recordEdu);

                    handleList.add(experience);
                }

            }
        }
        return handleList;
    }

    /**
     * 找出不在任职经历时间段内的学历经历
     * @param eduList 学历经历
     * @param handleList 处理好的任职经历
     * @return 未被任职经历覆盖的学历经历
     */
    public static List<Experience> toRepeat(List<Experience> eduList, final List<Experience> handleList) {
        // An education record repeats when its start falls inside some period, bounds inclusive;
        // the inner loop stops at the first such period.
        List<Experience> repeatList = new ArrayList<>(eduList.size());
        for (Experience edu : eduList) {
            for (Experience handle : handleList) {
                String start = handle.getStartDateTime();
                String end = handle.getEndDateTime();
                if (compareTime(edu.getStartDateTime(), start, "nobefore")
                    && compareTime(edu.getStartDateTime(), end, "noafter")) {
                    repeatList.add(edu);
                    break;
                }
            }
        }
        // Returns the records that are not in repeatList, in their original order; membership uses
        // Experience equality.
        return eduList.stream().filter(edu -> !repeatList.contains(edu)).collect(Collectors.toList());
    }

    /**
     * 任职经历处理结果转换为返回字符串
     * @param handleList 目标list
     * @return 返回字符串
     */
    public static List<String> generateHandleStr(List<Experience> handleList) {
        List<String> handleStr = new ArrayList<>(handleList.size());
        for (Experience experience : handleList) {
            // Periods without a start time are logged and left out of the output.
            if (HRStringUtils.isEmpty(experience.getStartDateTime())) {
                LOG.error("AppointUtils.generateHandleStr experience error :{}", experience.getAppointExp());
                continue;
            }
            StringBuilder resumeStr = new StringBuilder(experience.getStartDateTime());
            resumeStr.append("--");
            // An open end becomes nine spaces; any other end time is followed by two spaces before
            // the company text.
            if (HRStringUtils.equals(experience.getEndDateTime(), "2999.12")) {
                resumeStr.append("         ");
            } else {
                resumeStr.append(experience.getEndDateTime());
                resumeStr.append("  ");
            }
            // appointExp is read without a null check; periods from generateHandleList always have
            // it, because it is set together with the start time.
            for (Map.Entry<String, Map<String, String>> entry : experience.getAppointExp().entrySet()) {
                resumeStr.append(entry.getKey());
                for (Map.Entry<String, String> subEntry : entry.getValue().entrySet()) {
                    resumeStr.append(subEntry.getKey()).append(subEntry.getValue()).append('、');
                }
                // For each company, the trailing '、' after its last department is replaced by ','.
                resumeStr = new StringBuilder(resumeStr.substring(0, resumeStr.length() - 1)).append(',');
            }

            // Drops the final ','. For example, {C: {D: "P1、P2"}} over 2010.01–2012.06 gives
            // "2010.01--2012.06  CDP1、P2".
            resumeStr = new StringBuilder(resumeStr.substring(0, resumeStr.length() - 1));

            boolean partFlag = false;
            boolean eduFlag = false;
            if (experience.getPartAppointExp() != null) {
                partFlag = true;
                resumeStr.append(ResManager.loadKDString("（其间：", "AppointUtils_2", "sihc-soebs-business", new Object[0]));
                // Every company-department entry repeats its own period text, then "兼任", then the
                // company and department and the positions, each ending with ','.
                for (Map.Entry<String, Map<String, String>> partEntry : experience.getPartAppointExp().entrySet()) {
                    for (Map.Entry<String, String> subPartEntry : partEntry.getValue().entrySet()) {
                        resumeStr.append(partEntry.getKey());
                        resumeStr.append(ResManager.loadKDString("兼任", "AppointUtils_1", "sihc-soebs-business", new Object[0]));
                        resumeStr.append(subPartEntry.getKey()).append(subPartEntry.getValue()).append(',');
                    }
                }
            }

            if (experience.getEduExp() != null) {
                eduFlag = true;
                // The opening "（其间：" is written once, either by the part-time section or, if there
                // is none, here.
                if (!partFlag) {
                    resumeStr.append(ResManager.loadKDString("（其间：", "AppointUtils_2", "sihc-soebs-business", new Object[0]));
                }
                for (String edu : experience.getEduExp()) {
                    resumeStr.append(edu).append(',');
                }
            }

            // The last ',' of the parenthetical is replaced by the closing '）'.
            if (partFlag || eduFlag) {
                resumeStr = new StringBuilder(resumeStr.substring(0, resumeStr.length() - 1));
                resumeStr.append('）');
            }
            handleStr.add(resumeStr.toString());
        }
        return handleStr;
    }

    /**
     * 简历时间比较工具
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param type 比较类型
     * @return 比较结果true or false
     */
    private static boolean compareTime(String startTime, String endTime, String type) {
        // Blank inputs give false for every comparison mode.
        if (StringUtils.isBlank(startTime) || StringUtils.isBlank(endTime)) {
            return false;
        }
        // A new formatter is made on each call; both values parse to the first day of their month,
        // so comparison works at month granularity.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM");
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            Date endDate = simpleDateFormat.parse(endTime);
            if (startDate == null || endDate == null) {
                return false;
            }
            // The first argument is compared with the second: "nobefore" means first ≥ second,
            // "noafter" means first ≤ second. For example, ("2010.03", "2010.05", "noafter") is
            // true, and an unknown mode gives false.
            switch (type) {
                case "before":
                    return startDate.before(endDate);
                case "after":
                    return startDate.after(endDate);
                case "equals":
                    return startDate.equals(endDate);
                case "nobefore":
                    return !startDate.before(endDate);
                case "noafter":
                    return !startDate.after(endDate);
                default:
                    return false;
            }
        } catch (ParseException ex) {
            LOG.error("AppointUtils.compareTime", ex);
            return false;
        }
    }

    /**
     * 获取某日期的岗位
     * @param boidStr 岗位boid
     * @param startTime 指定日期
     * @return 获取的岗位名称
     */
    public static String getPositionHis(String boidStr, String startTime) {
        String positionHis = "";
        if (HRStringUtils.isBlank(startTime) || HRStringUtils.isBlank(boidStr)) {
            return positionHis;
        }

        // The lookup date uses "yyyy-MM-dd", unlike the "yyyy.MM" resume times. A non-numeric
        // boidStr makes Long.parseLong throw NumberFormatException, which this catch block does
        // not handle.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            Long boid = Long.parseLong(boidStr);
            // The service receives a one-element boid list and the date.
            Map<String, Object> map = (Map<String, Object>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_POSITION, new Object[] {Collections.singletonList(boid), startDate});
            if (!CollectionUtils.isEmpty(map)) {
                // The expected response shape is data → hisdata → list, and the first entry's name
                // is returned. A missing level is logged and leaves the result "".
                Map<String, List<Map<String, Object>>> data = (Map<String, List<Map<String, Object>>>)map.get("data");
                if (null == data) {
                    LOG.warn("UpdateHistoryVidService.position data is null");
                }else {
                    List<Map<String, Object>> hisData = data.get("hisdata");
                    if (null == hisData || hisData.size() == 0) {
                        LOG.warn("UpdateHistoryVidService.position hisdata is null");
                    }else {
                        positionHis = (String)hisData.get(0).get("name");
                    }
                }
            }
        } catch (ParseException ex) {
            LOG.error("AppointUtils.getPositionHis",ex);
        }

        return positionHis;
    }

    /**
     * 获取某日期的任职机构
     * @param boidStr 机构boid
     * @param startTime 指定日期
     * @return 获取的任职机构名称
     */
    public static String getAdminHis(String boidStr, String startTime) {
        String AdminHis = "";
        if (HRStringUtils.isBlank(startTime) || HRStringUtils.isBlank(boidStr)) {
            return AdminHis;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            Long boid = Long.parseLong(boidStr);
            // The response is keyed by the boid text, and each value is a map holding the name.
            Map<String,
                Map<String, Object>> map = (Map<String, Map<String, Object>>) InvokeHandler.getInstance().invokeService(INVOKE_PARAM_ADMIN_ORG,
                    new Object[] {Collections.singletonList(boid), startDate});
            if (!CollectionUtils.isEmpty(map)) {
                // The lookup uses the original boidStr, so the key must match its exact text; a
                // missing key leaves the result "".
                Map<String, Object> dataObj = map.get(boidStr);
                if (!Objects.isNull(dataObj)) {
                    AdminHis = (String)dataObj.get("name");
                }

            }
        } catch (ParseException ex) {
            LOG.error("AppointUtils.getAdminHis", ex);
        }

        return AdminHis;
    }

    /**
     * 获取某日期的职务
     * @param boidStr 职务boid
     * @param startTime 指定日期
     * @return 获取的职务名称
     */
    public static String getJobHis(String boidStr, String startTime) {
        String JobHis = "";
        if (HRStringUtils.isBlank(startTime) || HRStringUtils.isBlank(boidStr)) {
            return JobHis;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            Long boid = Long.parseLong(boidStr);
            // The response holds a data list, and the first entry's name is the result; an empty
            // or missing list leaves "".
            Map<String, Object> map = (Map<String, Object>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_JOB, new Object[] {Collections.singletonList(boid), startDate});
            if (!CollectionUtils.isEmpty(map)) {
                Object dataObj = map.get("data");
                if (!Objects.isNull(dataObj)) {
                    List<Map<String, Object>> data = (List<Map<String, Object>>)dataObj;
                    if (!data.isEmpty()) {
                        JobHis = (String)data.get(0).get("name");
                    }
                }

            }
        } catch (ParseException ex) {
            LOG.error("AppointUtils.getJobHis", ex);
        }

        return JobHis;
    }

    /**
     * 获取某日期的标准岗位
     * @param boidStr 标准岗位boid
     * @param startTime 指定日期
     * @return 获取的标准岗位名称
     */
    public static String getStPositionHis(String boidStr, String startTime) {
        String stPositionHis = "";
        // Logs the inputs, the raw response and each extracted level; otherwise it follows the
        // same data-list lookup as getJobHis.
        LOG.info("AppointUtils getStPositionHis boidStr:{}", boidStr);
        LOG.info("AppointUtils getStPositionHis startTime:{}", startTime);
        if (HRStringUtils.isBlank(startTime) || HRStringUtils.isBlank(boidStr)) {
            return stPositionHis;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            Long boid = Long.parseLong(boidStr);
            Map<String, Object> map = (Map<String, Object>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_STAND_POSITION, new Object[] {Collections.singletonList(boid), startDate});
            LOG.info("AppointUtils getStPositionHis map:{}", map);
            if (!CollectionUtils.isEmpty(map)) {
                Object dataObj = map.get("data");
                LOG.info("AppointUtils getStPositionHis dataObj:{}", dataObj);
                if (!Objects.isNull(dataObj)) {
                    List<Map<String, Object>> data = (List<Map<String, Object>>)dataObj;
                    LOG.info("AppointUtils getStPositionHis data:{}", data);
                    if (!data.isEmpty()) {
                        stPositionHis = (String)data.get(0).get("name");
                    }
                    LOG.info("AppointUtils getStPositionHis stPositionHis:{}", stPositionHis);
                }
            }

        } catch (ParseException ex) {
            LOG.error("AppointUtils.getStPositionHis", ex);
        }

        return stPositionHis;
    }

}
