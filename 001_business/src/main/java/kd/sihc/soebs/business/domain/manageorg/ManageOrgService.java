/*
 * Detects overlapping management scopes among soebs_manageorg records and finds the record that
 * covers a given admin org and cadre category. generateJudgeObj flattens one record into ManageOrg
 * rows under the record's number. It expands orgs to their subordinates and expands "nolimit" to
 * all enabled cadre categories. judgeRepeat compares two such maps, and errorMessage turns the
 * overlaps into localized text. matchManageOrg runs the first two steps against every enabled
 * record. Queries go through three static helpers on haos_adminorghr, hbss_cadrecategory and
 * soebs_manageorg.
 */
package kd.sihc.soebs.business.domain.manageorg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.constants.ManageOrgConstants;
import kd.sihc.soebs.common.entity.ManageOrg;

public class ManageOrgService implements ManageOrgConstants {
    private static final HRBaseServiceHelper ADMIN_SERVICE = new HRBaseServiceHelper("haos_adminorghr");
    private static final HRBaseServiceHelper CADRE_SERVICE = new HRBaseServiceHelper("hbss_cadrecategory");
    private static final HRBaseServiceHelper MANAGE_SERVICE = new HRBaseServiceHelper("soebs_manageorg");
    /**
     * This holder class builds INSTANCE on the first getInstance call, and JVM class loading makes
     * that lazy setup thread-safe.
     */
    private static class Instance {
        private static final ManageOrgService INSTANCE = new ManageOrgService();
    }
    public static ManageOrgService getInstance() {
        return Instance.INSTANCE;
    }

    public DynamicObject[] getManageOrg(QFilter qFilter) {
        return MANAGE_SERVICE.loadDynamicObjectArray(qFilter);
    }

    /**
     * 根据关表单获取管理范围对象
     */
    //生成需要比较记录的数据源对象
    public Map<String, List<ManageOrg>> generateJudgeObj(DynamicObject dynamicObject) {
        // A null input gives an empty map. Otherwise the map has exactly one key, the record's
        // number, and judgeRepeat and errorMessage rely on that when they take the first entry.
        Map<String, List<ManageOrg>> judgeMap = new HashMap<>(16);

        if (dynamicObject == null) {
            return judgeMap;
        }

        List<ManageOrg> manageOrgList = new ArrayList<>(10);
        DynamicObjectCollection groupCol = dynamicObject.getDynamicObjectCollection("groupentity");
        // One ManageOrg is made per sub entry row, not per group. A group with three org rows
        // gives three ManageOrg objects that share the group name.
        for (int gIndex = 0; gIndex < groupCol.size(); gIndex++) {
            DynamicObject group = groupCol.get(gIndex);
            DynamicObjectCollection subCol = group.getDynamicObjectCollection("subentryentity");
            String groupName = group.getString("groupname");
            for (int sIndex = 0; sIndex < subCol.size(); sIndex++) {
                DynamicObject sub = subCol.get(sIndex);
                DynamicObject admOrg = sub.getDynamicObject("admorg");

                //管理范围组织赋值
                //如果包含下级，则查询所有下级组织
                List<Long> admOrgId = new ArrayList<>(10);
                if (sub.getBoolean("includesub")) {
                    String admOrgNumber = admOrg.getString("structlongnumber");

                    //根据行政组织长编码反能查询所有下级行政组织
                    QFilter qFilter = new QFilter("structlongnumber", "like", admOrgNumber + "%")
                            .and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("status", "=", "C")).and(new QFilter("enable", "=", "1"));
                    DynamicObject[] admList = ADMIN_SERVICE.loadDynamicObjectArray(qFilter);
                    Arrays.stream(admList).forEach(dy -> {
                        admOrgId.add(dy.getLong("id"));
                    });
                } else {
                    admOrgId.add(admOrg.getLong("id"));
                }
                String admOrgName = admOrg.getString("name");


                //管理范围干部范围赋值
                DynamicObject cadCol = group.getDynamicObjectCollection("cadsubentity").get(0);
                List<Long> cadreCategoryId = new ArrayList<>(10);

                if (cadCol.getBoolean("nolimit")) {
                    //包含全部干部时，查询所有启用的人员类别
                    QFilter qFilter = new QFilter("enable", "=", "1");
                    qFilter.and(new QFilter("status", "=", "C"));
                    Arrays.stream(CADRE_SERVICE.loadDynamicObjectArray(qFilter)).forEach(dy -> {
                        cadreCategoryId.add(dy.getLong("id"));
                    });

                } else {
                    //干部类别赋值
                    cadCol.getDynamicObjectCollection("cadrecategory").forEach(dy -> {
                        // fbasedataid_id holds the category id of each selected row.
                        cadreCategoryId.add(dy.getLong("fbasedataid_id"));
                    });
                }
                ManageOrg manageOrg = new ManageOrg(groupName, admOrgName, admOrgId, cadreCategoryId);
                manageOrgList.add(manageOrg);
            }

        }

