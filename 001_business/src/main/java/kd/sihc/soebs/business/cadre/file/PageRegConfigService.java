/*
 * Turns the flat group rows of a multi-view configuration into a nested tab list in two passes.
 * The first pass files each row as a tab, a subgroup of its parent, or a group attached to a
 * related tab. The second pass builds one map per tab from its page registration and the parsed
 * groups. The result is written into the caller's map rather than returned.
 */
package kd.sihc.soebs.business.cadre.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 多视图页面注册配置解析：把多视图配置的信息组分录（groupentity）解析为档案页面的页签配置（tabentry）
 *
 * <p>每个顶层信息组是一个页签（干部档案的多视图配置保存的是侧边栏区域的信息组：InfoGroupSynAndValidatorHelper 只同步侧边栏区域），对应一条信息组页面注册（soebs_infogrouppagereg，id 即分组的
 * groupid）：targetkey 为注册编码，mappingFormid 为注册的实体（pageinfo），pagenumber / dialogpagenumber 为该来源
 * （如 "pc"）的页面与弹窗页面（注册上的 {source}page、{source}dialogpage）。页签的 groups 为其子分组（没有子分组时为它自己），
 * 每组的 fields 来自分组的字段子分录（field 引用信息组字段 soebs_infogroupfield），按 seq 排序。
 * 通过 relation 关联到另一分组（不含自己）的分组（如教育证件关联教育经历）并入被关联分组的页签，不单独成页签；
 * 配置页面新加的分组关联的是自己。</p>
 */
public class PageRegConfigService {

    private static final PageRegConfigService INSTANCE = new PageRegConfigService();

    private static final String ROOT = "root";

    private final HRBaseServiceHelper pageRegHelper = new HRBaseServiceHelper("soebs_infogrouppagereg");

    public static PageRegConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * 解析信息组分录，放入 infoGroupConfig 的 "tabentry"；配置的档案类型放入 "erfiletype"（id）与 "filetypenumber"
     *
     * @param infoGroupConfig 多视图配置信息
     * @param groupEntity     多视图配置的信息组分录
     * @param source          页面来源，如 "pc"
     */
    public void parsePageRegConfigMainMap(Map<String, Object> infoGroupConfig, DynamicObjectCollection groupEntity,
            String source) {
        List<DynamicObject> tabGroups = new ArrayList<>();
        // Subgroups are keyed by their parent groupid and related groups by the first id in their
        // relation; both wait for the tab pass to pick them up.
        Map<String, List<DynamicObject>> subGroups = new HashMap<>(16);
        Map<String, List<DynamicObject>> relatedGroups = new HashMap<>(16);
        for (DynamicObject group : groupEntity) {
            String groupId = group.getString("groupid");
            // Rows without a groupid, and the root row itself, never become tabs or groups.
            if (HRStringUtils.isEmpty(groupId) || ROOT.equals(groupId)) {
                continue;
            }
            String parentGroupId = group.getString("parentgroupid");
            String relation = group.getString("relation");
            // A real parent wins over relation: a row under a non-root parent is a subgroup even
            // if it also names a relation.
            if (HRStringUtils.isNotEmpty(parentGroupId) && !ROOT.equals(parentGroupId)) {
                subGroups.computeIfAbsent(parentGroupId, key -> new ArrayList<>()).add(group);
            } else if (HRStringUtils.isNotEmpty(relation) && !Arrays.asList(relation.split(",")).contains(groupId)) {
                // For example, a row B with relation "A,C" does not name itself, so it is filed
                // under A. A row B with relation "B", or with an empty relation, becomes its own
                // tab. Only the first id decides the target.
                relatedGroups.computeIfAbsent(relation.split(",")[0], key -> new ArrayList<>()).add(group);
            } else {
                tabGroups.add(group);
            }
        }
        List<Map<String, Object>> tabEntry = new ArrayList<>();
        // Tabs keep the order of the group rows. A subgroup or related group whose key is not a
        // tab's groupid never appears in the output.
        for (DynamicObject group : tabGroups) {
            String groupId = group.getString("groupid");
            // The groupid must parse as a long or Long.valueOf throws. A group with no
            // registration is dropped together with its subgroups and related groups.
            DynamicObject pageReg = pageRegHelper.loadSingle(Long.valueOf(groupId));
            if (pageReg == null) {
                continue;
            }
            Map<String, Object> tab = new LinkedHashMap<>(16);
            tab.put("targetkey", pageReg.getString("number"));
            tab.put("groupname", group.getString("groupname"));
            tab.put("mappingFormid", pageReg.getString("pageinfo.number"));
            tab.put("pagenumber", formNumber(pageReg.get(source + "page")));
            tab.put("dialogpagenumber", formNumber(pageReg.get(source + "dialogpage")));
            tab.put("isallowadd", group.getBoolean("isallowadd"));
            List<Map<String, Object>> groups = new ArrayList<>();
            List<DynamicObject> children = subGroups.get(groupId);
            // A tab without subgroups shows itself as its only group. With subgroups, the tab
            // row's own fields are not parsed.
            if (children == null) {
                groups.add(parseGroup(group));
            } else {
                for (DynamicObject child : children) {
                    groups.add(parseGroup(child));
                }
            }
            // Related groups follow the tab's own groups in row order; each is parsed alone,
            // without looking up its own subgroups.
            for (DynamicObject related : relatedGroups.getOrDefault(groupId, new ArrayList<>())) {
                groups.add(parseGroup(related));
            }
            tab.put("groups", groups);
            tabEntry.add(tab);
        }
        infoGroupConfig.put("tabentry", tabEntry);
        // The file type comes from the entity that owns the group collection. When that owner is
        // not a DynamicObject or has no erfiletype, neither key is written, so any earlier value
        // in infoGroupConfig stays.
        Object parent = groupEntity.getParent();
        if (parent instanceof DynamicObject && ((DynamicObject) parent).getDynamicObject("erfiletype") != null) {
            DynamicObject fileType = ((DynamicObject) parent).getDynamicObject("erfiletype");
            infoGroupConfig.put("erfiletype", fileType.getLong("id"));
            infoGroupConfig.put("filetypenumber", fileType.getString("number"));
        }
    }

