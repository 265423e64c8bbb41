/*
 * Gives records two ranks. rulesortnum is a dense rank from the configured sort rules: records
 * equal on every rule field share a number. usersortnum is a manual order inside each rulesortnum
 * group, which is filled in or renumbered. setRuleSortNum loads the rules and queries the records.
 * runSortRuleSetRuleSortNum then builds a value map per id, sorts those maps with
 * CadreSortComparator and writes the rank back onto the same objects. setUserSortNum expects
 * rulesortnum, usersortnum and createtime to be loaded. Values are only set on the objects here;
 * callers persist them.
 */
package kd.sihc.soebs.business.domain.sort;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.collections4.CollectionUtils;

public class CadreSortDomainService {

    private final static Log log = LogFactory.getLog(CadreSortDomainService.class);

    private final CadreSortRuleConfigEntityService ruleConfigEntityService = ServiceFactory.getService(CadreSortRuleConfigEntityService.class);

    /**
     * 设置规则排序字段
     *
     * @param entityKey           实体key
     * @param sortConfKey         排列配置
     * @param customerQueryFields 自定义查询字段
     * @param dataFilter          查询过滤条件
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public List<DynamicObject> setRuleSortNum(String entityKey, String sortConfKey, String customerQueryFields, List<QFilter> dataFilter) {
        List<CadreRuleConfigBean> cadreRuleConfig = ruleConfigEntityService.getCadreRuleConfigBean(sortConfKey);
        // With no effective rules, no query is made and an empty list is returned.
        if (CollectionUtils.isEmpty(cadreRuleConfig)) {
            return Collections.emptyList();
        }
        String ruleQueryFields = getQueryFields(cadreRuleConfig);
        // For example, "id,name" plus rules on age and rank gives
        // "id,name,age,rank,rulesortnum,createtime".
        String queryFields = customerQueryFields + "," + ruleQueryFields;
        DynamicObject[] waitSortObjs = HRBaseServiceHelper.create(entityKey).query(queryFields, dataFilter.toArray(new QFilter[0]));
        return runSortRuleSetRuleSortNum(Lists.newArrayList(waitSortObjs), cadreRuleConfig);
    }

    /**
     * 执行排序逻辑
     *
     * @param objs
     * @param cadreInfoSortList
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public List<DynamicObject> runSortRuleSetRuleSortNum(List<DynamicObject> objs, List<CadreRuleConfigBean> cadreInfoSortList) {
        // Keyed by id, so two objects with the same id collapse into one entry, and the later one
        // wins.
        Map<Long, Map<String, Object>> sortDataMap = buildSortDataMap(objs.toArray(new DynamicObject[0]), cadreInfoSortList);
        ArrayList<Map.Entry<Long, Map<String, Object>>> entries = Lists.newArrayList(sortDataMap.entrySet());
        // Only the entries are sorted. objs keeps its original order and receives the ranks by id.
        entries.sort(new CadreSortComparator(cadreInfoSortList));
        calcSetRuleSortNum(entries, objs);
        return objs;
    }

    /**
     * 排序,规则排序号 逻辑
     *
     * @param entries
     * @param objs
     * @return void
     */
    private static void calcSetRuleSortNum(ArrayList<Map.Entry<Long, Map<String, Object>>> entries, List<DynamicObject> objs) {
        // Dense ranking over the sorted entries. The rank rises by one whenever any rule field
        // differs from the previous entry. Rule values A, A, B, C, C give ranks 1, 1, 2, 3, 3.
        int ruleSortNum = 1;
        Map<Long, Integer> ruleSortNumMap = Maps.newHashMapWithExpectedSize(16);
        Map<String, Object> preMap = null;
        for (Map.Entry<Long, Map<String, Object>> entry : entries) {
            Map<String, Object> curMap = entry.getValue();
            boolean sameFlag = false;
            if (preMap != null) {
                // Every map has the same keys, one per rule, so comparing over preMap's keys
                // covers every rule field. sameFlag being true means a difference was found.
                for (Map.Entry<String, Object> compEntry : preMap.entrySet()) {
                    String key = compEntry.getKey();
                    Object curVal = curMap.get(key);
                    Object preVal = preMap.get(key);
                    if (!Objects.equals(curVal, preVal)) {
                        sameFlag = true;
                        break;
                    }
                }
            }
            if (sameFlag) {
                ruleSortNum++;
            }
            ruleSortNumMap.put(entry.getKey(), ruleSortNum);
            preMap = entry.getValue();
        }
        for (DynamicObject obj : objs) {
            long id = obj.getLong("id");
            // An id with no entry gets null.
            Integer ruleSorNum = ruleSortNumMap.get(id);
            obj.set("rulesortnum", ruleSorNum);
        }
    }