        String number = dynamicObject.getString("number");
        judgeMap.put(number, manageOrgList);
        return judgeMap;
    }

    /**
     * 判断管理范围是否有干部重复
     */
    public Map<String, List<ManageOrg>> judgeRepeat(Map<String, List<ManageOrg>> curObj, Map<String, List<ManageOrg>> obj) {
        Map<String, List<ManageOrg>> repeat = new HashMap<>(16);

        // Only the first value list of each map is used. An empty curObj gives null, which fails
        // at size.
        List<ManageOrg> curManageOrgList = curObj.values().stream().findFirst().orElse(null);
        List<ManageOrg> manageOrgList = obj.values().stream().findFirst().orElse(null);
        List<ManageOrg> manageOrgRepeat = new ArrayList<>(curManageOrgList.size());

        //遍历需要比较的单据
        for (int curIndex = 0; curIndex < curManageOrgList.size(); curIndex++) {
            ManageOrg curManageOrg = curManageOrgList.get(curIndex);
            //标识是否存在
            //admRepeat用于记录重复的组织，cadRepeat用于记录重复的干部类别
            Set<Long> admRepeat = new HashSet<>(10);
            Set<Long> cadRepeat = new HashSet<>(10);
            // Until a match is found, the sets are cleared each round and hold only the overlap
            // with the current existing row. Once flag is set they keep growing. Example: current
            // orgs {1,2} and cadres {7}. Row A with orgs {2} and cadres {8} gives adm {2} and cad
            // {}, so no flag, and the next round clears them. Row B with orgs {1} and cadres {7}
            // gives adm {1} and cad {7}, and flag is set.
            boolean flag = false;

            //使用需要比较的当前单据挨个与系统已有单据比较
            for (int index = 0; index < manageOrgList.size(); index++) {
                ManageOrg manageOrg = manageOrgList.get(index);

                //尚未发现重复时，清空上一轮记录
                if (!flag) {
                    admRepeat.clear();
                    cadRepeat.clear();
                }
                //取出重复的组织
                admRepeat.addAll(curManageOrg.getAdmOrgId().stream().filter(dy -> manageOrg.getAdmOrgId().contains(dy)).collect(Collectors.toSet()));
                //取出了重复的组织，才保存干部类别
                if (admRepeat.size() > 0) {
                    cadRepeat.addAll(curManageOrg.getCadreCategoryId().stream().filter(dy -> manageOrg.getCadreCategoryId().contains(dy)).collect(Collectors.toSet()));
                    if (cadRepeat.size() > 0) {
                        flag = true;
                    }
                }
            }
            if (flag) {
                //形成新的对象：管理范围走马灯名字，以及重复项的组织和重复项的干部类别，用于提示
                ManageOrg mangeOrgRepeat = new ManageOrg(curManageOrg.getGroupName(), curManageOrg.getAdmOrgName(), new ArrayList<>(admRepeat), new ArrayList<>(cadRepeat));
                manageOrgRepeat.add(mangeOrgRepeat);
            }
        }
        // The key is obj's number when any overlap exists, and "" otherwise. matchManageOrg tests
        // for the "" key to tell the two cases apart.
        if (manageOrgRepeat.size() > 0) {
            String repeatNum = obj.keySet().stream().findFirst().get();
            repeat.put(repeatNum, manageOrgRepeat);
        } else {
            //没有任何重复项时以空字符串为键
            repeat.put("", manageOrgRepeat);
        }

        return repeat;
    }

    /**
     * errorMessage
     * 生成报错提示
     */

    public List<String> errorMessage(List<Map<String, List<ManageOrg>>> repeatObj) {
        List<String> errorMessage = new ArrayList<>(repeatObj.size());

        Map<Long, String> cadMap = new HashMap<>(16);
        // Every cadre category is loaded, with no filter, to map id to name. An id that is not
        // found adds null, which String.join prints as "null".
        Arrays.stream(CADRE_SERVICE.loadDynamicObjectArray()).forEach(dy -> {
            cadMap.put(dy.getLong("id"), dy.getString("name"));
        });
        //如果重复列表数据大于0，说明管理范围存在重复
        for (int repeatIndex = 0; repeatIndex < repeatObj.size(); repeatIndex++) {
            Map<String, List<ManageOrg>> repeatMap = repeatObj.get(repeatIndex);
            List<ManageOrg> repeatManageList = repeatMap.values().stream().findFirst().orElseGet(ArrayList::new);

            for (int index = 0; index < repeatManageList.size(); index++) {
                ManageOrg repeatManage = repeatManageList.get(index);
                List<String> cadError = new ArrayList<>(10);
                repeatManage.getCadreCategoryId().stream().forEach(dy -> cadError.add(cadMap.get(dy)));
                //根据走马灯，组织，干部类别名称提示
                errorMessage.add(String.format(ResManager.loadKDString("%s中，%s的%s与%s干部管理范围重复。", "ManageOrg_0", "sihc-soebs-business", new Object[0]), repeatManage.getGroupName(), repeatManage.getAdmOrgName(), String.join("、", cadError), repeatMap.keySet().stream().findFirst().get()));
            }
        }
        return errorMessage;

    }

    /**
     * 专门用于匹配管理组织，输入行政组织，人员类别id，匹配管理组织
     */
    public Long matchManageOrg(Long admOrgId, Long cadreCategoryId) {
        // The admin org id and the category id are wrapped as a single-row scope and tested
        // against each enabled record in load order. The first overlapping record with a manageorg
        // set returns that org's boid. If none matches, the result is null. For example, org 5
        // with category 7 matches a record whose expanded orgs include 5 and whose categories
        // include 7.
        ManageOrg org = new ManageOrg(admOrgId, cadreCategoryId);
        Map<String, List<ManageOrg>> curObj = new HashMap<>(1);
        Long manageOrgId = null;
        curObj.put("", Collections.singletonList(org));
        QFilter qFilter = new QFilter("enable", "=", "1");
        DynamicObject[] dynamicObjects = MANAGE_SERVICE.loadDynamicObjectArray(qFilter);
        for (int index = 0; index < dynamicObjects.length; index++) {
            Map<String, List<ManageOrg>> map = generateJudgeObj(dynamicObjects[index]);
            Map<String, List<ManageOrg>> repeatMap = judgeRepeat(curObj, map);
            // A null under "" means judgeRepeat found an overlap and keyed it by the record's
            // number. An overlapping record without a manageorg is skipped, and the search
            // continues.
            if (repeatMap.get("") == null) {
                DynamicObject manageOrg = dynamicObjects[index].getDynamicObject("manageorg");
                if (manageOrg != null) {
                    manageOrgId = manageOrg.getLong("boid");
                    return manageOrgId;
                }
            }
        }
        return manageOrgId;
    }
}