    /**
     * 一个分组：名称与按 seq 排序的字段
     */
    private Map<String, Object> parseGroup(DynamicObject group) {
        Map<String, Object> groupMap = new LinkedHashMap<>(4);
        groupMap.put("gname", group.getString("groupname"));
        // The rows are copied before sorting so the entity's own collection keeps its order.
        List<DynamicObject> rows = new ArrayList<>(fieldRows(group));
        // Sorts ascending by seq, so seq values 3, 1, 2 come out as 1, 2, 3. List.sort is stable,
        // so equal seq values keep their row order.
        rows.sort(Comparator.comparingInt(row -> row.getInt("seq")));
        List<Map<String, Object>> fields = new ArrayList<>();
        for (DynamicObject row : rows) {
            DynamicObject field = row.getDynamicObject("field");
            if (field == null) {
                continue;
            }
            Map<String, Object> fieldMap = new LinkedHashMap<>(32);
            fieldMap.put("number", field.getString("number"));
            fieldMap.put("pnumber", field.getString("group.pageinfo.number"));
            fieldMap.put("name", field.getString("name"));
            String displayName = row.getString("displayname");
            fieldMap.put("displayname", HRStringUtils.isEmpty(displayName) ? field.getString("name") : displayName);
            fieldMap.put("type", field.getString("type"));
            fieldMap.put("fieldtype", row.getString("fieldtype"));
            // Each flag is on when either the row or the group's all-flag is on; for example,
            // isedit false with allisedit true gives true.
            fieldMap.put("isrequired", row.getBoolean("isrequired") || group.getBoolean("allisrequired"));
            fieldMap.put("isedit", row.getBoolean("isedit") || group.getBoolean("allisedit"));
            fieldMap.put("isaudit", row.getBoolean("isaudit") || group.getBoolean("allisaudit"));
            fieldMap.put("shownum", row.get("shownum"));
            fieldMap.put("precision", field.getInt("precision"));
            fieldMap.put("scale", field.getInt("scale"));
            fieldMap.put("min", field.getString("min"));
            fieldMap.put("max", field.getString("max"));
            fieldMap.put("maxcount", field.getInt("maxcount"));
            fieldMap.put("refkey", field.getString("refkey"));
            fieldMap.put("configurable", field.getBoolean("configurable"));
            fieldMap.put("istagshow", field.getBoolean("istagshow"));
            fields.add(fieldMap);
        }
        groupMap.put("fields", fields);
        return groupMap;
    }

    /**
     * 分组的字段子分录：分组上的第一个分录
     */
    private static List<DynamicObject> fieldRows(DynamicObject group) {
        // The first collection property in the type's property order is taken as the field entry,
        // whatever its name. A group type with none yields an empty list, so the group gets no
        // fields.
        for (IDataEntityProperty property : group.getDynamicObjectType().getProperties()) {
            if (property instanceof ICollectionProperty) {
                return group.getDynamicObjectCollection(property.getName());
            }
        }
        return new ArrayList<>();
    }

    private static String formNumber(Object form) {
        if (form instanceof DynamicObject) {
            return ((DynamicObject) form).getString("number");
        }
        return form == null ? null : form.toString();
    }
}
