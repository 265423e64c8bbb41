// Stand-in for the HR SDK's info-group configuration helper: areas, entries, sub-entries and business type.
package kd.sdk.hr.hspm.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.common.enums.BusinessTypeEnum;
import kd.sdk.hr.hspm.common.enums.ConfigAreaEnum;
import kd.sdk.hr.hspm.common.enums.InfoGroupFieldCategroyEnum;
import standin.Store;
import standin.Values;

public class InfoGroupHelper {

    public static ConfigAreaEnum getConfigArea(boolean isMainArea) {
        return isMainArea ? ConfigAreaEnum.MAIN : ConfigAreaEnum.SIDE;
    }

    /** The group entry of an area: maingroupentity or sidegroupentity. */
    public static String getCurrentEntityKey(boolean isMainArea) {
        return getConfigArea(isMainArea).getCode() + "groupentity";
    }

    /** Whether a key of the configuration form (a tree, an entry, a sub-entry) belongs to the main area. */
    public static boolean isMainArea(String key) {
        return key != null && key.startsWith(ConfigAreaEnum.MAIN.getCode());
    }

    public static boolean isEmployee(IDataModel model) {
        return BusinessTypeEnum.EMPLOYEE.getCode().equals(model.getDataEntity().getString("businesstype"));
    }

    public static QFilter getBusinessTypeFilter(IFormView view) {
        BusinessTypeEnum own = isEmployee(view.getModel()) ? BusinessTypeEnum.EMPLOYEE : BusinessTypeEnum.ADMIN;
        return new QFilter("businesstype", "in", Arrays.asList(BusinessTypeEnum.COMMON.getCode(), own.getCode()));
    }

    public static List<SubEntryProp> getSubEntryProp(DataEntityPropertyCollection properties) {
        List<SubEntryProp> subEntryProps = new ArrayList<>();
        for (IDataEntityProperty property : properties) {
            if (property instanceof SubEntryProp) {
                subEntryProps.add((SubEntryProp) property);
            }
        }
        return subEntryProps;
    }

    public static Map<String, SubEntryProp> changeToSubEntryPropsMap(List<SubEntryProp> subEntryProps) {
        Map<String, SubEntryProp> map = new LinkedHashMap<>();
        for (SubEntryProp subEntryProp : subEntryProps) {
            map.put(InfoGroupFieldCategroyEnum.getByFuzzyCode(subEntryProp.getName()).getValue(), subEntryProp);
        }
        return map;
    }

    public static List<String> getSubGroupIds(DynamicObjectCollection groups, String groupId) {
        String prex = getConfigArea(isMainArea(groups.getDynamicObjectType().getName())).getCode();
        List<String> subGroupIds = new ArrayList<>();
        for (DynamicObject group : groups) {
            if (groupId != null && groupId.equals(group.getString(prex + "parentgroupid"))) {
                subGroupIds.add(group.getString(prex + "groupid"));
            }
        }
        return subGroupIds;
    }

    public static boolean existDefaultRow(DynamicObjectCollection fields) {
        if (fields == null || fields.isEmpty()) {
            return false;
        }
        DynamicObject first = fields.get(0);
        for (IDataEntityProperty property : first.getDynamicObjectType().getProperties()) {
            if (property.getName().contains("fieldname")) {
                Object value = first.get(property.getName());
                String text = value == null ? "" : Values.text(value).trim();
                if (!text.isEmpty() && !"0".equals(text) && !"null".equals(text)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isSingleRowTpl(String entityKey) {
        Set<Object> persons = new HashSet<>();
        for (DynamicObject row : Store.rows(entityKey)) {
            if (row.containsProperty("iscurrentversion") && !row.getBoolean("iscurrentversion")) {
                continue;
            }
            Object person = Values.refId(row.get("person"));
            if (person != null && !persons.add(person)) {
                return false;
            }
        }
        return true;
    }

    /** Removes the default (empty) first row of a field entry, when it is there. */
    public static void removeDefaultRowIFAbsent(DynamicObjectCollection fields) {
        if (existDefaultRow(fields)) {
            fields.remove(0);
        }
    }

    /** The text of a field tab (main/side text, picture or attachment fields). */
    public static String getTabText(String tabKey) {
        switch (InfoGroupFieldCategroyEnum.getByFuzzyCode(tabKey)) {
            case TEXT:
                return "文本字段";
            case IMG:
                return "图片字段";
            default:
                return "附件字段";
        }
    }

    /** Whether a group row has a configured field in one of its field entries. */
    public static boolean isExistField(DynamicObject group) {
        for (SubEntryProp subEntryProp : getSubEntryProp(group.getDynamicObjectType().getProperties())) {
            DynamicObjectCollection fields = (DynamicObjectCollection) subEntryProp.getValue(group);
            if (fields != null && !fields.isEmpty() && !existDefaultRow(fields)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The info group a (sub) group row stands for: the single group id of its "relation" column; 0 when the row
     * relates to none or to several.
     */
    public static long getCurrentGroup(DynamicObjectCollection groups, String groupId) {
        String prex = getConfigArea(isMainArea(groups.getDynamicObjectType().getName())).getCode();
        for (DynamicObject group : groups) {
            if (groupId != null && groupId.equals(group.getString(prex + "groupid"))) {
                String relation = group.getString(prex + "relation");
                return relation != null && relation.trim().matches("\\d+") ? Long.parseLong(relation.trim()) : 0L;
            }
        }
        return 0L;
    }

    /** A prompt text configured for an action of the page: none is configured here. */
    public static String queryPromptForString(IFormView view, String key) {
        return null;
    }

    /** The "allow add" option of a group makes sense only for entities with several rows per person. */
    public static void setGroupOpEnable(IFormView view, String pageNumber, String prex) {
        view.setEnable(pageNumber == null || !isSingleRowTpl(pageNumber), prex + "isallowadd");
    }

    /** Hides the configuration guide of the page. */
    public static void closeGuideFlex(IFormView view) {
        view.setVisible(Boolean.FALSE, "guideflex");
    }

    /** Removes a deleted group from the multi-level menus of the file page: the stand-in form has none. */
    public static void delRelationMultiLevelMenu(IFormView view, String groupId) {
    }
}
