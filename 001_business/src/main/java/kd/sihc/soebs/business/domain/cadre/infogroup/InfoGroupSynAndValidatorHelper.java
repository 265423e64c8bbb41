/*
 * Copies information-group configuration back and forth between the per-area entry grids, whose
 * columns carry the area code as a prefix, and the flat "groupentity" entry, whose rows hold the
 * same group data without a prefix plus one sub-entry of field rows tagged by field type.
 * synAndValidate clears and rebuilds groupentity from the side-area grid, validating as it goes,
 * and reports a failure as a false Tuple with a localized message instead of throwing.
 * synFromDbEntity runs the other way: it clears each area grid and refills it from the groupentity
 * rows whose configarea matches. On employee pages only the main-area pass runs in either
 * direction.
 */
package kd.sihc.soebs.business.domain.cadre.infogroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.enums.ConfigAreaEnum;
import kd.sdk.hr.hspm.common.enums.InfoGroupFieldCategroyEnum;

/**
 * Stateless static helpers; all data is read from and written to the form model of the view passed
 * in.
 */
public class InfoGroupSynAndValidatorHelper {

    /**
     * 同步侧边栏区域、主页区域配置，并对侧边栏区域配置校验
     */
    public static Tuple<Boolean, String> synAndValidate(IFormView view) {
        DynamicObjectCollection dysDB = view.getModel().getEntryEntity("groupentity");
        // groupentity is rebuilt from scratch on every call, so any row not regenerated below is
        // lost.
        dysDB.clear();
        // This main-area pass returns success at once (see the early return below), so nothing
        // from the main grid is copied here.
        Tuple<Boolean, String> mainResult = synAndValidate(view, true, dysDB);
        if (!mainResult.item1) {
            return mainResult;
        }
        if (InfoGroupHelper.isEmployee(view.getModel())) {
            // 员工页面，就不做处理了
        } else {
            Tuple<Boolean, String> sideResult = synAndValidate(view, false, dysDB);
            if (!sideResult.item1) {
                return sideResult;
            }
        }
        // Only reached when every pass succeeds; an early failure returns with the rows added so
        // far still in dysDB and without this cache update.
        view.getModel().updateEntryCache(dysDB);
        return Tuple.create(true, null);
    }

