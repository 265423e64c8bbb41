/*
 * Matches a position-organisation record, passed as a map of its fields, to current and valid
 * appointment-removal relation rows. It also merges two experience lists without duplicates. The
 * lookup first tries the person's name plus a dispatch batch number, then falls back to
 * organisation, position, company and position-type filters, and both passes accept results by the
 * same rules. The merge keeps every appointment-removal experience and drops position-organisation
 * experiences already covered by one.
 */
package kd.sihc.soebs.business.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.constants.appointeditor.Experience;

/**
 * (appremrel)任免关系表去重规则工具类
 */
public class AppRemRelDistinctUtil {
    private static final Log LOG = LogFactory.getLog(AppRemRelDistinctUtil.class);
    /**
     * 任免关系查询
     */
    private final static HRBaseServiceHelper APPREMREL_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_appointremoverel");
    /**
     * Result key for the relation row whose empposrel.id equals the source record's id when
     * creating.
     */
    public final static String KEY_EMPPOSORGREL = "empposorgrel";
    /**
     * Result key for the single match when not creating, or for the row with empposrel.id 0 when
     * creating.
     */
    public final static String KEY_APPREMREL = "appremrel";

    /**
     * 根据empposorgrel查询符合条件的以及拆分过的appremrel
     */
    public Map<String, DynamicObject> findAppRemRelByEmpposorgrel(Map<String, Object> empposorgrel, String dispbatchnumber, boolean isCreate) {
        // Returns KEY_APPREMREL alone when not creating and exactly one row matches. Returns both
        // keys when creating and exactly two rows match, one tied to the source id and one with id
        // 0. Any other outcome of the batch pass falls through to the fallback query.
        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel empposorgrel is {}", empposorgrel);
        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel dispbatchnumber is {}", dispbatchnumber);
        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel isCreate is {}", isCreate);
        Map<String, DynamicObject> result = Maps.newHashMapWithExpectedSize(16);
        // 拆分源 empposorgrel_id
        Long empposorgId = (Long) empposorgrel.get("id");
        // 姓名
        String personName = (String) empposorgrel.get("person");
        // Every query matches the person by name, combined with current-version, business status
        // "1" and data status "1".
        QFilter nameFilter = new QFilter("person.name", "=", personName);
        QFilter statusFilter = new QFilter("businessstatus", "=", "1");
        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter datastatusFilter = new QFilter("datastatus", "=", "1");
        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel nameFilter is {}", nameFilter);
        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel statusFilter is {}", statusFilter);
        // 优先通过任免批次号
        if (HRStringUtils.isNotEmpty(dispbatchnumber)) {
            QFilter dispbatchnumberFilter = new QFilter("appointdispatchnymber", "=", dispbatchnumber);
            DynamicObject[] results = APPREMREL_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{nameFilter, dispbatchnumberFilter, statusFilter, currentFilter, datastatusFilter});
            LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel results is {}", results);
            LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel results length is {}", results.length);
            // When isCreate is true a single hit is not accepted and the code moves on to the
            // fallback query; two or more hits without isCreate do the same.
            if (results.length == 1) {
                if (!isCreate) {
                    result.put(KEY_APPREMREL, results[0]);
                    return result;
                }
            } else if (results.length == 2 && isCreate) {
                for (DynamicObject appRemRel : results) {
                    Long id = appRemRel.getLong("empposrel.id");
                    // For example, source id 500 with rows whose empposrel.id is 500 and 0 fills
                    // both keys. Rows with 500 and 600 fill only one key, so the map is cleared
                    // and the fallback runs.
                    if (empposorgId.equals(id)) {
                        // 主岗拆分
                        result.put(KEY_EMPPOSORGREL, appRemRel);
                    } else if (id.equals(0L)) {
                        // 新增，拆分
                        result.put(KEY_APPREMREL, appRemRel);
                    }
                }
                if (result.size() == 2) {
                    return result;
                }
                // 还未找到
                result.clear();
            }
        }
        // 按组织、岗位等条件兜底查询
        QFilter adminFilter = new QFilter("adminorgvid.boid", "=", empposorgrel.get("adminorg_id"));
        // apositiontype "0", "1" and "2" add a standard-position, position or job filter
        // respectively; any other non-empty value filters on the type alone.
        String apositiontype = (String) empposorgrel.get("apositiontype");
        if (!HRObjectUtils.isEmpty(apositiontype)) {
            adminFilter.and(new QFilter("apositiontype", "=", empposorgrel.get("apositiontype")));
            if (HRStringUtils.equals(apositiontype, "0")) {
                // Needs the matching id entry to be present in the map for this type, since
                // toString is called on its value.
                if (HRStringUtils.isNotEmpty(empposorgrel.get("stdposition_id").toString())) {
                    adminFilter.and(new QFilter("stdpositionvid.boid", "=", empposorgrel.get("stdposition_id")));
                }
            } else if (HRStringUtils.equals(apositiontype, "1")) {
                if (HRStringUtils.isNotEmpty(empposorgrel.get("position_id").toString())) {
                    adminFilter.and(new QFilter("positionvid.boid", "=", empposorgrel.get("position_id")));
                }
            } else if (HRStringUtils.equals(apositiontype, "2")) {
                if (HRStringUtils.isNotEmpty(empposorgrel.get("job_id").toString())) {
                    adminFilter.and(new QFilter("jobvid.boid", "=", empposorgrel.get("job_id")));
                }
            }
        }
        // Company and position type are always part of the fallback filter, whatever the position
        // type.
        adminFilter.and(new QFilter("company", "=", empposorgrel.get("company_id")));
        adminFilter.and(new QFilter("postype", "=", empposorgrel.get("postype_id")));

        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel adminFilter is {}", adminFilter);
        DynamicObject[] results = APPREMREL_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{nameFilter, adminFilter, statusFilter, currentFilter, datastatusFilter});
        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel doudi results is {}", results);
        LOG.info("AppRemRelDistinctUtil.findAppRemRelByEmpposorgrel doudi results length is {}", results.length);
        // Same acceptance rules as the batch pass.
        if (results.length == 1) {
            if (!isCreate) {
                result.put(KEY_APPREMREL, results[0]);
                return result;
            }
        } else if (results.length == 2 && isCreate) {
            for (DynamicObject appRemRel : results) {
                Long id = appRemRel.getLong("empposrel.id");
                if (empposorgId.equals(id)) {
                    // 主岗拆分
                    result.put(KEY_EMPPOSORGREL, appRemRel);
                } else if (id.equals(0L)) {
                    // 新增，拆分
                    result.put(KEY_APPREMREL, appRemRel);
                }
            }
            if (result.size() == 2) {
                return result;
            }
            // 还未找到
            result.clear();
        }

        // Only reached when neither pass accepted a result, so the map is empty here.
        return result;
    }

    /**
     * 根据empposorgrel_id将List<Experience>去重
     */
    public List<Experience> distinctExperience(List<Experience> empposorgrels, List<Experience> appRemRels) {
        // Output order is every appRemRels entry first, then the surviving empposorgrels entries
        // in their own order.
        List<Experience> result = Lists.newArrayListWithExpectedSize(16);
        List<String> empposrelIds = Lists.newArrayListWithExpectedSize(16);
        for (Experience experience : appRemRels) {
            Map<String, String> appEmpMap = experience.getAppEmpMap();
            String empposrel_id = appEmpMap.get("empposrel_id");
            // Only non-empty empposrel_id values join the exclusion list, and experiences without
            // one are still kept.
            if (HRStringUtils.isNotEmpty(empposrel_id)) {
                empposrelIds.add(empposrel_id);
            }
            result.add(experience);
        }
        // 所有此次拆分范围的根据id将empposorgrel中的其余过滤
        List<Experience> others = empposorgrels.stream()
                .filter(empposorgrel -> !empposrelIds.contains(empposorgrel.getAppEmpMap().get("id")))
                .collect(Collectors.toList());
        // For example, appRemRels with empposrel_id "7" and none, plus empposorgrels with ids "7"
        // and "9", give both appRemRels entries followed by the "9" record. The contains check is
        // a linear scan of the id list for each record.
        result.addAll(others);
        return result;
    }
}