    /**
     * 查询字段拼接
     *
     * @param cadreRuleConfig
     * @return java.lang.String
     */
    private String getQueryFields(List<CadreRuleConfigBean> cadreRuleConfig) {
        String queryFields = cadreRuleConfig.stream().map(CadreRuleConfigBean::getFieldKey).collect(Collectors.joining(","));
        // rulesortnum and createtime are added so the loaded objects can later go through
        // setUserSortNum.
        return queryFields + ",rulesortnum,createtime";
    }

    public void setUserSortNum(List<DynamicObject> objs) {
        // Groups by rule rank, so manual numbers are only kept unique within records that tie on
        // every rule.
        Map<Integer, List<DynamicObject>> ruleGroupObjs = objs.stream().collect(Collectors.groupingBy(obj -> obj.getInt("rulesortnum")));
        for (List<DynamicObject> groupObjs : ruleGroupObjs.values()) {
            long count = groupObjs.stream().filter(obj -> obj.getInt("usersortnum") != 0).map(obj -> obj.getInt("usersortnum")).count();
            // Fewer distinct non-zero values than non-zero values means some manual numbers
            // repeat.
            Set<Integer> distinctCount = groupObjs.stream().filter(obj -> obj.getInt("usersortnum") != 0).map(obj -> obj.getInt("usersortnum")).collect(Collectors.toSet());
            // 如果有数字相同 清洗原有数字
            if (count != distinctCount.size()) {
                // The whole group is renumbered from 1 by createtime, dropping every existing
                // manual number. For example, 2, 2, 0 becomes 1, 2, 3 in creation order.
                List<DynamicObject> userSortNumEmptyObjs = groupObjs.stream()
                        .sorted(Comparator.comparing(obj -> obj.getDate("createtime")))
                        .collect(Collectors.toList());
                for (int i = 0; i < userSortNumEmptyObjs.size(); i++) {
                    userSortNumEmptyObjs.get(i).set("usersortnum", i + 1);
                }
            } else {
                // Without duplicates, only records with 0 are filled, in creation order, after the
                // group's current maximum. For example, 3, 1, 0, 0 gives the zeros 4 and 5.
                List<DynamicObject> userSortNumEmptyObjs = groupObjs.stream()
                        .filter(obj -> obj.getInt("usersortnum") == 0)
                        .sorted(Comparator.comparing(obj -> obj.getDate("createtime")))
                        .collect(Collectors.toList());
                // 补充没人工排序的记录
                if (CollectionUtils.isNotEmpty(userSortNumEmptyObjs)) {
                    Optional<Integer> max = groupObjs.stream()
                            .filter(obj -> obj.getInt("usersortnum") != 0)
                            .map(obj -> obj.getInt("usersortnum"))
                            .max(Comparator.comparing(i -> i));
                    // If every record in the group has 0, numbering starts at 1.
                    Integer curMaxUserNum = max.orElse(0);
                    for (DynamicObject userSortNumEmptyObj : userSortNumEmptyObjs) {
                        userSortNumEmptyObj.set("usersortnum", ++curMaxUserNum);
                    }
                }
            }
        }
    }

    /**
     * 构建待排序的数据
     *
     * @param objs
     * @param cadreRuleConfigBeans
     * @return java.util.Map<java.lang.Object, java.util.Map < java.lang.String, java.lang.Object>>
     */
    private Map<Long, Map<String, Object>> buildSortDataMap(DynamicObject[] objs, List<CadreRuleConfigBean> cadreRuleConfigBeans) {
        // Each value map holds one entry per rule field, so every map in the result has the same
        // key set, which calcSetRuleSortNum relies on.
        Map<Long, Map<String, Object>> retMap = Maps.newHashMapWithExpectedSize(objs.length);
        for (DynamicObject obj : objs) {
            long id = obj.getLong("id");
            Map<String, Object> comparatorMap = Maps.newHashMapWithExpectedSize(cadreRuleConfigBeans.size());
            retMap.put(id, comparatorMap);
            for (CadreRuleConfigBean cadreInfoSortBean : cadreRuleConfigBeans) {
                String fieldKey = cadreInfoSortBean.getFieldKey();
                Object fieldObj = obj.get(fieldKey);
                // A multilingual value is replaced by its getLocaleValue() result, so it can be
                // compared and tested for equality as a single value.
                if (fieldObj instanceof OrmLocaleValue) {
                    OrmLocaleValue ormLocaleValue = (OrmLocaleValue) fieldObj;
                    comparatorMap.put(cadreInfoSortBean.getFieldKey(), ormLocaleValue.getLocaleValue());
                } else {
                    comparatorMap.put(cadreInfoSortBean.getFieldKey(), obj.get(fieldKey));
                }
            }
        }
        return retMap;
    }

}