    /**
     * 同步信息组与字段，并对侧边栏区域配置校验
     */
    private static Tuple<Boolean, String> synAndValidate(IFormView view, boolean isMainArea, DynamicObjectCollection dysDB) {
        // For the main area the grid is neither read nor validated.
        if (isMainArea) {
            return Tuple.create(true, null);
        }
        String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        DynamicObjectCollection dynamicObjects = view.getModel().getEntryEntity(entityKey);
        if (CollectionUtils.isEmpty(dynamicObjects)) { // 未配置侧边栏数据
            return Tuple.create(false, getErrorMessageWhenNotData(isMainArea));
        }
        // Maps group id to the available education-experience or education-certificate group, used
        // by the pairing rule below.
        Map<String, DynamicObject> eduMap = getEduGroup(view, isMainArea);
        List<SubEntryProp> subEntryProps = InfoGroupHelper.getSubEntryProp(dynamicObjects.getDynamicObjectType().getProperties());
        // prex is the area code that prefixes every column of the area grid, e.g. groupIdKey
        // becomes prex + "groupid".
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupIdKey = prex + "groupid";
        int size = dynamicObjects.size();
        Set<String> groupSet = new HashSet<>();
        for (int i = 0; i < size; i++) {
            DynamicObject dynamicObject = dynamicObjects.get(i);
            String groupId = dynamicObject.getString(groupIdKey);
            // With a single row, groupSet is still empty, so only a root row reaches the size
            // check: a grid holding just the root counts as unconfigured. With more rows, the root
            // and any repeated group id are skipped, and the first occurrence is the one copied.
            if ("root".equals(groupId) || groupSet.contains(groupId)) { // 根分组或者数据里出现了两次这个分组，跳过
                if (size == 1) {
                    return Tuple.create(false, getErrorMessageWhenNotData(isMainArea));
                }
                continue;
            }
            groupSet.add(groupId);
            DynamicObject eduDy = eduMap.get(groupId);
            // An education-certificate group must be related to an education-experience group.
            if (eduDy != null && "hrpi_pereduexpcert".equals(eduDy.getString("pageinfo.number"))) {
                String relationGroup = dynamicObject.getString(prex + "relation");
                boolean exist = false;
                if (HRStringUtils.isNotEmpty(relationGroup)) {
                    // relation holds comma-separated group ids; for "a,b" each id is looked up in
                    // eduMap and the first that maps to the education-experience page satisfies
                    // the rule.
                    String[] relationGroupArray = relationGroup.split(",");
                    for (String relation : relationGroupArray) {
                        eduDy = eduMap.get(relation);
                        if (eduDy != null && "hrpi_pereduexp".equals(eduDy.getString("pageinfo.number"))) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) { // 教育证件组不可单独配置
                    return Tuple.create(false, ResManager.loadKDString("不可单独配置“教育证件”信息组，请关联“教育经历”信息组。", "InfoGroupSynAndValidatorHelper_7", "sihc-soebs-business"));
                }
            }

            // The target row is added before the field check, so a field error below leaves it in
            // dysDB.
            DynamicObject dyDB = dysDB.addNew();
            synGroup(dynamicObject, dyDB, isMainArea);
            // Fields are checked and copied only for leaf groups: ids starting with "sub_" or with
            // no subgroup ids in the grid; parent groups keep only group-level columns.
            if (groupId.startsWith("sub_") || CollectionUtils.isEmpty(InfoGroupHelper.getSubGroupIds(dynamicObjects, groupId))) {
                // 没有子分组
                boolean has = false;
                for (SubEntryProp subEntryProp : subEntryProps) {
                    DynamicObjectCollection fields = (DynamicObjectCollection) subEntryProp.getValue(dynamicObject);
                    // The default placeholder row is removed from the source grid itself, so this
                    // also changes the view's model.
                    if (InfoGroupHelper.existDefaultRow(fields)) {
                        fields.remove(0);
                    }
                    if (!CollectionUtils.isEmpty(fields)) {
                        // Every field category goes into the same single sub-entry of the new row,
                        // told apart by the fieldtype that synField writes.
                        DynamicObjectCollection subDysDB = getSubDysDB(dyDB);
                        synField(fields, subDysDB, isMainArea);
                        has = true;
                    }
                }
                // Fails only when every field category of the leaf group is empty.
                if (!has) {
                    return Tuple.create(false, getErrorMessageWhenNotField(dynamicObject, prex));
                }
            }
        }
        return Tuple.create(true, null);
    }

    private static Map<String, DynamicObject> getEduGroup(IFormView formView, boolean isMainArea) {
        // The file type id of the current record selects which groups are available in this area.
        Long typeId = formView.getModel().getDataEntity().getDynamicObject("erfiletype").getLong("id");
        DynamicObject[] availableGroupArray = InfoGroupFieldHelper.getAvailableGroup(
                typeId,
                InfoGroupHelper.getConfigArea(isMainArea).getValue(),
                InfoGroupHelper.isEmployee(formView.getModel()),
                Arrays.asList("hrpi_pereduexp", "hrpi_pereduexpcert")
                );
        if (availableGroupArray != null && availableGroupArray.length > 0) {
            Map<String, DynamicObject> map = new HashMap<>(availableGroupArray.length);
            for (DynamicObject dynamicObject : availableGroupArray) {
                String pageNumber = dynamicObject.getString("pageinfo.number");
                if ("hrpi_pereduexp".equals(pageNumber) || "hrpi_pereduexpcert".equals(pageNumber)) {
                    // Keyed by the id as a string so it can be looked up with the string group ids
                    // read from the grid.
                    map.put(dynamicObject.getString("id"), dynamicObject);
                }
            }
            return map;
        } else {
            return new HashMap<>(0);
        }
    }

    /**
     * Message for an area grid that has no usable group rows.
     */
    private static String getErrorMessageWhenNotData(boolean isMainArea) {
        return isMainArea ? ResManager.loadKDString("请配置档案主页区域信息组", "InfoGroupSynAndValidatorHelper_0", "sihc-soebs-business")
                : ResManager.loadKDString("请配置档案侧边栏区域信息组", "InfoGroupSynAndValidatorHelper_1", "sihc-soebs-business");
    }

    private static String getErrorMessageWhenNotField(DynamicObject dynamicObject, String prex) {
        // The group name comes from the area-prefixed column; the area in the message is chosen by
        // comparing prex with the main-area code.
        ILocaleString groupName = dynamicObject.getLocaleString(prex + "groupname");
        if (ConfigAreaEnum.MAIN.getCode().equals(prex)) {
            return String.format(ResManager.loadKDString("档案主页区域“%s”信息组没有配置字段", "InfoGroupSynAndValidatorHelper_2", "sihc-soebs-business"), groupName.getLocaleValue());
        } else {
            return String.format(ResManager.loadKDString("档案侧边栏区域“%s”信息组没有配置字段", "InfoGroupSynAndValidatorHelper_3", "sihc-soebs-business"), groupName.getLocaleValue());
        }
    }

    /**
     * Returns the first sub-entry collection of a groupentity row; both sync directions keep field
     * rows there. Throws KDBizException if the row type has no sub-entry.
     */
    private static DynamicObjectCollection getSubDysDB(DynamicObject dyDB) {
        DataEntityPropertyCollection properties = dyDB.getDynamicObjectType().getProperties();
        List<SubEntryProp> list = InfoGroupHelper.getSubEntryProp(properties);
        if (CollectionUtils.isEmpty(list)) {
            throw new KDBizException("error");
        }
        return (DynamicObjectCollection) list.get(0).getValue(dyDB);
    }

    private static void synField(DynamicObjectCollection from, DynamicObjectCollection to,
                                 boolean isMainArea) {
        // Field columns are named prefix + base name + category code, e.g. prex + "isedit" +
        // category.
        ConfigAreaEnum configAreaEnum = InfoGroupHelper.getConfigArea(isMainArea);
        String prex = configAreaEnum.getCode();
        InfoGroupFieldCategroyEnum fieldCategroyEnum =
                InfoGroupFieldCategroyEnum.getByFuzzyCode(from.getDynamicObjectType().getName());
        String category = fieldCategroyEnum.getCode();
        String categoryValue = fieldCategroyEnum.getValue();
        // seq restarts at 1 on every call, so it numbers rows within one category, not within the
        // whole group.
        int seq = 1;
        for (DynamicObject field : from) {
            DynamicObject newDy = to.addNew();
            newDy.set("field", field.get(prex + "fieldname" + category));
            newDy.set("isedit", field.get(prex + "isedit" + category));
            newDy.set("isrequired", field.get(prex + "isrequired" + category));
            newDy.set("isaudit", field.get(prex + "isaudit" + category));
            newDy.set("displayname", field.get(prex + "displayname" + category));
            // Only attachment and image fields have a show-count column; other categories leave
            // shownum unset.
            if (InfoGroupFieldCategroyEnum.ATTACH == fieldCategroyEnum) {
                newDy.set("shownum", field.get(prex + "shownumattach"));
            } else if (InfoGroupFieldCategroyEnum.IMG == fieldCategroyEnum) {
                newDy.set("shownum", field.get(prex + "shownumimg"));
            }
            newDy.set("fieldtype", categoryValue);
            newDy.set("seq", seq++);
        }
    }

    /**
     * Copies group-level columns, dropping the area prefix.
     */
    private static void synGroup(DynamicObject from, DynamicObject to, boolean isMainArea) {
        ConfigAreaEnum configAreaEnum = InfoGroupHelper.getConfigArea(isMainArea);
        String prex = configAreaEnum.getCode();
        to.set("groupid", from.get(prex + "groupid"));
        to.set("parentgroupid", from.get(prex + "parentgroupid"));
        to.set("groupname", from.get(prex + "groupname"));
        to.set("relation", from.get(prex + "relation"));
        to.set("allisedit", from.get(prex + "allisedit"));
        to.set("allisrequired", from.get(prex + "allisrequired"));
        to.set("isallowadd", from.get(prex + "isallowadd"));
        to.set("allisaudit", from.get(prex + "allisaudit"));

        // A main-area row keeps the configarea saved in mainconfigarea by the reverse sync, so a
        // common row stays common on a round trip; otherwise the area's own value is written.
        if (isMainArea && HRStringUtils.isNotEmpty(from.getString("mainconfigarea"))) {
            to.set("configarea", from.getString("mainconfigarea"));
        } else {
            to.set("configarea", configAreaEnum.getValue());
        }
    }

    /**
     * 从极简表单数据反向同步字段到主页和侧边栏
     */
    public static void synFromDbEntity(IFormView view) {
        DynamicObjectCollection dysDB = view.getModel().getEntryEntity("groupentity");
        // With an empty groupentity the area grids are left untouched rather than cleared.
        if (CollectionUtils.isEmpty(dysDB)) {
            return;
        }
        synFromDbEntity(view, true, dysDB);
        if (!InfoGroupHelper.isEmployee(view.getModel())) { // 员工档案页面，就不做处理
            synFromDbEntity(view, false, dysDB);
        }
    }

    private static void synFromDbEntity(IFormView view, boolean isMainArea, DynamicObjectCollection dysDB) {
        ConfigAreaEnum configAreaEnum = InfoGroupHelper.getConfigArea(isMainArea);
        String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        DynamicObjectCollection dynamicObjects = view.getModel().getEntryEntity(entityKey);
        // The grid is cleared and rebuilt, so rows with no match in groupentity disappear.
        dynamicObjects.clear();
        // Resets the cached root entry for this area, keyed by "root" plus the area code.
        view.getPageCache().put("root" + configAreaEnum.getCode(), null);
        DataEntityPropertyCollection properties = dynamicObjects.getDynamicObjectType().getProperties();
        Map<String, SubEntryProp> subEntryPropMap =
                InfoGroupHelper.changeToSubEntryPropsMap(
                        InfoGroupHelper.getSubEntryProp(properties));
        for (DynamicObject dyDB : dysDB) {
            String configArea = dyDB.getString("configarea");
            // The main grid also takes rows marked with the common area; the side grid takes only
            // its own.
            if (configAreaEnum.getValue().equals(configArea)
                    || (isMainArea && ConfigAreaEnum.COMMON.getValue().equals(configArea))) {
                DynamicObject newDy = dynamicObjects.addNew();
                synGroupFromDbEntity(dyDB, newDy, isMainArea);
                // 处理子分录
                DynamicObjectCollection subDysDB = getSubDysDB(dyDB);
                for (DynamicObject dynamicObject : subDysDB) {
                    String fieldType = dynamicObject.getString("fieldtype");
                    // Field rows are routed by their fieldtype to the matching category sub-entry;
                    // rows whose type has no match are dropped.
                    SubEntryProp subEntryProp = subEntryPropMap.get(fieldType);
                    if (subEntryProp == null) {
                        continue;
                    }
                    DynamicObjectCollection fields = (DynamicObjectCollection) subEntryProp.getValue(newDy);
                    synFieldFromDbEntity(dynamicObject, fields, isMainArea);
                }
            }
        }
    }


    /**
     * Inverse of synGroup: writes each plain column back under the area prefix.
     */
    private static void synGroupFromDbEntity(DynamicObject from, DynamicObject to,
                                             boolean isMainArea) {
        ConfigAreaEnum configAreaEnum = InfoGroupHelper.getConfigArea(isMainArea);
        String prex = configAreaEnum.getCode();
        to.set(prex + "groupid", from.get("groupid"));
        to.set(prex + "parentgroupid", from.get("parentgroupid"));
        to.set(prex + "groupname", from.get("groupname"));
        to.set(prex + "relation", from.get("relation"));
        to.set(prex + "allisedit", from.get("allisedit"));
        to.set(prex + "isallowadd", from.get("isallowadd"));
        to.set(prex + "allisrequired", from.get("allisrequired"));
        to.set(prex + "allisaudit", from.get("allisaudit"));
        if (isMainArea) {
            // Saves the stored area so synGroup can restore it, keeping common rows distinct from
            // main-only ones.
            to.set("mainconfigarea", from.get("configarea"));
        }
    }

    private static void synFieldFromDbEntity(DynamicObject from, DynamicObjectCollection to,
                                             boolean isMainArea) {
        ConfigAreaEnum configAreaEnum = InfoGroupHelper.getConfigArea(isMainArea);
        String prex = configAreaEnum.getCode();
        InfoGroupFieldCategroyEnum fieldCategroyEnum =
                InfoGroupFieldCategroyEnum.getByFuzzyCode(to.getDynamicObjectType().getName());
        String category = fieldCategroyEnum.getCode();
        // Adds one field row per call; no seq is written on this side.
        DynamicObject newDy = to.addNew();
        newDy.set(prex + "fieldname" + category, from.get("field"));
        newDy.set(prex + "isedit" + category, from.get("isedit"));
        newDy.set(prex + "isrequired" + category, from.get("isrequired"));
        newDy.set(prex + "isaudit" + category, from.get("isaudit"));
        newDy.set(prex + "displayname" + category, from.get("displayname"));
        if (InfoGroupFieldCategroyEnum.ATTACH == fieldCategroyEnum) {
            newDy.set(prex + "shownumattach", from.get("shownum"));
        } else if (InfoGroupFieldCategroyEnum.IMG == fieldCategroyEnum) {
            newDy.set(prex + "shownumimg", from.get("shownum"));
        }
    }
}
