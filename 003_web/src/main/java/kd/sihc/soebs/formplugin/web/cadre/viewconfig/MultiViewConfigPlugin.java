package kd.sihc.soebs.formplugin.web.cadre.viewconfig;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.SubEntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeDragEvent;
import kd.bos.form.control.events.TreeNodeDragListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.constants.MultiViewConfigConstants;
import kd.sdk.hr.hspm.common.enums.ConfigAreaEnum;
import kd.sdk.hr.hspm.common.enums.InfoGroupFieldCategroyEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sihc.soebs.business.cadre.file.PageRegConfigService;
import kd.sihc.soebs.business.domain.cadre.infogroup.HeadFieldHelper;
import kd.sihc.soebs.business.domain.cadre.infogroup.InfoGroupFieldHelper;
import kd.sihc.soebs.business.domain.cadre.infogroup.InfoGroupSynAndValidatorHelper;
import kd.sihc.soebs.business.domain.util.LocaleStringUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 多视图设置，详情表单插件
 */
public class MultiViewConfigPlugin extends HRDynamicFormBasePlugin implements TreeNodeClickListener,
    BeforeF7SelectListener, RowClickEventListener, TabSelectListener, TreeNodeDragListener, CellClickListener {
    /**
     * Used only for the warning in filterFiledF7 and the info message in cacheJsonStr.
     */
    private static final Log LOGGER = LogFactory.getLog(MultiViewConfigPlugin.class);
    /**
     * Info-group registration data access. It is queried for page info, required-field lists and
     * the preset groups that seed a new configuration.
     */
    private static final HRBaseServiceHelper INFOGROUPPAGEREG_HELPER =
        new HRBaseServiceHelper("soebs_infogrouppagereg");
    /**
     * Field definitions of info groups. Only addInfoGroupFieldEntity queries it, to load the rows
     * named in a group's required-field list.
     */
    private static final HRBaseServiceHelper INFOGROUPFIELD_HELPER =
        new HRBaseServiceHelper("soebs_infogroupfield");
    /**
     * Columns that setDefaultGroup reads from group registrations: viewlocation decides main or
     * side placement, requiredfields goes to the page cache, and pageinfo supplies the page
     * number.
     */
    private static final String SELECT_PROPERTIS = "name,viewlocation,requiredfields,pageinfo";
    /**
     * Columns loaded for required fields. category picks the text, image or attachment sub-entry
     * that receives the row, and group feeds the editability check against
     * enableEditInfoGroupPageRegNums.
     */
    private static final String SELECT_DEFAULT_PROPERTIS = "name,number,isrequired,isedit,category,group";
    /**
     * Main-area group buttons; the side-area twins below carry the "side" prefix and reach the
     * same methods with isMainArea false.
     */
    private static final String BTN_ADDGROUP = "addgroup";
    private static final String BTN_EDITGROUP = "editgroup";
    private static final String BTN_DELGROUP = "delgroup";

    private static final String BTN_ADDGROUP_SIDE = "sideaddgroup";
    private static final String BTN_EDITGROUP_SIDE = "sideeditgroup";
    private static final String BTN_DELGROUP_SIDE = "sidedelgroup";

    /**
     * Header-card toolbar labels, registered as click listeners and dispatched in click.
     */
    private static final String[] HEAD_CLICK_KEY = {"tabnew", "tabdelete", "tabmoveup", "tabmovedown"};
    /**
     * 主区的按钮标识
     */
    private static final String[] CLICK_KEY = {BTN_ADDGROUP, BTN_EDITGROUP, BTN_DELGROUP,
        "lbladdfield", "lbldeletefield", "lblmoveup", "lblmovedown", "lblstick", "lbllower"};
    /**
     * 侧边区的按钮标识
     */
    private static final String[] SIDE_CLICK_KEY = {BTN_ADDGROUP_SIDE, BTN_EDITGROUP_SIDE, BTN_DELGROUP_SIDE,
        "sidelbladdfield", "sidelbldeletefield", "sidelblmoveup", "sidelblmovedown", "sidelblstick", "sidelbllower"};
    /**
     * 主、侧区的字段分录
     */
    private static final String[] SHOWENTITY = {"maintabtextentity", "maintabimgentity", "maintabattachentity",
        "sidetabtextentity", "sidetabimgentity", "sidetabattachentity",};
    /**
     * Group numbers whose fields keep their own isedit flag when the configuration's file type
     * equals the hard-coded id; fields of any other group are forced non-editable under that file
     * type.
     */
    private static final Set<String> enableEditInfoGroupPageRegNums = Sets.newHashSet("1375_S",
        "1035_S", "1090_S");

    /**
     * Tree control keys; InfoGroupHelper.isMainArea maps a tree key back to the area flag used
     * throughout.
     */
    private static final String MAINAREA_TREE = "mainareatree";
    private static final String SIDEAREA_TREE = "sideareatree";
    /**
     * Confirm-dialog callback ids. Each encodes its area, so confirmCallBack can call the right
     * method with the right isMainArea value.
     */
    private static final String KEY_DELETE_GROUP_CALLBACK = "deleteGroupCallBack";
    private static final String KEY_DELETE_FIELD_CALLBACK = "deleteFieldCallBack";
    private static final String KEY_SIDE_DELETE_GROUP_CALLBACK = "sidedeleteGroupCallBack";
    private static final String KEY_SIDE_DELETE_FIELD_CALLBACK = "sidedeleteFieldCallBack";
    private static final String KEY_DELETE_HEADFIELD_CALLBACK = "deleteHeadFieldCallBack";
    private static final String KEY_ADD_SUBGROUP_CALLBACK = "addSubGroupCallBack";
    private static final String KEY_SIDE_ADD_SUBGROUP_CALLBACK = "sideaddSubGroupCallBack";
    /**
     * Close label of the guide panel, handled in click through InfoGroupHelper.closeGuideFlex.
     */
    private static final String GUIDE_CLOSE = "guideclose";
    /**
     * Limit enforced by isBeyongMainAreaQuantityLimit. Only top-level main-area groups count; root
     * and "sub_" rows do not.
     */
    private static final Integer MAX_MAINAREA_GROUP_SIZE = 10;
    /**
     * Set to true after auditLinkage shows its linkage tip; while it is true on the current
     * thread, auditLinkage does not show that tip again.
     */
    private static final ThreadLocal<Boolean> SHOW_TIP_THREADLOCAL = new ThreadLocal<>();
    /**
     * Set by cellClick when an employee-mode user clicks the editable cell of a linked certificate
     * field. auditLinkage returns early while it is set, and propertyChanged removes it after
     * handling the mainisedittext change.
     */
    private static final ThreadLocal<Boolean> NOT_LINKE_THREADLOCAL = new ThreadLocal<>();

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Only BasedataEdit controls register this listener in registerListener, so the cast holds
        // for every source.
        BasedataEdit basedataEdit = (BasedataEdit)beforeF7SelectEvent.getSource();
        String key = basedataEdit.getKey();
        // Group pickers switch to the plain list F7 form, whose filters clickSelectInfoGropF7 has
        // already put on the control.
        if ("selectinfogrop".equals(key) || "sideselectinfogrop".equals(key)) {
            ListShowParameter listShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
            listShowParameter.setFormId("bos_listf7");
        } else if ("selectinfogropfield".equals(key)) {
            // Field pickers build their tree and list filters through filterFiledF7, with the area
            // taken from the control key.
            filterFiledF7(true, (ListShowParameter)beforeF7SelectEvent.getFormShowParameter());
        } else if ("sideselectinfogropfield".equals(key)) {
            filterFiledF7(false, (ListShowParameter)beforeF7SelectEvent.getFormShowParameter());
        } else if ("selectheadfield".equals(key)) {
            // The header-field picker is limited to the chosen file type's group. An id of 0 means
            // no file type is set, and then no filter is added.
            long fileTypeId = getView().getModel().getDataEntity().getLong("erfiletype.id");
            if (fileTypeId != 0) {
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("group", "=", fileTypeId));
            }
        }
    }

    /**
     * 处理字段F7过滤
     *
     * @param isMainArea 是否主区
     * @param listShowParameter 列表参数
     */
    private void filterFiledF7(boolean isMainArea, ListShowParameter listShowParameter) {
        // Derives which info groups the field picker may offer. Starting from the groups available
        // for this file type, area and employee mode, it takes the focused main group's page. A
        // single-row page allows every single-row group of the same classification. A multi-row
        // page allows only the focused group itself, or, for a focused sub-group, the group its
        // fields already use, or, when it has none yet, every multi-row group of that
        // classification minus those used by sibling sub-groups.
        Long typeId = getErFileTypeId();
        DynamicObject[] availableGroupArray =
            InfoGroupFieldHelper.getAvailableGroup(typeId, InfoGroupHelper.getConfigArea(isMainArea).getValue(),
                InfoGroupHelper.isEmployee(getModel()), null);
        // With nothing available, the picker opens without the extra filters and only a warning is
        // logged.
        if (availableGroupArray == null || availableGroupArray.length == 0) {
            LOGGER.warn(" ===availableGroupArray has no data === typeid:", typeId);
            return;
        }
        // For a sub-group focus this is the parent id. addFieldPop blocks root before the picker
        // opens, so a numeric id is expected here, and the lookup throws a refresh-page business
        // exception if the group left the available set.
        String groupId = getCurrentMainGroupId(isMainArea);
        DynamicObject groupDy = getDynamicObjectById(availableGroupArray, Long.valueOf(groupId));
        String pageNumber = InfoGroupFieldHelper.getPageInfoNumber(groupDy);
        boolean single = InfoGroupHelper.isSingleRowTpl(pageNumber);
        String focusId = getFocusNodeId(isMainArea);
        List<Long> groupIds;
        if (single) {
            groupIds = getDynamicObjectById(availableGroupArray, Boolean.TRUE, pageNumber);
        } else {
            // A main group reaching this point has no sub-groups, because addFieldPop refuses
            // those, so its own id is the only source.
            if (!focusId.startsWith("sub_")) {
                groupIds = Collections.singletonList(groupDy.getLong("id"));
            } else {
                DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
                // getCurrentGroup returns a positive id when the sub-group already holds fields
                // from some group. groupId then switches to that group, so the custom parameter
                // names the group the fields really come from.
                long currentSubGroupId = InfoGroupHelper.getCurrentGroup(dynamicObjects, focusId);
                if (currentSubGroupId > 0) {
                    groupIds = Collections.singletonList(currentSubGroupId);
                    groupId = String.valueOf(currentSubGroupId);
                } else {
                    // Example: a multi-row parent with sub_1 (fields from group 11) and an empty
                    // focused sub_2, candidates {11, 12, 13}. Sibling sub_1 maps to 11, so the
                    // picker offers {12, 13} and one group cannot back two sub-groups.
                    groupIds = getDynamicObjectById(availableGroupArray, Boolean.FALSE, pageNumber);
                    List<String> childIds =
                        InfoGroupHelper.getSubGroupIds(dynamicObjects, getCurrentMainGroupId(isMainArea));
                    if (childIds.size() > 1) {
                        // Sized as all children minus the focused one, which the loop skips.
                        List<Long> list = new ArrayList<>(childIds.size() - 1);
                        for (String childId : childIds) {
                            if (!childId.equals(focusId)) {
                                list.add(InfoGroupHelper.getCurrentGroup(dynamicObjects, childId));
                            }
                        }
                        groupIds.removeAll(list);
                    }
                }
            }
        }
        // Applied before the custom parameter is set, so the picker carries both the filters and
        // the group context.
        setFilterToShowParameter(isMainArea, listShowParameter, groupIds);

        // 传递当前信息组参数
        Map<String, Object> map = new HashMap<>(16);
        // Tells the opened list which group and which control the pick is for; groupId may already
        // be a sub-group's bound group.
        map.put("id", groupId);
        map.put("key", "selectinfogropfield");
        listShowParameter.setCustomParam("key", map);
    }

    /**
     * 设置过滤条件
     *
     * @param isMainArea 是否主区
     * @param listShowParameter 列表参数
     * @param groupIds 被过滤的组集
     */
    private void setFilterToShowParameter(boolean isMainArea, ListShowParameter listShowParameter,
        List<Long> groupIds) {
        // The picker's left tree shows only the allowed groups within the current business type.
        QFilter leftTreeFilter =
            new QFilter("id", "in", groupIds).and(InfoGroupHelper.getBusinessTypeFilter(getView()));
        listShowParameter.getTreeFilterParameter().getQFilters().add(leftTreeFilter);
        List<QFilter> fieldFilters = new ArrayList<>();
        // The group filter is added only when ids exist. The tree filter above still uses the list
        // as given.
        if (!CollectionUtils.isEmpty(groupIds)) {
            QFilter groupFilter = new QFilter("group", "in", groupIds);
            fieldFilters.add(groupFilter);
        }

        // Only fields of the active tab's category (text, image or attachment) are listed, so a
        // pick always fits the sub-entry it lands in.
        QFilter categroyFilter = new QFilter("category", "=", getCurrentCategroy(isMainArea).getValue());
        fieldFilters.add(categroyFilter);

        // Already configured fields are excluded. For a sub-group this covers every sibling under
        // the same parent, so a field cannot appear twice in one main group.
        List<Long> refIds = getSelectedFields(isMainArea);
        if (!CollectionUtils.isEmpty(refIds)) {
            QFilter idFilter = new QFilter("id", "not in", refIds);
            fieldFilters.add(idFilter);
        }
        // Existing list filters are kept and the new ones appended; when there are none, the list
        // is replaced.
        if (CollectionUtils.isEmpty(listShowParameter.getListFilterParameter().getQFilters())) {
            listShowParameter.getListFilterParameter().setQFilters(fieldFilters);
        } else {
            listShowParameter.getListFilterParameter().getQFilters().addAll(fieldFilters);
        }
    }

    /**
     * 通过单行表单的类型，获取所有信息组ID
     *
     * @param availableGroupArray 可用的组集
     * @param isSingle 是否单行表单
     * @param pageNumber 信息组表单编码
     * @return 单行表单集合
     */
    private List<Long> getDynamicObjectById(DynamicObject[] availableGroupArray, Boolean isSingle, String pageNumber) {
        // Keeps groups that share pageNumber's single-row flag and its PersonModelUtil
        // classification. Groups on page "hrpi_pereduexpcert" stay out unless pageNumber itself is
        // "hrpi_pereduexp". Example: with a single-row pageNumber, multi-row groups are dropped
        // even within the same classification.
        PersonModelClassificationEnum classificationEnum = PersonModelUtil.getClassification(pageNumber);
        return Stream.of(availableGroupArray) //
            .filter(val -> isSingle.equals(
                InfoGroupHelper.isSingleRowTpl(InfoGroupFieldHelper.getPageInfoNumber(val))))
            .filter(val -> classificationEnum == PersonModelUtil
                .getClassification(InfoGroupFieldHelper.getPageInfoNumber(val)))
            .filter(val -> "hrpi_pereduexp".equals(pageNumber)
                || !"hrpi_pereduexpcert".equals(InfoGroupFieldHelper.getPageInfoNumber(val))) //
            .map(val -> val.getLong("id")) //
            .collect(Collectors.toList());
    }

    /**
     * Exact id lookup among the available groups. A miss throws a KDBizException asking for a page
     * refresh instead of returning null.
     */
    private DynamicObject getDynamicObjectById(DynamicObject[] availableGroupArray, Long id) {
        Optional<DynamicObject> opt =
            Stream.of(availableGroupArray).filter(val -> id.equals(val.getLong("id"))).findAny();
        if (opt.isPresent()) {
            return opt.get();
        } else {
            throw new KDBizException(ResManager.loadKDString("数据异常，请重新刷新页面", "MultiViewConfigPlugin_25",
                "sihc-soebs-formplugin", new Object[0]));
        }
    }

    /**
     * 获取所选中的字段 如果是group，则获取相关的所有字段
     *
     * @param isMainArea 是否在主区
     * @return 字段集
     */
    private List<Long> getSelectedFields(boolean isMainArea) {
        // Collects ids of fields already configured. For a sub-group focus it briefly selects each
        // group row sharing the focused row's parent id, because the field sub-entry read by
        // getSubEntitiyData follows the selected group row; it gathers every sibling's referenced
        // fields and then restores the original selection.
        List<Long> fields = new ArrayList<>();
        String focusId = getFocusNodeId(isMainArea);
        if (focusId.startsWith("sub_")) {
            String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
            EntryGrid entryGrid = (EntryGrid)getControl(entityKey);
            int[] rows = entryGrid.getSelectRows();
            // Returns null rather than an empty list when no group row is selected;
            // setFilterToShowParameter treats both as empty.
            if (rows == null || rows.length == 0) {
                return null;
            }
            DynamicObjectCollection dynamicObjects = getModel().getEntryEntity(entityKey);
            DynamicObject currentDy = dynamicObjects.get(rows[0]);
            String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
            String parentGroupIdKey = prex + "parentgroupid";
            String parentId = currentDy.getString(parentGroupIdKey);
            int size = dynamicObjects.size();
            for (int i = 0; i < size; i++) {
                // Iterates by index because selectRows needs the row position, and each match
                // switches the sub-entry data read next.
                if (parentId.equals(dynamicObjects.get(i).getString(parentGroupIdKey))) {
                    entryGrid.selectRows(i);
                    fields.addAll(InfoGroupFieldHelper.getRefId(getSubEntitiyData(isMainArea)));
                }
            }
            // Restores the selection and focus row so later reads and the open picker see the
            // focused sub-group again.
            entryGrid.selectRows(rows, rows[0]);
        } else {
            // A main group without sub-groups only needs the fields currently shown for it.
            fields.addAll(InfoGroupFieldHelper.getRefId(getSubEntitiyData(isMainArea)));
        }
        return fields;
    }

    private DynamicObjectCollection getSubEntitiyData(boolean isMainArea) {
        String entityKey = getSubEntityKey(isMainArea);
        return getModel().getEntryEntity(entityKey);
    }

    private InfoGroupFieldCategroyEnum getCurrentCategroy(boolean isMainArea) {
        // The category comes from the active tab key through
        // InfoGroupFieldCategroyEnum.getByFuzzyCode, so each tab maps to one category.
        String currentTab = getCurrentTab(isMainArea).getCurrentTab();
        return InfoGroupFieldCategroyEnum.getByFuzzyCode(currentTab);
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        // The tab key plus "entity" is that tab's field sub-entry key; both the selected and total
        // counters refresh for it.
        updateFieldNum(tabKey + "entity");
        setTableTextWithFiedlCount(tabKey);
        // In employee mode the audit-all checkbox shows only on the text tab.
        if (InfoGroupHelper.isEmployee(getModel())) {
            if (tabKey.contains(InfoGroupFieldCategroyEnum.TEXT.getCode())) {
                getView().setVisible(Boolean.TRUE, new String[] {"mainisauditall"});
            } else {
                getView().setVisible(Boolean.FALSE, new String[] {"mainisauditall"});
            }
        }
    }

    private void setTableTextWithFiedlCount(String tabKey) {
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(tabKey + "entity");
        // 移除默认行
        InfoGroupHelper.removeDefaultRowIFAbsent(dynamicObjects);
        String tabText = InfoGroupHelper.getTabText(tabKey);
        // Example: tab text "Text" with 3 field rows gives the caption "Text  (3)", with two
        // spaces before the bracket.
        int size = CollectionUtils.isEmpty(dynamicObjects) ? 0 : dynamicObjects.size();
        TabPage tabPage = this.getControl(tabKey);
        tabPage.setText(new LocaleString(tabText + "  (" + size + ")"));
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        // Group-grid row clicks are ignored; only field sub-entry grids update the selected-field
        // counter.
        if (!(evt.getSource() instanceof SubEntryGrid)) {
            return;
        }
        SubEntryGrid subEntryGrid = (SubEntryGrid)evt.getSource();
        updateFieldSelectNum(subEntryGrid.getKey());
    }

    @Override
    public void cellClick(CellClickEvent cellClickEvent) {
        // Flags a click on the editable checkbox of a linked certificate field in employee mode.
        // The property change that follows may set the partner's audit flag, and the flag keeps
        // auditLinkage from echoing that back.
        if ("mainisedittext".equals(cellClickEvent.getFieldKey()) && InfoGroupHelper.isEmployee(getModel())) {
            SubEntryGrid subEntryGrid = (SubEntryGrid)cellClickEvent.getSource();
            // The clicked row's data is taken from the grid's current page data by the event's row
            // index.
            DynamicObject rowData = subEntryGrid.getEntryData().getDataEntitys()[cellClickEvent.getRow()];
            if (isPercreAuditLinkageFields(rowData)) {
                NOT_LINKE_THREADLOCAL.set(Boolean.TRUE);
            }
        }
    }

    /**
     * Required by CellClickListener; double clicks need no handling here.
     */
    @Override
    public void cellDoubleClick(CellClickEvent cellClickEvent) {
    }

    private String getCurrentMainGroupId(boolean isMainArea) {
        // For a sub-group node the parent node's id is returned, so callers always get the main
        // group the focus belongs to. The result is null when the tree has no focus node.
        Map<String, Object> focusNode = getFocusNode(isMainArea);
        if (focusNode != null) {
            return InfoGroupFieldHelper.isSubGroup((String)focusNode.get("id")) ? (String)focusNode.get("parentid")
                : (String)focusNode.get("id");
        }
        return null;
    }

    private String getFocusNodeId(boolean isMainArea) {
        String treeKey = isMainArea ? MAINAREA_TREE : SIDEAREA_TREE;
        TreeView treeView = getControl(treeKey);
        String focusId = treeView.getTreeState().getFocusNodeId();
        // A tree with no focus counts as "root", so callers can compare against "root" without
        // null checks.
        return focusId == null ? "root" : focusId;
    }

    private Map<String, Object> getFocusNode(boolean isMainArea) {
        String treeKey = isMainArea ? MAINAREA_TREE : SIDEAREA_TREE;
        TreeView treeView = getControl(treeKey);
        return treeView.getTreeState().getFocusNode();
    }

    @Override
    public void registerListener(EventObject object) {
        // Listeners for both areas are registered on every request, since each event handler below
        // relies on them.
        super.registerListener(object);
        this.addClickListeners(HEAD_CLICK_KEY);
        this.addClickListeners(CLICK_KEY);
        this.addClickListeners(SIDE_CLICK_KEY);
        this.addClickListeners(GUIDE_CLOSE);
        // 主侧区树型控件添加监听函数
        TreeView treeView = this.getControl(MAINAREA_TREE);
        treeView.addTreeNodeClickListener(this);
        treeView.addTreeNodeDragListener(this);
        // The side tree is wired only outside employee mode, matching afterBindData, which builds
        // the side tree only then.
        if (!InfoGroupHelper.isEmployee(getModel())) {
            TreeView sideTreeView = this.getControl(SIDEAREA_TREE);
            sideTreeView.addTreeNodeClickListener(this);
            sideTreeView.addTreeNodeDragListener(this);
        }
        // f7控件事件
        BasedataEdit groupEdit = this.getView().getControl("selectinfogrop");
        groupEdit.addBeforeF7SelectListener(this);
        BasedataEdit sideGroupEdit = this.getView().getControl("sideselectinfogrop");
        // Side controls are null-checked because getControl may return no control for them;
        // main-area controls are used directly.
        if (sideGroupEdit != null) {
            sideGroupEdit.addBeforeF7SelectListener(this);
        }
        BasedataEdit fieldEdit = this.getView().getControl("selectinfogropfield");
        fieldEdit.addBeforeF7SelectListener(this);
        BasedataEdit sideFieldEdit = this.getView().getControl("sideselectinfogropfield");
        if (sideFieldEdit != null) {
            sideFieldEdit.addBeforeF7SelectListener(this);
        }
        BasedataEdit headFieldEdit = this.getView().getControl("selectheadfield");
        headFieldEdit.addBeforeF7SelectListener(this);

        Tab tab = this.getControl("maintab");
        tab.addTabSelectListener(this);
        Tab sideTab = this.getControl("sidetab");
        if (sideTab != null) {
            sideTab.addTabSelectListener(this);
        }
        // Row and cell click listeners go on all six field sub-entries so counters and the linkage
        // flag react in either area.
        this.AddEntityListener(SHOWENTITY);
        this.addItemClickListeners("tabtoolbar");
        this.addItemClickListeners("tbmain");
    }

    /**
     * Grids that cannot be found are skipped quietly.
     */
    private void AddEntityListener(String... names) {
        for (String name : names) {
            EntryGrid entryGrid = this.getControl(name);
            if (entryGrid != null) {
                entryGrid.addRowClickListener(this);
                entryGrid.addCellClickListener(this);
            }
        }

    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        // Base handling runs first; then the two toolbar items are served here.
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("defaultfield".equals(itemKey)) {
            // Rebuilds the header card from defaults: existing rows are deleted first, so defaults
            // never duplicate kept rows.
            this.getModel().deleteEntryData("headentity");
            HeadFieldHelper.setDefaultHeadField(getView());
        } else if ("preview".equals(itemKey)) {
            OperationResult operationResult = null;
            // Preview first persists the form: save for a new configuration, edit otherwise. The
            // page opens only when that operation reports success, so it always reads a stored id.
            if (OperationStatus.ADDNEW.equals(getView().getFormShowParameter().getStatus())) {
                operationResult = (OperationResult)this.getView().invokeOperation("save");
            } else {
                operationResult = (OperationResult)this.getView().invokeOperation("edit");
            }
            if (null != operationResult && operationResult.isSuccess()) {
                // The id is read after saving because a new record gets its id then.
                Object value = getModel().getValue("id");
                showRelatedPage((Long)value);
            }
        }
    }

    /**
     * 打开多视图匹配的页面
     *
     */
    private void showRelatedPage(Long cnfId) {
        IFormView view = this.getView();
        // The config is rebuilt from the stored record and round-tripped through JSON, so the
        // preview sees exactly what cacheJsonStr produces.
        String cnfStr = cacheJsonStr(cnfId);
        Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
        if (infoGroupConfig == null || infoGroupConfig.size() == 0) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("程序异常，请联系管理员", "CadreFileListPlugin_4",
                    "sihc-soebs-formplugin", new Object[0]));
        } else {
            FormShowParameter pageFormShowParameter = new FormShowParameter();
            // Tab entries and header entries travel to the preview page as JSON strings in custom
            // parameters.
            List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>)infoGroupConfig.get("tabentry");
            List<Map<String, Object>> headEntryList = (List<Map<String, Object>>)infoGroupConfig.get("headentity");
            pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
            pageFormShowParameter.setCustomParam("headentryparam", SerializationUtils.toJsonString(headEntryList));
            pageFormShowParameter.setCustomParam("cnfid", cnfId);
            // The first tab's target key becomes the initial page; with no tabs, currpage is not
            // set.
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(tabEntryList)) {
                pageFormShowParameter.setCustomParam("currpage", tabEntryList.get(0).get("targetkey"));
            }
            pageFormShowParameter.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
            pageFormShowParameter.setCustomParam("preview", "preview");
            pageFormShowParameter.setCustomParam("type", "tabentry");
            // Forwards the file-context parameters this form itself received, so the preview runs
            // with the same context.
            this.setCommonCustomParam(pageFormShowParameter, view);
            // 设置页面打开方式
            pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // Opens the dynamic file page in a new main tab instead of a modal.
            pageFormShowParameter.setFormId("soebs_dynfilepage");
            this.getView().showForm(pageFormShowParameter);
        }

    }

    private String cacheJsonStr(Long cnfId) {
        // Builds the preview config: number and name, the main structure parsed by
        // PageRegConfigService for the "pc" client, the header list, and modifytime. CardExtCommon
        // then adjusts the sidebar data inside a SideBarDataDTO, and the DTO's config map is what
        // gets serialized.
        HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
        DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
        Map<String, Object> infoGroupConfig = new HashMap(16);
        infoGroupConfig.put("number", cnfDy.getString("number"));
        infoGroupConfig.put("name", cnfDy.getString("name"));

        DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
        // Group parsing is skipped when the record has no group rows; the header list and
        // modifytime are still added.
        if (!groupEntity.isEmpty()) {
            PageRegConfigService.getInstance().parsePageRegConfigMainMap(infoGroupConfig, groupEntity,
                "pc");
        }

        this.parsePageRegConfigHeadMap(infoGroupConfig, cnfDy);
        infoGroupConfig.put("modifytime", cnfDy.getString("modifytime"));
        if (infoGroupConfig == null || infoGroupConfig.size() == 0) {
            this.getView().showErrorNotification(ResManager
                .loadKDString("获取多视图配置信息失败。", "CadreFileListPlugin_5", "sihc-soebs-formplugin", new Object[] {}));
            LOGGER.info("MultiViewConfigPlugin cacheJsonStr cacheJsonStrEmpty", cnfId);// 打印获取不到多视图配置信息的cnfId
            return null;
        } else {
            // The DTO also carries this form's show parameters, giving the sidebar adjustment the
            // current context.
            SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, this.getView().getFormShowParameter());
            CardExtCommon cardExtCommon = new CardExtCommon();
            cardExtCommon.reSetSideBarData(sideBarDataDTO);
            String cacheStr = SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
            return cacheStr;
        }
    }

    /**
     * 解析pageRegConfig 头部信息
     * 
     * @param dbInfo 源
     * @param cnfDy 实体
     */
    private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
        // 待返回值
        List<Map<String, Object>> list = new ArrayList();
        // 传入多视图配置头部信息
        DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");
        // Turns every header row into a map. A row with no referenced field still adds an empty
        // map, so the list length always equals the number of header rows.
        for (DynamicObject head : headEntity) {
            // 基础信息
            Map<String, Object> headMap = new HashMap<>(16);
            DynamicObject dynamicObject = head.getDynamicObject("fieldname");
            if (dynamicObject != null) {
                headMap.put("number", dynamicObject.getString("number"));
                headMap.put("name", dynamicObject.getString("name"));
                headMap.put("configurable", dynamicObject.getBoolean("configurable"));
                // Reads the number of the field's source through a dotted property path.
                headMap.put("source", dynamicObject.getString("source.number"));
                headMap.put("istagshow", dynamicObject.getBoolean("istagshow"));
                // 配置信息
                headMap.put("isedit", head.getBoolean("headisedit"));
                headMap.put("isaudit", head.getBoolean("headisaudit"));
            }
            list.add(headMap);
        }
        dbInfo.put("headentity", list);
    }

    /**
     * Copies nine context parameters verbatim from the given view's show parameters; an absent one
     * is copied as whatever getCustomParam returns.
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view) {
        formShowParameter.setCustomParam("businessstatus",
            view.getFormShowParameter().getCustomParam("businessstatus"));
        formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name"));
        formShowParameter.setCustomParam("filetypenumber",
            view.getFormShowParameter().getCustomParam("filetypenumber"));
        formShowParameter.setCustomParam("filetype", view.getFormShowParameter().getCustomParam("filetype"));
        formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));
        formShowParameter.setCustomParam("depemp", view.getFormShowParameter().getCustomParam("depemp"));
        formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));
    }

    @Override
    public void click(EventObject evt) {
        // Base click handling runs first.
        super.click(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        // Field-entry labels are handled in entryClickOpSwitch, and a true result ends the click
        // here.
        if (this.entryClickOpSwitch(key)) {
            return;
        }
        switch (key) {
            case BTN_ADDGROUP:
                addInfoGroup(true);
                break;
            case BTN_ADDGROUP_SIDE:
                addInfoGroup(false);
                break;
            case BTN_DELGROUP:
                delGroupShowConfirm(true);
                break;
            case BTN_DELGROUP_SIDE:
                delGroupShowConfirm(false);
                break;
            case BTN_EDITGROUP:
                editInfoGroup(true);
                break;
            case BTN_EDITGROUP_SIDE:
                editInfoGroup(false);
                break;
            case "tabnew":
                clickHeadTabAdd();
                break;
            case "tabdelete":
                delHeadFieldShowConfirm();
                break;
            case "tabmoveup":
                HeadFieldHelper.moveEntryRows(getView(), true);
                break;
            case "tabmovedown":
                HeadFieldHelper.moveEntryRows(getView(), false);
                break;
            case GUIDE_CLOSE:
                InfoGroupHelper.closeGuideFlex(getView());
                break;
            default:
                break;
        }
    }

    /**
     * 处理字段分录按钮点击
     *
     * @return 是否为字段分录按钮
     */
    private boolean entryClickOpSwitch(String key) {
        // Returns true when the key is one of the ten field-entry labels, each routed with its
        // area flag; any other key returns false for click to handle.
        boolean entryClick = true;
        switch (key) {
            case "lbladdfield":
                addFieldPop(true);
                break;
            case "sidelbladdfield":
                addFieldPop(false);
                break;
            case "lbldeletefield":
                delFieldShowConfirm(true);
                break;
            case "sidelbldeletefield":
                delFieldShowConfirm(false);
                break;
            case "lblmoveup":
                moveEntryRows(true, true);
                break;
            case "sidelblmoveup":
                moveEntryRows(false, true);
                break;
            case "lblmovedown":
                moveEntryRows(true, false);
                break;
            case "sidelblmovedown":
                moveEntryRows(false, false);
                break;
            case "lblstick":
                moveTop(true);
                break;
            case "sidelblstick":
                moveTop(false);
                break;
            case "lbllower":
                moveBottom(true);
                break;
            case "sidelbllower":
                moveBottom(false);
                break;
            default:
                entryClick = false;
                break;
        }
        return entryClick;
    }

    private void clickHeadTabAdd() {
        // Clearing the picker's value first lets the selectheadfield property change carry only
        // the new picks.
        clearF7Value("selectheadfield");
        BasedataEdit headFieldF7 = this.getControl("selectheadfield");
        List<QFilter> qFilters = new ArrayList<>();
        // Limits the header picker to the current business type.
        qFilters.add(InfoGroupHelper.getBusinessTypeFilter(getView()));

        DynamicObjectCollection dynamicObjects = getModel().getEntryEntity("headentity");
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            List<Long> ids = dynamicObjects.stream() //
                .filter(val -> val.getDynamicObject("fieldname") != null).map(val -> {
                    return val.getDynamicObject("fieldname").getLong("id");
                }).collect(Collectors.toList());
            // Fields already on the header are excluded, so a pick cannot repeat one.
            qFilters.add(new QFilter("id", "not in", ids));
        }
        headFieldF7.setQFilters(qFilters);
        // Opens the picker programmatically; the result arrives in propertyChanged under
        // "selectheadfield".
        headFieldF7.click();
    }

    /**
     * 移动分录行（字段）
     *
     * @param isMainArea 是否主区
     * @param isUp 是否向上
     * @return 移动是否成功
     */
    public boolean moveEntryRows(boolean isMainArea, boolean isUp) {
        // Reordering is refused on a main group that has sub-groups, because its shown list is a
        // merged copy of the children's fields built in showParentGroupFields; the tip asks for
        // the move inside a sub-group.
        String focusId = getFocusNodeId(isMainArea);
        if (!focusId.startsWith("sub_") && !CollectionUtils
            .isEmpty(InfoGroupHelper.getSubGroupIds(getEntityData(isMainArea), focusId))) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请在子组中移动字段顺序", "MultiViewConfigPlugin_19", "sihc-soebs-formplugin", new Object[0]));
            return false;
        }
        String subEntryKey = getCurrentSubEntity(isMainArea).getEntryKey();
        // The selection of the active tab's sub-entry decides which rows move; an empty selection
        // is refused with a tip.
        int[] rows = ((EntryGrid)this.getControl(subEntryKey)).getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要移动的字段", "MultiViewConfigPlugin_20", "sihc-soebs-formplugin", new Object[0]));
            return false;
        }
        // All selected rows move one position at once through the model's move methods.
        if (isUp) {
            this.getModel().moveEntryRowsUp(subEntryKey, rows);
        } else {
            this.getModel().moveEntryRowsDown(subEntryKey, rows);
        }
        // Puts the reordered entry into the page cache so the next request sees it.
        this.getModel().updateCache();
        // Returns false on refusal so moveTop and moveBottom stop their loops at once.
        return true;
    }

    /**
     * 置顶
     *
     * @param isMainArea 是否主区
     */
    public void moveTop(boolean isMainArea) {
        String subEntryKey = getCurrentSubEntity(isMainArea).getEntryKey();
        int[] rows = ((EntryGrid)this.getControl(subEntryKey)).getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要移动的字段", "MultiViewConfigPlugin_20", "sihc-soebs-formplugin", new Object[0]));
        }
        // Repeats single up-moves. For each selected row the count is its index minus the rows
        // already placed (end). Example: one selected row at index 3 gives three calls, ending at
        // index 0.
        int end = 0;
        for (int row : rows) {
            while (row-- > end) {
                // A refused move, for example on a main group with sub-groups, ends the whole
                // operation.
                if (!moveEntryRows(isMainArea, true)) {
                    return;
                }
            }
            end++;
        }
    }

    /**
     * 置底
     *
     * @param isMainArea 是否主区
     */
    public void moveBottom(boolean isMainArea) {
        String subEntryKey = getCurrentSubEntity(isMainArea).getEntryKey();
        // 当前所在行
        int[] rows = ((EntryGrid)this.getControl(subEntryKey)).getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要移动的字段", "MultiViewConfigPlugin_20", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // Nothing to move in an empty sub-entry.
        DynamicObjectCollection collection = getModel().getEntryEntity(subEntryKey);
        if (CollectionUtils.isEmpty(collection)) {
            return;
        }
        int length = collection.size();
        // Repeats single down-moves, size minus one minus the first selected index times. Example:
        // five rows, first selected at index 1, gives three moves to reach the last row.
        for (int index = rows[0]; index < length - 1; index++) {
            if (!moveEntryRows(isMainArea, false)) {
                return;
            }
        }
    }

    /**
     * 删除组，需要二次确认
     *
     * @param isMainArea 是否主区
     */
    private void delGroupShowConfirm(boolean isMainArea) {
        // Checks the focus before asking for confirmation; the delete itself runs in delInfoGroup
        // from confirmCallBack.
        String focusNodeId = getFocusNodeId(isMainArea);
        if (HRStringUtils.isEmpty(focusNodeId)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要删除的组", "MultiViewConfigPlugin_11", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // The root row and node are fixed and cannot be deleted.
        if ("root".equals(focusNodeId)) {
            this.getView()
                .showTipNotification(ResManager.loadKDString("不能删除根节点", "MultiViewConfigPlugin_23", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // The callback id records the area, so confirmCallBack deletes from the correct tree.
        String callBackId = isMainArea ? KEY_DELETE_GROUP_CALLBACK : KEY_SIDE_DELETE_GROUP_CALLBACK;
        ConfirmCallBackListener confirm = new ConfirmCallBackListener(callBackId, this);
        String msg = ResManager.loadKDString("该操作会将该信息组下的子分组，以及信息组下的所有字段一并删除，您还是选择继续吗？",
            "MultiViewConfigPlugin_2", "sihc-soebs-formplugin", new Object[0]);
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirm);
    }

    /**
     * 删除字段，需要二次确认
     *
     * @param isMainArea 是否主区
     */
    private void delFieldShowConfirm(boolean isMainArea) {
        // Field deletion is confirmed only when the active tab has selected rows and the focus is
        // not the root node.
        EntryGrid entryGrid = getCurrentSubEntity(isMainArea);
        int[] rows = entryGrid.getSelectRows();
        if (rows.length == 0) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要删除字段", "MultiViewConfigPlugin_33", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        if ("root".equals(getFocusNodeId(isMainArea))) {
            this.getView().showTipNotification(
                ResManager.loadKDString("不能在根节点删除字段", "MultiViewConfigPlugin_21", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        String callBackId = isMainArea ? KEY_DELETE_FIELD_CALLBACK : KEY_SIDE_DELETE_FIELD_CALLBACK;
        ConfirmCallBackListener confirm = new ConfirmCallBackListener(callBackId, this);
        String msg = ResManager.loadKDString("是否删除该字段信息？", "MultiViewConfigPlugin_4", "sihc-soebs-formplugin",
            new Object[0]);
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirm);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Only Yes or OK continue; any other result leaves the form unchanged.
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (!(MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result))) {
            return;
        }
        // Dispatches by callback id. The two add-sub-group ids open the name popup once the user
        // agrees to clear existing fields.
        String key = messageBoxClosedEvent.getCallBackId();
        if (KEY_DELETE_GROUP_CALLBACK.equals(key)) {
            delInfoGroup(true);
        } else if (KEY_DELETE_FIELD_CALLBACK.equals(key)) {
            delField(true);
        } else if (KEY_SIDE_DELETE_GROUP_CALLBACK.equals(key)) {
            delInfoGroup(false);
        } else if (KEY_SIDE_DELETE_FIELD_CALLBACK.equals(key)) {
            delField(false);
        } else if (KEY_DELETE_HEADFIELD_CALLBACK.equals(key)) {
            HeadFieldHelper.deleteEntryRows(getView());
        } else if (KEY_ADD_SUBGROUP_CALLBACK.equals(key)) {
            showAddSubgroupPop(true);
        } else if (KEY_SIDE_ADD_SUBGROUP_CALLBACK.equals(key)) {
            showAddSubgroupPop(false);
        }
    }

    /**
     * 过滤出必填的字段行，防止误删必填性字段
     *
     * @param isMainArea 是否主区
     * @param subEntryGrid 组件实体
     * @return 字段行
     */
    private int[] filterRequiredFields(boolean isMainArea, EntryGrid subEntryGrid) {
        // Removes required fields of the current main group from the selection. requiredfields is
        // a comma list of field numbers, and a single space counts as none. Example: required
        // "name,gender" with rows 0 (name) and 2 (phone) selected returns [2]; when every selected
        // row is required the result is empty.
        int[] subRows = subEntryGrid.getSelectRows();
        String requiredFields = getRequiredFields(getCurrentMainGroupId(isMainArea));
        if (HRStringUtils.isNotEmpty(requiredFields) && !" ".equals(requiredFields)) {
            // A set makes each membership check a single lookup.
            Set<String> requiredFieldsSet = Stream.of(requiredFields.split(",")).collect(Collectors.toSet());
            List<Integer> rowList = new ArrayList<>();
            DynamicObject[] dys = subEntryGrid.getEntryData().getDataEntitys();
            for (int row : subRows) {
                DynamicObject rowData = dys[row].getDynamicObject(MultiViewConfigConstants.REF_FIELD);
                if (!requiredFieldsSet.contains(rowData.getString("number"))) {
                    rowList.add(row);
                }
            }
            if (rowList.size() > 0) {
                int[] newRows = new int[rowList.size()];
                for (int index = 0; index < rowList.size(); index++) {
                    newRows[index] = rowList.get(index);
                }
                return newRows;
            } else {
                return new int[0];
            }
        } else {
            // With no required fields the selection is returned unchanged.
            return subRows;
        }
    }

    /**
     * 删除字段
     *
     * @param isMainArea 是否主区
     */
    private void delField(boolean isMainArea) {
        // rows is the group grid's selection; the group row is restored after the child deletions
        // below move it.
        EntryGrid entryGrid = getControl(InfoGroupHelper.getCurrentEntityKey(isMainArea));
        int[] rows = entryGrid.getSelectRows();
        if (rows == null || rows.length == 0) {
            this.getView().showSuccessNotification(
                ResManager.loadKDString("数据异常，请重新刷新页面", "MultiViewConfigPlugin_25", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // The active tab's field grid supplies the rows to delete, after required fields are
        // filtered out.
        EntryGrid subEntryGrid = getControl(getSubEntityKey(isMainArea));
        // 过滤掉必选属性字段
        int[] subRows = filterRequiredFields(isMainArea, subEntryGrid);
        // When every chosen field is required nothing is deleted and a tip explains why.
        if (subRows.length == 0) {
            this.getView().showTipNotification(
                ResManager.loadKDString("不能删除该组必选字段", "MultiViewConfigPlugin_22", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        String focusId = getFocusNodeId(isMainArea);
        // Deleting from a main group also deletes the same referenced fields from its sub-groups.
        // This must run before the group row is reselected, because it selects each child row in
        // turn.
        if (!focusId.startsWith("sub_")) {
            synDelFieldToChild(isMainArea, entryGrid, subEntryGrid, subRows);
        }
        // 设置选中行
        entryGrid.selectRows(rows, rows[0]);
        doDelField(isMainArea, entryGrid, rows, subRows);
        // The entity key is read again because the tab can only be the active one here.
        updateInfoAfterDelField(isMainArea, getSubEntityKey(isMainArea));
    }

    /**
     * 删除字段
     *
     * @param isMainArea 是否主区
     * @param entryGrid 父组件实体
     * @param rows 父级所有字段
     * @param subRows 子级所有字段
     */
    private void doDelField(boolean isMainArea, EntryGrid entryGrid, int[] rows, int[] subRows) {
        // Deletes the filtered rows from the active tab's sub-entry of the selected group row.
        String currentEntityKey = getSubEntityKey(isMainArea);
        // 删除字段
        getModel().deleteEntryRows(currentEntityKey, subRows);
        DynamicObjectCollection fields = getSubEntitiyData(isMainArea);
        // A placeholder row still at index 0 is removed as well unless the deleted rows began at
        // index 0.
        if (InfoGroupHelper.existDefaultRow(fields) && subRows[0] != 0) {
            getModel().deleteEntryRow(currentEntityKey, 0);
        }
        // Warns when the sub-entry is now empty and InfoGroupHelper.isExistField reports no field
        // for the group row; the deletion still stands.
        if (CollectionUtils.isEmpty(fields)
            && !InfoGroupHelper.isExistField(entryGrid.getEntryData().getDataEntitys()[rows[0]])) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请确认每个信息组下至少有一个字段", "MultiViewConfigPlugin_30", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    /**
     * 删除后更新信息
     *
     * @param isMainArea 是否主区
     * @param currentEntityKey 所属子组件实体
     */
    private void updateInfoAfterDelField(boolean isMainArea, String currentEntityKey) {
        // Order matters: the view and cache are updated first, so the relation-group list is
        // rebuilt from the remaining fields before the tree is redrawn and the old node clicked.
        // Counters are refreshed last.
        this.getView().updateView(currentEntityKey);
        this.getModel().updateCache();
        // Passes the freshly computed set, so groups with no remaining fields drop out of the main
        // group's relation value.
        updateRelationGroup(isMainArea, getRelationGroupId(isMainArea));
        refreshAndClickOldNode(isMainArea);
        updateFieldNum(currentEntityKey);
        setTableTextWithFiedlCount(getCurrentTab(isMainArea).getCurrentTab());
    }

    /**
     * 删除字段信息,并移除子组中对应的字段
     *
     * @param isMainArea 是否主区
     * @param entryGrid 父组件实体
     * @param subEntryGrid 子组件实体
     * @param subRows 子级所选行
     */
    private void synDelFieldToChild(boolean isMainArea, EntryGrid entryGrid, EntryGrid subEntryGrid, int[] subRows) {
        // Gathers the referenced field ids of the selected rows with a two-pointer walk over the
        // sub-grid data, which needs subRows in ascending order. Example: subRows [1,3] over four
        // rows collects the ids of rows 1 and 3.
        String focusId = getFocusNodeId(isMainArea);
        Set<Long> refSet = new HashSet<>();
        DynamicObject[] dynamicObjectArray = subEntryGrid.getEntryData().getDataEntitys();
        for (int index = 0, idx = 0; idx < dynamicObjectArray.length && index < subRows.length; idx++) {
            if (subRows[index] == idx
                && dynamicObjectArray[idx].getDynamicObject(MultiViewConfigConstants.REF_FIELD) != null) {
                refSet.add(InfoGroupFieldHelper.getRefId(dynamicObjectArray[idx]));
                index++;
            }
        }
        // Children of the focused main group, in entry order.
        List<String> childIds = InfoGroupHelper.getSubGroupIds(getEntityData(isMainArea), focusId);
        // 对应的子节点如果没有可以直接退出
        if (CollectionUtils.isEmpty(childIds) || subRows.length <= 0) {
            return;
        }
        children: for (String childId : childIds) {
            // 遍历完了退出
            if (refSet.size() == 0) {
                // Stops early once every referenced field has been matched to a child row.
                break;
            }
            List<Integer> rowIndexList = new ArrayList<>();
            // Selecting the child's group row makes getSubEntitiyData return that child's fields.
            entryGrid.selectRows(getGroupIndex(isMainArea, childId));
            DynamicObjectCollection subDynamicObjects = getSubEntitiyData(isMainArea);
            for (int i = 0; i < subDynamicObjects.size(); i++) {
                Long refId = InfoGroupFieldHelper.getRefId(subDynamicObjects.get(i));
                // Set.remove is true only on the first match, so each referenced field is deleted
                // from one child row only.
                if (refSet.remove(refId)) {
                    rowIndexList.add(i);
                }
            }
            if (CollectionUtils.isEmpty(rowIndexList)) {
                continue children;
            }
            // The sub-entry key comes from the collection's own type name, so the deletion targets
            // this child's category entry.
            String entityKey = subDynamicObjects.getDynamicObjectType().getName();
            int[] rowArray = new int[rowIndexList.size()];
            for (int i = 0; i < rowIndexList.size(); i++) {
                rowArray[i] = rowIndexList.get(i);
            }
            // 删除子组对应的数据
            getModel().deleteEntryRows(entityKey, rowArray);
        }
    }

    /**
     * 删除头部字段，需要二次确认
     */
    private void delHeadFieldShowConfirm() {
        // The header grid's selection decides the delete; with rows selected, a confirm dialog
        // hands over to HeadFieldHelper.deleteEntryRows in confirmCallBack.
        EntryGrid entryGrid = getControl("headentity");
        int[] rows = entryGrid.getSelectRows();
        if (rows == null || rows.length == 0) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要删除的数据", "MultiViewConfigPlugin_34", "sihc-soebs-formplugin", new Object[0]));
        } else {
            ConfirmCallBackListener confirm = new ConfirmCallBackListener(KEY_DELETE_HEADFIELD_CALLBACK, this);
            String msg = ResManager.loadKDString("是否删除该字段信息？", "MultiViewConfigPlugin_4", "sihc-soebs-formplugin",
                new Object[0]);
            this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirm);
        }
    }

    /**
     * 获取当前选中的子分录
     *
     * @param isMainArea 是否主区
     * @return 选中的分录实体
     */
    private EntryGrid getCurrentSubEntity(boolean isMainArea) {
        // 当前字段分类标签
        String currentTab = getCurrentTab(isMainArea).getCurrentTab();
        // 当前子分录
        return this.getControl(currentTab + "entity");
    }

    /**
     * Both areas use the same tab layout; only the control key differs.
     */
    private Tab getCurrentTab(boolean isMainArea) {
        String tabName = isMainArea ? "maintab" : "sidetab";
        return this.getControl(tabName);
    }

    /**
     * 添加字段，弹出f7面板
     *
     * @param isMainArea 是否主区
     */
    private void addFieldPop(boolean isMainArea) {
        // Fields can be added only to a sub-group or to a main group without sub-groups. Root and
        // empty focus are refused, as is a main group on the "hrpi_empsuprel" page, for which
        // content is generated and a tip is shown instead.
        String focusNodeId = getFocusNodeId(isMainArea);
        if (HRStringUtils.isEmpty(focusNodeId) || "root".equals(focusNodeId)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("全部信息组不可直接添加字段，请选择信息组", "MultiViewConfigPlugin_5", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        if (!focusNodeId.startsWith("sub_")) {
            if (!CollectionUtils.isEmpty(InfoGroupHelper.getSubGroupIds(getEntityData(isMainArea), focusNodeId))) {
                this.getView().showTipNotification(
                    ResManager.loadKDString("当前信息组存在子分组，请在子分组中添加字段",
                        "MultiViewConfigPlugin_6", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            if (isEpsuprel(Long.valueOf(focusNodeId))) {
                return;
            }
        }

        String f7Key = isMainArea ? "selectinfogropfield" : "sideselectinfogropfield";
        // Clears the picker so the property change carries only the new pick.
        clearF7Value(f7Key);
        BasedataEdit selectInfoGropF7 = this.getControl(f7Key);
        String text =
            ResManager.loadKDString("请选择字段", "MultiViewConfigPlugin_7", "sihc-soebs-formplugin", new Object[0]);
        // The caption is set on every open because the same control serves as the field picker for
        // any group.
        selectInfoGropF7.setCaption(new LocaleString(text));
        selectInfoGropF7.click();
    }

    /**
     * 判断是否是人员汇报关系（需要特殊处理）
     *
     * @param groupId 信息组Id
     * @return 是否是人员汇报关系（需要特殊处理）
     */
    private boolean isEpsuprel(Long groupId) {
        // Looks up the group's page. For "hrpi_empsuprel" it shows a tip as a side effect and
        // returns true; callers only have to stop.
        DynamicObject dynamicObject = INFOGROUPPAGEREG_HELPER.queryOne(groupId);
        if (dynamicObject != null && dynamicObject.getDynamicObject("pageinfo") != null) {
            DynamicObject dy = dynamicObject.getDynamicObject("pageinfo");
            if ("hrpi_empsuprel".equals(dy.getString("number"))) {
                this.getView().showTipNotification(ResManager.loadKDString(
                    "系统已自动为您生成一套人员汇报关系内容，无需再配置字段", "MultiViewConfigPlugin_37", "sihc-soebs-formplugin", //
                    new Object[0]));
                return true;
            }
        }
        return false;
    }

    /**
     * 拖动结束<br>
     *
     * @see TreeNodeDragListener#treeNodeDragged(TreeNodeDragEvent)
     */
    @Override
    public void treeNodeDragged(TreeNodeDragEvent treeNodeDragEvent) {
        // Dragging does nothing in view mode or when a node is dropped onto itself.
        if (OperationStatus.VIEW.equals(getView().getFormShowParameter().getStatus())) {
            return;
        }
        String nodeId = (String)treeNodeDragEvent.getNodeId();
        String toParentId = (String)treeNodeDragEvent.getToParentId();
        if (nodeId.equals(toParentId)) {
            return;
        }

        // Root cannot move and nothing can be dropped on root.
        if ("root".equals(nodeId) || "root".equals(toParentId)) {
            return;
        }
        // Sub-group ids start with "sub_" and fail NumberUtils.isCreatable, so only numeric
        // main-group nodes take part in a move.
        if (!NumberUtils.isCreatable(nodeId) || !NumberUtils.isCreatable(toParentId)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("暂时不支持子信息组的移动", "MultiViewConfigPlugin_38", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // The area comes from the dragged tree's key.
        boolean isMainArea = InfoGroupHelper.isMainArea(((TreeView)treeNodeDragEvent.getSource()).getKey());
        int index = getGroupIndex(isMainArea, nodeId);
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupIdKey = prex + "groupid";
        // Moves the dragged row to just before the row of the group it was dropped on. Example:
        // rows [root, A, B, C] with C dropped on B become [root, A, C, B].
        DynamicObject dynamicObject = dynamicObjects.remove(index);
        int idx = 0;
        for (; idx < dynamicObjects.size(); idx++) {
            DynamicObject dy = dynamicObjects.get(idx);
            if (toParentId.equals(dy.getString(groupIdKey))) {
                dynamicObjects.add(idx, dynamicObject);
                break;
            }
        }
        // 更新缓存
        getModel().updateEntryCache(dynamicObjects);
        // Redraws the tree in the new order and re-clicks the focused node so fields and counters
        // match.
        refreshAndClickOldNode(isMainArea);
    }

    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        String nodeId = (String)evt.getNodeId();
        boolean isMainArea = InfoGroupHelper.isMainArea(((TreeView)evt.getSource()).getKey());
        // The dirty flag is saved because the UI updates below write model values; it is restored
        // at the end unless the form was already dirty.
        boolean isChange = this.getModel().getDataChanged();
        // 选中当前节点对应的分组行
        int groupIndex = getGroupIndex(isMainArea, nodeId);
        EntryGrid tableEntityGrid = getControl(InfoGroupHelper.getCurrentEntityKey(isMainArea));
        tableEntityGrid.selectRows(groupIndex);
        // Root and main-group clicks rebuild the merged field list from sub-groups; a sub-group
        // shows its own fields.
        if ("root".equals(nodeId) || !nodeId.startsWith("sub_")) {
            showParentGroupFields(isMainArea);
        }
        removeDefaultRow(isMainArea, groupIndex);

        // 默认查询文本组
        Tab tab = getCurrentTab(isMainArea);
        String tabValue = tab.getKey() + InfoGroupFieldCategroyEnum.TEXT.getCode();
        tab.activeTab(tabValue);
        // 设置信息组字段个数
        for (Control control : tab.getItems()) {
            this.setTableTextWithFiedlCount(control.getKey());
        }

        // The hard-coded file type id enables the operation panel and field grids for every node
        // except root; with any other file type they stay disabled.
        long fileTypeId = getView().getModel().getDataEntity().getLong("erfiletype.id");
        long caFileTypeId = 1777568566262990848L;
        if (fileTypeId == caFileTypeId) {
            // 干部档案类型下，非根节点允许操作
            switchEnableOp(isMainArea, tab.getKey(), !"root".equals(nodeId));
        } else {
            switchEnableOp(isMainArea, tab.getKey(), false);
        }
        updateFieldNum(tabValue + "entity");
        // Loads the focused group's stored all-flags into the header checkboxes.
        setGroupOp(isMainArea);
        if (!isChange) {
            this.getModel().setDataChanged(false);
        }
    }

    /**
     * Toggles the area's operation panel and its three category field grids together.
     */
    private void switchEnableOp(boolean isMainArea, String tab, boolean enable) {
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        getView().setEnable(enable, prex + "allopflex");
        getView().setEnable(enable, tab + InfoGroupFieldCategroyEnum.TEXT.getCode() + "entity");
        getView().setEnable(enable, tab + InfoGroupFieldCategroyEnum.IMG.getCode() + "entity");
        getView().setEnable(enable, tab + InfoGroupFieldCategroyEnum.ATTACH.getCode() + "entity");
    }

    /**
     * 保存、编辑前的校验与同步
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Checks run only for save and edit. status is set to "C", system-preset configurations
        // are rejected, a header card is required, and InfoGroupSynAndValidatorHelper has the last
        // word.
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate)args.getSource();
        if (HRStringUtils.equals("save", source.getOperateKey())
            || HRStringUtils.equals("edit", source.getOperateKey())) {
            if (!"C".equals(getModel().getValue("status"))) {
                getModel().setValue("status", "C");
            }
            if ((Boolean)getModel().getValue("issyspreset")) {
                args.setCancel(true);
                this.getView().showErrorNotification(
                    ResManager.loadKDString("系统预置方案不允许编辑", "MultiViewConfigPlugin_36", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            if (CollectionUtils.isEmpty(getModel().getEntryEntity("headentity"))) {
                args.setCancel(true);
                this.getView().showErrorNotification(
                    ResManager.loadKDString("请选择档案头部人员卡片字段", "MultiViewConfigPlugin_8", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            Tuple<Boolean, String> result = InfoGroupSynAndValidatorHelper.synAndValidate(getView());
            // A null result also cancels, with an empty message.
            if (result == null || !result.item1) {
                args.setCancel(true);
                this.getView().showErrorNotification(result != null ? result.item2 : "");
            }
            // modifytime is stamped for the preview config and the stored record.
            getModel().setValue("modifytime", new Date());
        }
    }

    /**
     * 保存或编辑后的处理
     * 
     * @param afterDoOperationEventArgs 操作后事件参数
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate operate = (FormOperate)afterDoOperationEventArgs.getSource();
        // 新增或编辑方案保存后，进行刷新操作
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // After a successful save or edit the form is refreshed so the view reloads the stored
        // data.
        if (operationResult != null && operationResult.isSuccess()
            && (HRStringUtils.equals(operate.getOperateKey(), "save")
            || HRStringUtils.equals(operate.getOperateKey(), "edit"))) {
            getView().invokeOperation("refresh");
        }
    }

    /**
     * 设置当前信息组的全部操作值
     *
     * @param isMainArea 是否主区
     */
    private void setGroupOp(boolean isMainArea) {
        // Mirrors the focused group row's stored flags into the area's header checkboxes. Root
        // shows all four as cleared.
        String groupId = getFocusNodeId(isMainArea);
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        if ("root".equals(groupId)) {
            this.setGroupOpValue(prex, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
            this.getView().updateView(prex + "allopflex");
            return;
        }
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        // With no group rows or no matching row, the checkboxes keep their previous values.
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            return;
        }
        String groupIdKey = prex + "groupid";
        String iseditallKey = prex + "allisedit";
        String isrequiredallKey = prex + "allisrequired";
        String isauditallKey = prex + "allisaudit";
        String isAllowAddKey = prex + "isallowadd";

        Optional<DynamicObject> optional =
            dynamicObjects.stream().filter(val -> groupId.equals(val.getString(groupIdKey))).findAny();
        if (!optional.isPresent()) {
            return;
        }
        DynamicObject currentDy = optional.get();
        // The row columns are named "allisedit", "allisrequired" and "allisaudit", while the
        // header properties written in setGroupOpValue are "iseditall", "isrequiredall" and
        // "isauditall".
        Boolean isEditAll = currentDy.getBoolean(iseditallKey);
        Boolean isRequiredAll = currentDy.getBoolean(isrequiredallKey);
        Boolean isAuditAll = currentDy.getBoolean(isauditallKey);
        Boolean isAllowAdd = currentDy.getBoolean(isAllowAddKey);
        setGroupOpValue(prex, isEditAll, isRequiredAll, isAuditAll, isAllowAdd);
        // Whether each checkbox can be used depends on the group's page number, as decided by
        // InfoGroupHelper.setGroupOpEnable.
        InfoGroupHelper.setGroupOpEnable(getView(), getCurrentGroupPageNumber(isMainArea), prex);
        this.getView().updateView(prex + "allopflex");
    }

    private void setGroupOpValue(String prex, Boolean isEditAll, Boolean isRequiredAll, Boolean isAuditAll,
        Boolean isAllowAdd) {
        // Writes go straight into the data entity through setValueFast instead of the model's
        // setValue, so displaying the flags does not reach propertyChanged and re-run execAllOp on
        // the fields.
        DynamicProperty editProperty =
            (DynamicProperty)this.getModel().getDataEntityType().getProperty(prex + "iseditall");
        editProperty.setValueFast(this.getModel().getDataEntity(), isEditAll);

        DynamicProperty requiredProperty = (DynamicProperty)this.getModel().getDataEntityType()
            .getProperty(prex + "isrequiredall");
        requiredProperty.setValueFast(this.getModel().getDataEntity(), isRequiredAll);

        DynamicProperty auditProperty =
            (DynamicProperty)this.getModel().getDataEntityType().getProperty(prex + "isauditall");
        auditProperty.setValueFast(this.getModel().getDataEntity(), isAuditAll);

        // The allow-add header property carries the "op" suffix, which is why propertyChanged
        // listens for "mainisallowaddop" and "sideisallowaddop".
        String isAllowAddOpKey = prex + "isallowadd" + "op";
        DynamicProperty isAllowAddProperty = (DynamicProperty)this.getModel().getDataEntityType().getProperty(isAllowAddOpKey);
        isAllowAddProperty.setValueFast(this.getModel().getDataEntity(), isAllowAdd);
    }

    /**
     * 获取当前信息组的表单编码
     *
     * @param isMainArea 是否主区
     * @return 信息组表单编码
     */
    private String getCurrentGroupPageNumber(boolean isMainArea) {
        // 当前信息组ID
        String currenMainGroupId = getCurrentMainGroupId(isMainArea);
        // Returns the page number of the focused main group, or null when there is no focus or the
        // group has no page info.
        if (HRStringUtils.isNotEmpty(currenMainGroupId)) {
            DynamicObject group = INFOGROUPPAGEREG_HELPER.queryOne("pageinfo", Long.valueOf(currenMainGroupId));
            if (group != null && group.getDynamicObject("pageinfo") != null) {
                return group.getDynamicObject("pageinfo").getString("number");
            }
        }
        return null;
    }

    /**
     * 显示父组的字段列表
     *
     * @param isMainArea 是否主区
     */
    private void showParentGroupFields(boolean isMainArea) {
        // For a main group with sub-groups, each category sub-entry of the group row is cleared
        // and refilled with copies of every child's fields, placeholder rows dropped, so the
        // parent shows their union. Example: sub_1 with 2 text fields and sub_2 with 3 leave the
        // parent showing 5. Without sub-groups it simply returns, clearing the shown sub-entry at
        // root.
        String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        EntryGrid entityGrid = getControl(entityKey);
        int[] oldRows = entityGrid.getSelectRows();
        String focusId = getFocusNodeId(isMainArea);
        if (HRStringUtils.isEmpty(focusId)) {
            focusId = "root";
        }
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        List<String> childIds = InfoGroupHelper.getSubGroupIds(dynamicObjects, focusId);
        if (CollectionUtils.isEmpty(childIds)) {
            if ("root".equals(focusId) && getSubEntitiyData(isMainArea) != null) {
                getModel().deleteEntryData(getSubEntityKey(isMainArea));
            }
            return;
        }
        // The focused group row was selected by treeNodeClick just before this call.
        int oldRowIndex = oldRows[0];
        // 清除父级数据,只展示子级
        List<SubEntryProp> subEntryPropList = InfoGroupHelper.getSubEntryProp(dynamicObjects.getDynamicObjectType().getProperties());
        for (SubEntryProp subEntryProp : subEntryPropList) {
            // 当前主分组下数据
            DynamicObjectCollection fields = (DynamicObjectCollection)subEntryProp.getValue(dynamicObjects.get(oldRowIndex));
            // Clearing first keeps repeated clicks from stacking copies.
            fields.clear();
            for (String childId : childIds) {
                int index = getGroupIndex(isMainArea, childId);
                // 子分组数据
                DynamicObjectCollection subDynamicObjects =
                    (DynamicObjectCollection)subEntryProp.getValue(dynamicObjects.get(index));
                if (CollectionUtils.isEmpty(subDynamicObjects)) {
                    continue;
                }
                if (InfoGroupHelper.existDefaultRow(subDynamicObjects)) {
                    // The placeholder is removed from the child's own data as well, not only
                    // skipped in the copy.
                    subDynamicObjects.remove(0);// 删除默认行
                }
                for (DynamicObject dynamicObject : subDynamicObjects) {
                    DynamicObject newDy = fields.addNew();
                    HRDynamicObjectUtils.copy(dynamicObject, newDy);
                }
            }
        }

        // The collections were changed directly, so the cache and view are refreshed and the group
        // row reselected.
        getModel().updateEntryCache(dynamicObjects);
        this.getView().updateView(dynamicObjects.getDynamicObjectType().getName());
        entityGrid.selectRows(oldRowIndex);
    }

    /**
     * 过滤掉当前表格中所有默认数据
     *
     * @param isMainArea 是否主区
     * @param groupIndex 分组下标
     */
    private void removeDefaultRow(boolean isMainArea, int groupIndex) {
        // 当前实体
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        // An index beyond the entry, or an empty entry, is ignored.
        if (CollectionUtils.isEmpty(dynamicObjects) || dynamicObjects.size() <= groupIndex) {
            return;
        }
        DynamicObject group = dynamicObjects.get(groupIndex);
        // Removes a leading placeholder row from each category sub-entry of the chosen group row.
        List<SubEntryProp> subEntryProps = InfoGroupHelper.getSubEntryProp(dynamicObjects.getDynamicObjectType().getProperties());

        for (SubEntryProp subEntryProp : subEntryProps) {
            DynamicObjectCollection fields = (DynamicObjectCollection)subEntryProp.getValue(group);
            if (InfoGroupHelper.existDefaultRow(fields)) {
                fields.remove(0);
            }
        }
        getModel().updateEntryCache(dynamicObjects);

    }

    /**
     * 获取当前节点所对应数据的分录下标
     *
     * @param isMainArea 是否主区
     * @param nodeId 节点ID
     * @return 分录下标
     */
    private int getGroupIndex(boolean isMainArea, String nodeId) {
        // Finds the row whose group id equals nodeId, comparing strings. With no match it returns
        // 0, the first row, so callers cannot tell not-found from the first row.
        DynamicObjectCollection dynamicObjectCollection = getEntityData(isMainArea);
        int size = dynamicObjectCollection.size();
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupId = prex + "groupid";
        for (int i = 0; i < size; i++) {
            DynamicObject dy = (DynamicObject)dynamicObjectCollection.get(i);
            if (HRStringUtils.equals(dy.getString(groupId), nodeId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 回调
     *
     * @param closedCallBackEvent 回调对象
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Handles the two name popups. Their return data is a JSON map of locale names, and an
        // empty value means nothing to apply.
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        String infoGroupName = (String)closedCallBackEvent.getReturnData();
        if (HRStringUtils.isEmpty(infoGroupName)) {
            return;
        }
        if ("soebs_infogroupedit_pop".equals(actionId)) {
            // The area comes from the page cache written by editInfoGroup or showAddSubgroupPop
            // before the popup opened.
            boolean isMainArea = Boolean.parseBoolean(this.getPageCache().get("isMainArea"));
            String currentMainGroupId = getCurrentMainGroupId(isMainArea);
            if (HRStringUtils.isEmpty(currentMainGroupId)) {
                this.getView().showSuccessNotification(ResManager.loadKDString("数据异常，请重新刷新页面",
                    "MultiViewConfigPlugin_25", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            // Checks the new name before applying it. A sub-group name must differ from its
            // siblings under the same parent, a main-group name from the other main groups; the
            // row being renamed is excluded. Example: renaming sub_2 to a sibling sub_1's name
            // shows the tip and changes nothing.
            Map<String, String> infoGroupNameItems = JSON.parseObject(infoGroupName, Map.class);
            String focusNodeId = getFocusNodeId(isMainArea);
            DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
            String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
            String groupIdKey = prex + "groupid";
            String groupNameKey = prex + "groupname";
            String parentGroupIdKey = prex + "parentgroupid";
            // 需要更新的行
            int opIndex = -1;
            DynamicObject dynamicObject;
            String groupId;
            for (int index = 0; index < dynamicObjects.size(); index++) {
                dynamicObject = (DynamicObject)dynamicObjects.get(index);
                groupId = dynamicObject.getString(groupIdKey);
                if (focusNodeId.equals(groupId)) {
                    opIndex = index;
                } else if (focusNodeId.startsWith("sub_")) {
                    // 同一主组下的子组名字不能重复
                    if (currentMainGroupId != null
                        && currentMainGroupId.equals(dynamicObject.getString(parentGroupIdKey))
                        && LocaleStringUtil.existEquals(infoGroupNameItems,
                            dynamicObject.getLocaleString(groupNameKey))) {
                        this.getView().showTipNotification(ResManager.loadKDString(
                            "该名字的信息组已经存在", "MultiViewConfigPlugin_26", "sihc-soebs-formplugin", new Object[0]));
                        return;
                    }
                } else if (LocaleStringUtil.existEquals(infoGroupNameItems, dynamicObject.getLocaleString(groupNameKey))
                    && !groupId.startsWith("sub_")) {
                    this.getView().showTipNotification(ResManager.loadKDString(
                        "该名字的信息组已经存在", "MultiViewConfigPlugin_26", "sihc-soebs-formplugin", new Object[0]));
                    return;
                }
            }
            // Writes the name only when the focused row was found, then rebuilds the tree and
            // re-clicks the node.
            if (opIndex >= 0) {
                this.getModel().setValue(groupNameKey, infoGroupNameItems, opIndex);
            }
            refreshAndClickOldNode(isMainArea);
        } else if ("soebs_addsubinfogroup_pop".equals(actionId)) {
            // The add-sub-group popup's result goes to addSubGroup, which reads the same area
            // flag.
            addSubGroup(infoGroupName);
        }
    }

    /**
     * 添加子组
     *
     * @param infoGroupName 信息组名称
     */
    private void addSubGroup(String infoGroupName) {
        // Adds a "sub_" row under the focused main group. addInfoGroup guarantees the focus is a
        // main group, so the parent row found in the loop is the focused row itself.
        Map<String, String> infoGroupNameItems = JSON.parseObject(infoGroupName, Map.class);
        boolean isMainArea = Boolean.parseBoolean(this.getPageCache().get("isMainArea"));
        String focusNodeId = getFocusNodeId(isMainArea);
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        List<String> subGroupIds = InfoGroupHelper.getSubGroupIds(dynamicObjects, focusNodeId);
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupNameKey = prex + "groupname";
        // The active tab's field rows of the focused group are cleared, since from now on fields
        // may only be configured in sub-groups.
        this.getModel().deleteEntryData(getSubEntityKey(isMainArea));
        // 刷新当前数据
        this.getView().updateView(getSubEntityKey(isMainArea));
        boolean empty;
        String parentId = getCurrentMainGroupId(isMainArea);
        DynamicObject parentDynamicObject = null;

        DynamicObject dynamicObject = null;
        String id;
        for (int i = 0; i < dynamicObjects.size(); i++) {
            dynamicObject = (DynamicObject)dynamicObjects.get(i);
            id = dynamicObject.getString(prex + "groupid");
            if (id != null && id.equals(parentId)) {
                parentDynamicObject = dynamicObject;
            }
            if (!focusNodeId.equals(id)) {
                continue;
            }
            // With existing sub-groups the new name is first checked against them.
            empty = CollectionUtils.isEmpty(subGroupIds);
            if (!empty && isExist(dynamicObjects, subGroupIds, prex, infoGroupNameItems, i)) {
                return;
            }
            if (parentDynamicObject != null) {
                String alliseditKey = prex + "allisedit";
                String allisrequiredKey = prex + "allisrequired";
                String isallowaddKey = prex + "isallowadd";

                // The new row inherits the parent's all-editable, all-required and allow-add
                // flags, and takes its id from the current time in milliseconds after the "sub_"
                // prefix.
                DynamicObject subInfoGroupDy = dynamicObjects.addNew();
                // 子组操作属性（所有必填/所有可编辑/允许添加）继承父组
                subInfoGroupDy.set(alliseditKey, parentDynamicObject.get(alliseditKey));
                subInfoGroupDy.set(allisrequiredKey, parentDynamicObject.get(allisrequiredKey));
                subInfoGroupDy.set(isallowaddKey, parentDynamicObject.get(isallowaddKey));
                subInfoGroupDy.set(prex + "groupid", "sub_" + System.currentTimeMillis());
                subInfoGroupDy.set(prex + "parentgroupid", id);
                subInfoGroupDy.set(groupNameKey, infoGroupNameItems);
                // Only main-area rows carry mainconfigarea.
                if (isMainArea) {
                    subInfoGroupDy.set("mainconfigarea", parentDynamicObject.getString("mainconfigarea"));
                }

                // Only the first sub-group receives the group's required fields; later sub-groups
                // start empty.
                if (empty) {
                    addInfoGroupFieldEntity(subInfoGroupDy, focusNodeId, isMainArea);
                }
            }
            break;
        }

        // The row was added to the collection directly, so the cache and view are refreshed before
        // the tree is rebuilt and the node re-clicked.
        getModel().updateEntryCache(dynamicObjects);
        this.getView().updateView(dynamicObjects.getDynamicObjectType().getName());
        refreshAndClickOldNode(isMainArea);

    }

    /**
     * 判断该名字的子信息组是否存在
     *
     * @param dynamicObjects 组实体
     * @param subGroupIds 子组ID集
     * @param prex 前缀
     * @param infoGroupNameItems 多语言名
     * @param idx 开始查找的下标
     * @return 是否存在
     */
    private boolean isExist(DynamicObjectCollection dynamicObjects, List<String> subGroupIds, String prex,
        Map<String, String> infoGroupNameItems, int idx) {
        // Scans from idx, the parent row, to the end for a row that is one of the sub-groups and
        // whose name LocaleStringUtil.existEquals matches. On a match it shows the tip and returns
        // true.
        String groupIdKey = prex + "groupid";
        String groupNameKey = prex + "groupname";
        Set<String> childSet = subGroupIds.stream().collect(Collectors.toSet());
        for (; idx < dynamicObjects.size(); idx++) {
            if (childSet.contains(dynamicObjects.get(idx).getString(groupIdKey)) && //
                LocaleStringUtil.existEquals(infoGroupNameItems,
                    dynamicObjects.get(idx).getLocaleString(groupNameKey))) {
                this.getView().showTipNotification(ResManager.loadKDString("该名字的子信息组已经存在",
                    "MultiViewConfigPlugin_9", "sihc-soebs-formplugin", new Object[0]));
                return true;
            }
        }
        return false;
    }

    /**
     * 编辑信息组
     *
     * @param isMainArea 是否主区
     */
    private void editInfoGroup(boolean isMainArea) {
        // Finds the focused row's locale name to prefill the rename popup. If no row matches, or
        // the entry is empty, the labelled break leaves the name null.
        String focusNodeId = getFocusNodeId(isMainArea);
        if (HRStringUtils.isEmpty(focusNodeId)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要更新的组", "MultiViewConfigPlugin_10", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        if ("root".equals(focusNodeId)) {
            this.getView()
                .showTipNotification(ResManager.loadKDString("不能编辑根节点", "MultiViewConfigPlugin_24", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        ILocaleString infoGroupName = null;
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        group: if (!CollectionUtils.isEmpty(dynamicObjects)) {
            String groupId = prex + "groupid";
            String groupName = prex + "groupname";
            DynamicObject dynamicObject;
            // The loop's update expression has no effect; the loop ends through the hasNext check
            // or the break on a match.
            for (Iterator iterator = dynamicObjects.iterator();; iterator.hasNext()) {
                if (!iterator.hasNext()) {
                    break group;
                }
                dynamicObject = (DynamicObject)iterator.next();
                if (focusNodeId.equals(dynamicObject.getString(groupId))) {
                    break;
                }
            }
            infoGroupName = dynamicObject.getLocaleString(groupName);
        }
        // Modal popup with a close callback under its own form id, which closedCallBack uses as
        // the action id.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("soebs_infogroupedit_pop");
        // 设置弹出页面关闭回调
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "soebs_infogroupedit_pop"));
        formShowParameter.setCustomParam("infogroupname", infoGroupName);
        // Stores the area so closedCallBack knows which tree the returned name belongs to.
        this.getPageCache().put("isMainArea", String.valueOf(isMainArea));
        this.getView().showForm(formShowParameter);
    }

    /**
     * 删除信息组
     *
     * @param isMainArea 是否主区
     */
    private void delInfoGroup(boolean isMainArea) {
        String focusNodeId = getFocusNodeId(isMainArea);
        if (HRStringUtils.isEmpty(focusNodeId)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请选择要删除的组", "MultiViewConfigPlugin_11", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // The focused group's row must be selected in the group grid; if not, the page is out of
        // step and a business exception asks for a refresh.
        String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        EntryGrid entryGrid = getControl(entityKey);
        // 判断当前是否有数据
        if (entryGrid.getSelectRows().length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据异常，请重新刷新页面", //
                "MultiViewConfigPlugin_25", "sihc-soebs-formplugin", new Object[0]));
        }
        // A sub-group delete can be refused by its rules; a main-group delete always proceeds and
        // also removes related multi-level menu entries.
        if (focusNodeId.startsWith("sub_")) {
            if (!delSubInfoGroup(isMainArea, focusNodeId, entryGrid)) {
                return;
            }
        } else {
            delMainInfoGroup(isMainArea, focusNodeId);
            InfoGroupHelper.delRelationMultiLevelMenu(getView(), focusNodeId);
        }

        // After either delete the cache is stored and the tree rebuilt with root clicked.
        this.getModel().updateCache();
        initInfoGroup(isMainArea);
    }

    /**
     * 删除子组
     *
     * @param isMainArea 是否主区
     * @param focusNodeId 当前选中的子组节点
     * @param entryGrid 组件实体
     * @return 是否删除成功
     */
    private boolean delSubInfoGroup(boolean isMainArea, String focusNodeId, EntryGrid entryGrid) {
        // Rebuilds the parent after a child is removed. The parent's lists are cleared. When this
        // was the only child, the parent regains its required fields. Otherwise the remaining
        // children's fields are copied into it, and its relation value is recomputed from them.
        Map<String, Object> focusNode = getFocusNode(isMainArea);
        String parentId = (String)focusNode.get("parentid");
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        // 当前选中分组的主分组下标
        int parentIndex = getGroupIndex(isMainArea, parentId);
        List<String> childIds = InfoGroupHelper.getSubGroupIds(dynamicObjects, parentId);
        // A sub-group whose parent lists no children means the page is out of step.
        if (CollectionUtils.isEmpty(childIds)) {
            throw new KDBizException(ResManager.loadKDString("数据异常，请重新刷新页面", //
                "MultiViewConfigPlugin_25", "sihc-soebs-formplugin", new Object[0]));
        }

        // In a multi-row group the first sub-group holds the required fields, so it cannot be
        // deleted while siblings exist and the group has any.
        if (childIds.size() > 1 && focusNodeId.equals(childIds.get(0))
            && !InfoGroupHelper.isSingleRowTpl(getCurrentGroupPageNumber(isMainArea))) {
            String requiredFields = getRequiredFields(parentId);
            if (HRStringUtils.isNotEmpty(requiredFields) && !" ".equals(requiredFields)) {
                this.getView().showTipNotification(ResManager.loadKDString("多行表信息组不允许删除第一个包含必填字段的子组", //
                    "MultiViewConfigPlugin_41", "sihc-soebs-formplugin", new Object[0]));
                return false;
            }
        }

        List<SubEntryProp> subEntryPropList = InfoGroupHelper.getSubEntryProp(dynamicObjects.getDynamicObjectType().getProperties());
        for (SubEntryProp subEntryProp : subEntryPropList) {
            DynamicObjectCollection fields = (DynamicObjectCollection)subEntryProp.getValue(dynamicObjects.get(parentIndex));
            fields.clear();
        }

        if (childIds.size() == 1) {
            // 添加默认字段
            addInfoGroupFieldEntity((DynamicObject)dynamicObjects.get(parentIndex), parentId, isMainArea);
        } else if (childIds.size() > 1) {
            // In a single-row group deleting the first sub-group hands the required fields to the
            // next one before the merge, so the parent's merged copy includes them.
            if (focusNodeId.equals(childIds.get(0))
                && InfoGroupHelper.isSingleRowTpl(getCurrentGroupPageNumber(isMainArea))) {
                int nextSubGroupIndex = getGroupIndex(isMainArea, childIds.get(1));
                addInfoGroupFieldEntity((DynamicObject)dynamicObjects.get(nextSubGroupIndex), parentId, isMainArea);
            }

            // 合并此组下的所有子组字段
            for (SubEntryProp subEntryProp : subEntryPropList) {
                DynamicObjectCollection fields = (DynamicObjectCollection)subEntryProp.getValue(dynamicObjects.get(parentIndex));
                for (int index = 0; index < childIds.size(); index++) {
                    String childId = childIds.get(index);
                    if (focusNodeId.equals(childId)) {
                        continue;
                    }
                    // 子分组数据
                    int groupIndex = getGroupIndex(isMainArea, childId);
                    DynamicObjectCollection subDynamicObjects =
                        (DynamicObjectCollection)subEntryProp.getValue(dynamicObjects.get(groupIndex));
                    if (CollectionUtils.isEmpty(subDynamicObjects)) {
                        continue;
                    }
                    InfoGroupHelper.removeDefaultRowIFAbsent(subDynamicObjects);
                    for (DynamicObject dynamicObject : subDynamicObjects) {
                        DynamicObject newDy = fields.addNew();
                        HRDynamicObjectUtils.copy(dynamicObject, newDy);
                    }
                }
            }
            // 同步关联组信息,删除关联组
            String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
            String groupIdKey = prex + "groupid";
            String parentGroupIdKey = prex + "parentgroupid";
            String relationKey = prex + "relation";
            // 该主组下的所有关联组
            Set<Long> relationGroupIds = new HashSet<>();
            // Relation ids are collected from every remaining child of this parent. Example:
            // remaining children using fields of groups 11 and 12 give the value "11,12" in
            // HashSet order.
            for (DynamicObject dy : dynamicObjects) {
                String gId = dy.getString(groupIdKey);
                if (parentId.equals(dy.getString(parentGroupIdKey)) && !focusNodeId.equals(gId)) {
                    for (SubEntryProp subEntryProp : subEntryPropList) {
                        DynamicObjectCollection fields = (DynamicObjectCollection)subEntryProp.getValue(dy);
                        relationGroupIds.addAll(InfoGroupFieldHelper.getGroupId(fields));
                    }
                }
            }
            String relationStr = StringUtils.join(relationGroupIds.toArray(), ",");
            this.getModel().setValue(relationKey, relationStr, parentIndex);
        }

        // The selected group row is the focused sub-group's row, selected when its node was
        // clicked; it is removed last so parentIndex stays valid for the steps above.
        dynamicObjects.remove(entryGrid.getSelectRows()[0]);
        this.getModel().updateEntryCache(dynamicObjects);
        this.getView().updateView(dynamicObjects.getDynamicObjectType().getName());
        return true;
    }

    /**
     * 删除主组
     *
     * @param isMainArea 是否主区
     * @param focusNodeId 当前选中的主分组
     */
    private void delMainInfoGroup(boolean isMainArea, String focusNodeId) {
        // Deletes the selected main group row and every later row whose parent id is that group.
        // Example: rows [root, A, sub_1(A), B, sub_2(A)] with A selected delete rows 1, 2 and 4.
        String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        EntryGrid entryGrid = getControl(entityKey);
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupIdKey = prex + "groupid";
        String parentIdKey = prex + "parentgroupid";

        DynamicObject[] datas = entryGrid.getEntryData().getDataEntitys();
        List<Integer> rowIndexList = new ArrayList<>(datas.length);
        // 删除的行
        int row = entryGrid.getSelectRows()[0];
        rowIndexList.add(row);
        for (int index = row; index < datas.length; index++) {
            if (focusNodeId.equals(datas[index].getString(parentIdKey))) {
                rowIndexList.add(index);
            }
        }
        int[] selectRows = new int[rowIndexList.size()];
        for (int i = 0; i < rowIndexList.size(); i++) {
            selectRows[i] = rowIndexList.get(i);
        }

        // All rows go in one deleteEntryRows call with their original indices.
        this.getModel().deleteEntryRows(entityKey, selectRows);
    }

    /**
     * Null when no file type is chosen; addInfoGroup then refuses to add groups.
     */
    private Long getErFileTypeId() {
        DynamicObject dynamicObject = (DynamicObject)getModel().getValue("erfiletype");
        if (dynamicObject != null) {
            return dynamicObject.getLong("id");
        }
        return null;
    }

    /**
     * 添加信息组
     *
     * @param isMainArea 是否主区
     */
    private void addInfoGroup(boolean isMainArea) {
        // Focus decides what is added. At root, main groups are picked through the group F7,
        // checked first against the main-area cap with one more group. At a sub-group nothing more
        // can nest. At a main group a sub-group is added, asking for confirmation first when the
        // group already has fields.
        Long erFileTypeId = getErFileTypeId();
        if (erFileTypeId == null) {
            this.getView()
                .showErrorNotification(ResManager.loadKDString("请选择适用档案类型", "MultiViewConfigPlugin_12", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        String focusNodeId = getFocusNodeId(isMainArea);
        if (HRStringUtils.isEmpty(focusNodeId) || "root".equals(focusNodeId)) {
            if (isMainArea && isBeyongMainAreaQuantityLimit(1)) {
                return;
            }
            clickSelectInfoGropF7(isMainArea, erFileTypeId);
            return;
        }
        if (InfoGroupFieldHelper.isSubGroup(focusNodeId)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("不能再添加子信息组", "MultiViewConfigPlugin_13", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // Groups on the "hrpi_empsuprel" page take no sub-groups; isEpsuprel has already shown the
        // tip.
        if (isEpsuprel(Long.valueOf(focusNodeId))) {
            return;
        }
        // isHasField returns false only when fields exist and there are no sub-groups, which is
        // the case where adding a sub-group clears fields.
        if (!isHasField(isMainArea)) {
            addSubGroupConfirm(isMainArea);
        } else {
            showAddSubgroupPop(isMainArea);
        }
    }

    /**
     * 添加子组二次确认
     *
     * @param isMainArea 是否主区
     */
    private void addSubGroupConfirm(boolean isMainArea) {
        // The confirmation text comes from the configured prompt for "addgroup", with the built-in
        // message as fallback.
        String callBackId = isMainArea ? KEY_ADD_SUBGROUP_CALLBACK : KEY_SIDE_ADD_SUBGROUP_CALLBACK;
        ConfirmCallBackListener confirm = new ConfirmCallBackListener(callBackId, this);
        String msg = InfoGroupHelper.queryPromptForString(getView(), "addgroup");
        if (HRStringUtils.isEmpty(msg)) {
            msg = ResManager.loadKDString(
                "在信息组下添加子信息组，只可在子信息组下配置字段。信息组已配置字段将被清除，您还是选择继续吗？", "MultiViewConfigPlugin_14", "sihc-soebs-formplugin", new Object[0]);
        }
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirm);
    }

    /**
     * 弹出子组新增弹出页
     *
     * @param isMainArea 是否主区
     */
    private void showAddSubgroupPop(boolean isMainArea) {
        // Opens the sub-group name popup modally; addSubGroup handles its result through
        // closedCallBack.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("soebs_addsubinfogroup_pop");
        // 设置弹出页面关闭回调
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "soebs_addsubinfogroup_pop"));
        this.getPageCache().put("isMainArea", String.valueOf(isMainArea));
        this.getView().showForm(formShowParameter);
    }

    /**
     * 判断当前信息组是否已存在子组或尚未配置字段
     *
     * @param isMainArea 是否主区
     * @return true 已存在子组或未配置字段 false 已配置字段
     */
    private boolean isHasField(boolean isMainArea) {
        // Returns true when the focused group already has sub-groups or none of its category
        // sub-entries holds a real field. A lone placeholder row does not count: with minSize 1, a
        // size of 1 is not a field.
        if (!CollectionUtils.isEmpty(InfoGroupHelper.getSubGroupIds(getEntityData(isMainArea), getFocusNodeId(isMainArea)))) {
            return true;
        }
        EntryGrid entryGrid = getControl(InfoGroupHelper.getCurrentEntityKey(isMainArea));
        List<String> list = entryGrid.getSubEntryGrids();
        // 遍历所有字段集合，有字段存在则返回false
        for (String entityKey : list) {
            // 当前类型分类下字段
            DynamicObjectCollection dynamicObjects = getModel().getEntryEntity(entityKey);
            if (!CollectionUtils.isEmpty(dynamicObjects)) {
                int minSize = InfoGroupHelper.existDefaultRow(dynamicObjects) ? 1 : 0;
                if (dynamicObjects.size() > minSize) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 清除组件值
     *
     * @param f7Control 编辑组件
     */
    private void clearF7Value(String f7Control) {
        // Only a multi-select value is cleared, in place, so the next pick starts empty.
        Object selectedValues = getModel().getValue(f7Control);
        if (selectedValues instanceof DynamicObjectCollection) {
            DynamicObjectCollection dynamicObjects = (DynamicObjectCollection)selectedValues;
            dynamicObjects.clear();
        }
    }

    /**
     * 添加组
     *
     * @param isMainArea 是否主区
     * @param erFileTypeId 适用档案类型
     */
    private void clickSelectInfoGropF7(boolean isMainArea, Long erFileTypeId) {
        // Adds filters to whatever list the control already holds: the file type's group, the
        // business type, the area's location (main also takes common), no "hrpi_pereduexpcert"
        // pages, and no groups already in the area.
        String f7Key = isMainArea ? "selectinfogrop" : "sideselectinfogrop";
        clearF7Value(f7Key);
        BasedataEdit selectInfoGropF7 = this.getControl(f7Key);
        if (CollectionUtils.isEmpty(selectInfoGropF7.getQFilters())) {
            selectInfoGropF7.setQFilters(new ArrayList<>());
        }
        selectInfoGropF7.getQFilters().add(new QFilter("group", "=", erFileTypeId));
        selectInfoGropF7.getQFilters().add(InfoGroupHelper.getBusinessTypeFilter(getView()));
        String configArea = InfoGroupHelper.getConfigArea(isMainArea).getValue();
        QFilter areaFilter = new QFilter("viewlocation", "=", configArea);
        if (ConfigAreaEnum.MAIN.getValue().equals(configArea)) {
            areaFilter.or("viewlocation", "=", ConfigAreaEnum.COMMON.getValue());
        }
        selectInfoGropF7.getQFilters().add(areaFilter);
        selectInfoGropF7.getQFilters().add(new QFilter("pageinfo", "!=", "hrpi_pereduexpcert"));
        Set<Long> selectedGroupIds = InfoGroupFieldHelper.selectedGroupIds(getEntityData(isMainArea));
        if (!CollectionUtils.isEmpty(selectedGroupIds)) {
            List<Long> selectedGroupList = new ArrayList<>(selectedGroupIds);
            selectInfoGropF7.getQFilters().add(new QFilter("id", "not in", selectedGroupList));
        }
        String text =
            ResManager.loadKDString("请选择信息组", "MultiViewConfigPlugin_15", "sihc-soebs-formplugin", new Object[0]);
        selectInfoGropF7.setCaption(new LocaleString(text));
        selectInfoGropF7.click();
    }

    /**
     * 选择信息组,不允许重复选择信息组
     *
     * @param isMainArea 是否主区
     * @param selectList 选择类
     */
    private void selectGroup(boolean isMainArea, DynamicObjectCollection selectList) {
        // F7可能多选,防止越过主区限制，这里需要校验
        if (isMainArea && isBeyongMainAreaQuantityLimit(selectList.size())) {
            return;
        }
        List<Map<String, Object>> list = selectList.stream().map(val -> {
            DynamicObject selectData = null;
            // Each pick's base data caches its required fields and becomes the map that
            // addGroupEntity expects; viewlocation is added for main-area groups only.
            selectData = (DynamicObject)val.getDynamicObject("fbasedataid");
            putRequiredfields(selectData);
            Map<String, Object> map = new HashMap<>(2);
            map.put("id", selectData.getString("id"));
            map.put("name", selectData.getLocaleString("name"));
            DynamicObject pageInfog = selectData.getDynamicObject("pageinfo");
            if (pageInfog != null) {
                map.put("number", pageInfog.getString("number"));
            }
            if (isMainArea) {
                map.put("viewlocation", selectData.getString("viewlocation"));
            }
            return map;
        }).collect(Collectors.toList());
        // Rows are appended, then the tree is rebuilt and root clicked.
        this.addGroupEntity(isMainArea, list);
        initInfoGroup(isMainArea);
    }

    /**
     * 判断当前方案主区域的信息组是否会越过限制,主区最多10个配置组
     *
     * @param addCount 即将新增条数
     * @return 是否超过限制
     */
    private boolean isBeyongMainAreaQuantityLimit(int addCount) {
        // 员工身份不校验限制条数
        if (InfoGroupHelper.isEmployee(getModel())) {
            // Employee mode has no cap.
            return false;
        }
        DynamicObjectCollection dynamicObjects = getModel().getEntryEntity("maingroupentity");
        // Counts top-level main-area groups, leaving out the root row and "sub_" rows. Example: 9
        // groups plus 2 picked gives 11, over 10, so a toast appears and true is returned.
        int currentCount = 0;
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            String groupIdkey = ConfigAreaEnum.MAIN.getCode() + "groupid";
            String groupId;
            for (DynamicObject dy : dynamicObjects) {
                groupId = dy.getString(groupIdkey);
                if (HRStringUtils.isNotEmpty(groupId) && (!"root".equals(groupId))
                    && (!groupId.startsWith("sub_"))) {
                    currentCount++;
                }
            }
        }
        if (currentCount + addCount > MAX_MAINAREA_GROUP_SIZE) {
            String msg = ResManager.loadKDString(
                "为了让您有更好的体验，主页区域配置最多不可超过10个信息组。请您前往侧边栏配置更多信息。", "MultiViewConfigPlugin_29", "sihc-soebs-formplugin", new Object[0]);
            this.getView().showConfirm(msg, MessageBoxOptions.Toast);
            return true;
        }
        return false;
    }

    /**
     * 缓存对应的必填字段，减少查询时间
     *
     * @param dynamicObject 本地实体
     */
    private void putRequiredfields(DynamicObject dynamicObject) {
        // Caches a group's requiredfields under "requiredfields" plus its id. A null value is
        // stored as an empty string, so the cache can tell "no required fields" from "not yet
        // cached".
        String requiredFields = dynamicObject.getString("requiredfields");
        if (requiredFields == null) {
            requiredFields = "";
        }
        long groupId = dynamicObject.getLong("id");
        this.getPageCache().put("requiredfields" + groupId, requiredFields);
    }

    /**
     * 获取必填字段，优先从页面缓存中获取
     * 
     * @param groupId 组Id
     * @return 必填字段
     */
    private String getRequiredFields(String groupId) {
        // Reads the cache first; on a miss the group registration is queried and the value cached
        // for later calls.
        String requiredFields = this.getPageCache().get("requiredfields" + groupId);
        if (requiredFields == null) {
            DynamicObject dynamicObject = INFOGROUPPAGEREG_HELPER.queryOne(Long.valueOf(groupId));
            requiredFields = dynamicObject.getString("requiredfields");
            if (requiredFields == null) {
                requiredFields = "";
            }
            putRequiredfields(dynamicObject);
            return requiredFields;
        }
        return requiredFields;
    }

    /**
     * 根据档案类型，适用场景过滤信息组并设置默认信息组
     *
     * @param erFileTypeId 档案类型
     */
    private void setDefaultGroup(Long erFileTypeId) {
        // 清空分组
        getModel().deleteEntryData("maingroupentity");
        // Clearing the root marker makes getRootTree add a fresh root row on the next tree
        // refresh, because the rows holding the old one were just deleted.
        this.getPageCache().put("root" + ConfigAreaEnum.MAIN.getCode(), null);
        if (!InfoGroupHelper.isEmployee(getModel())) {
            getModel().deleteEntryData("sidegroupentity");
            this.getPageCache().put("root" + ConfigAreaEnum.SIDE.getCode(), null);
        }
        // 需要过滤掉证书组
        QFilter typeFilter =
            new QFilter("group", "=", erFileTypeId).and(InfoGroupHelper.getBusinessTypeFilter(getView()))
                .and("preset", "=", Boolean.TRUE).and("pageinfo", "!=", "hrpi_pereduexpcert")
                .and("enable", "=", "1");
        // Sorted by number, so the default groups appear in number order.
        DynamicObject[] dyArray = INFOGROUPPAGEREG_HELPER.query(SELECT_PROPERTIS, new QFilter[] {typeFilter}, "number");
        if (dyArray != null && dyArray.length > 0) {
            // 获取主区域
            List<Map<String, Object>> list = Stream.of(dyArray)
                .filter(val -> ConfigAreaEnum.MAIN.getValue().equals(val.getString("viewlocation")) //
                    || ConfigAreaEnum.COMMON.getValue().equals(val.getString("viewlocation"))) //
                .map(val -> changeToMapInfo(val))
                .collect(Collectors.toList());
            this.addGroupEntity(true, list);
            if (!InfoGroupHelper.isEmployee(getModel())) {
                List<Map<String, Object>> sideList =
                    Stream.of(dyArray).filter(val -> ConfigAreaEnum.SIDE.getValue().equals(val.getString("viewlocation")))
                        .map(val -> changeToMapInfo(val))
                        .collect(Collectors.toList());
                this.addGroupEntity(false, sideList);
            }
        }
        // Trees are rebuilt and root clicked for each area that exists.
        initInfoGroup(true);
        if (!InfoGroupHelper.isEmployee(getModel())) {
            initInfoGroup(false);
        }
    }

    /**
     * 将信息组转换为简化实体
     *
     * @param val 组实体
     * @return 简化实体
     */
    private Map<String, Object> changeToMapInfo(DynamicObject val) {
        // 处理页面字段缓存，为字段配置做准备
        InfoGroupFieldHelper.handlePageMeta(Long.valueOf(val.getString("id")));
        // Also caches the group's required fields, which addGroupEntity then uses to seed the
        // group's field rows.
        putRequiredfields(val);
        Map<String, Object> map = new HashMap<>(4);
        map.put("id", val.getString("id"));
        map.put("name", val.getLocaleString("name"));
        DynamicObject pageInfo = val.getDynamicObject("pageinfo");
        if (pageInfo != null) {
            map.put("number", pageInfo.getString("number"));
        }
        map.put("viewlocation", val.getString("viewlocation"));
        return map;
    }

    /**
     * 添加必填字段
     *
     * @param group 组
     * @param groupId 组Id
     * @param isMainArea 是否主区
     */
    private void addInfoGroupFieldEntity(DynamicObject group, String groupId, boolean isMainArea) {
        // Seeds the group row's category sub-entries with its required fields. Empty or
        // single-space lists add nothing.
        String requiredFields = getRequiredFields(groupId);
        if (HRStringUtils.isEmpty(requiredFields) || " ".equals(requiredFields)) {
            return;
        }
        // 处理页面字段缓存，为字段配置做准备
        InfoGroupFieldHelper.handlePageMeta(Long.valueOf(groupId));
        // requiredfields is split on commas into field numbers, limited to this group's field
        // definitions.
        QFilter filter = new QFilter("group", "=", Long.valueOf(groupId)).and("number", "in", requiredFields.split(","));
        DynamicObject[] fields = INFOGROUPFIELD_HELPER.query(SELECT_DEFAULT_PROPERTIS, new QFilter[] {filter});
        if (fields == null || fields.length <= 0) {
            return;
        }
        // Fields are routed by category: a sub-entry only receives definitions whose category
        // matches its own, from its type name and falling back to text.
        List<SubEntryProp> subEntryPropList =
            InfoGroupHelper.getSubEntryProp(group.getDynamicObjectType().getProperties());
        if (!CollectionUtils.isEmpty(subEntryPropList)) {
            ConfigAreaEnum configAreaEnum = InfoGroupHelper.getConfigArea(isMainArea);
            String prex = configAreaEnum.getCode();
            for (SubEntryProp subEntryProp : subEntryPropList) {
                DynamicObjectCollection subFields = (DynamicObjectCollection)subEntryProp.getValue(group);
                if (InfoGroupHelper.existDefaultRow(subFields)) {
                    subFields.remove(0);
                }
                InfoGroupFieldCategroyEnum categroyEnum =
                    InfoGroupFieldCategroyEnum.getByFuzzyCode(subFields.getDynamicObjectType().getName());
                String categroy = categroyEnum != null ? categroyEnum.getCode() : InfoGroupFieldCategroyEnum.TEXT.getCode();
                String categroyValue = categroyEnum != null ? categroyEnum.getValue() : InfoGroupFieldCategroyEnum.TEXT.getValue();

                // Column keys are area prefix plus base name plus category code, the same scheme
                // addFieldToEntity uses.
                String refKey = prex + "fieldname" + categroy;// 引用字段
                String isEditKey = prex + "isedit" + categroy;
                String isRequiredKey = prex + "isrequired" + categroy;
                long fileTypeId = this.getView().getModel().getDataEntity().getLong("erfiletype.id");
                long caFileTypeId = 1777568566262990848L;

                // An empty sub-entry gets the rows appended. A non-empty one gets them inserted at
                // the top in query order, so required fields lead the list.
                if (CollectionUtils.isEmpty(subFields)) {
                    for (DynamicObject field : fields) {
                        if (categroyValue.equals(field.getString("category"))) {
                            DynamicObject newDy = subFields.addNew();
                            newDy.set(refKey, field);
                            // 干部档案类型下，仅指定信息组的字段按字段设置可编辑
                            if (fileTypeId == caFileTypeId && !enableEditInfoGroupPageRegNums
                                .contains(field.getDynamicObject("group").getString("number"))) {
                                newDy.set(isEditKey, false);
                            } else {
                                newDy.set(isEditKey, field.getBoolean("isedit"));
                            }
                            newDy.set(isRequiredKey, field.getBoolean("isrequired"));
                        }
                    }
                    continue;
                }
                List<DynamicObject> list = new ArrayList<>(subFields.size());
                for (DynamicObject field : fields) {
                    if (categroyValue.equals(field.getString("category"))) {
                        DynamicObject newDy = (DynamicObject)subFields.getDynamicObjectType().createInstance();
                        newDy.set(refKey, field);
                        // 干部档案类型下，仅指定信息组的字段按字段设置可编辑
                        if (fileTypeId == caFileTypeId && !enableEditInfoGroupPageRegNums
                            .contains(field.getDynamicObject("group").getString("number"))) {
                            newDy.set(isEditKey, false);
                        } else {
                            newDy.set(isEditKey, field.getBoolean("isedit"));
                        }
                        newDy.set(isRequiredKey, field.getBoolean("isrequired"));
                        list.add(newDy);
                    }
                }
                if (!CollectionUtils.isEmpty(list)) {
                    subFields.addAll(0, list);
                }
            }
        }

    }

    /**
     * 添加组
     *
     * @param isMainArea 是否主区
     * @param list 简化实体
     */
    private void addGroupEntity(boolean isMainArea, List<Map<String, Object>> list) {
        // Appends one group row per map, starting at the current entry size, and fills id, name
        // and relation from the map. The relation starts as the group's own id until fields from
        // other groups are added.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Set<String> groupSet = new HashSet<>();
        String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        int entitySize = getModel().getEntryEntity(entityKey).size();
        getModel().batchCreateNewEntryRow(entityKey, list.size());
        IDataModel entityMode = getControl(entityKey).getModel();
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupIdKey = prex + "groupid";
        String groupNameKey = prex + "groupname";
        String relationKey = prex + "relation";
        for (Map<String, Object> map : list) {
            entityMode.setValue(groupIdKey, map.get("id"), entitySize);
            entityMode.setValue(groupNameKey, map.get("name"), entitySize);
            // 添加的主页区都认为关联的是自己,待自己的子信息组进行添加时在进行刷新
            entityMode.setValue(relationKey, map.get("id"), entitySize);
            if (isMainArea) {
                // 将信息组所使用的页面区域放置到主表中
                entityMode.setValue("mainconfigarea", map.get("viewlocation"), entitySize);
            }
            // Root rows get no default operations and no required fields.
            if (!"root".equals(map.get("id"))) {
                groupSet.add((String)map.get("id"));
                if (map.get("number") != null) {
                    this.defaultAllOp(prex, entitySize, map.get("number").toString());
                }
            }

            entitySize++;
        }
        // Values went through the grid's model, so its cache is stored before the required fields
        // are read back.
        entityMode.updateCache();
        // 更新子组件
        if (groupSet.size() > 0) {
            // Required fields are added after all rows exist, matched by id, so every new non-root
            // group gets its seed rows.
            DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
            for (DynamicObject dynamicObject : dynamicObjects) {
                if (groupSet.contains(dynamicObject.getString(groupIdKey))) {
                    this.addInfoGroupFieldEntity(dynamicObject, dynamicObject.getString(groupIdKey), isMainArea);
                }
            }
            getModel().updateEntryCache(dynamicObjects);
            this.getView().updateView(dynamicObjects.getDynamicObjectType().getName());
        }
    }

    /**
     * 根据不同的信息组，对所有按钮进行默认设置
     * 
     * @param prex 区域前缀
     * @param entitySize 分录索引
     * @param pageNumber 信息组表单编码
     */
    public void defaultAllOp(String prex, int entitySize, String pageNumber) {
        // Default operations by page. Person-attached pages are editable, and multi-row ones also
        // allow adding. Among other pages only multi-row "hrpi_personrolerel" allows adding, and
        // all of them are non-editable.
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
        String isEdit = prex + "allisedit";
        String isAllowAdd = prex + "isallowadd";
        boolean single = InfoGroupHelper.isSingleRowTpl(pageNumber); 

        if (PersonModelClassificationEnum.PERATTACHED == classification) {
            // 人员附属需要设置默认可编辑
            getModel().setValue(isEdit, Boolean.TRUE, entitySize);
            if (!single) {
                getModel().setValue(isAllowAdd, Boolean.TRUE, entitySize);
            }
        } else {
            // 默认添加人员角色,可添加
            if (!single && "hrpi_personrolerel".equals(pageNumber)) {
                getModel().setValue(isAllowAdd, Boolean.TRUE, entitySize);
            }
            getModel().setValue(isEdit, Boolean.FALSE, entitySize);
        }
    }

    private void selectField(boolean isMainArea, DynamicObjectCollection selectList) {
        // A multi-row group's picks must all come from one group. The first group id seen is
        // remembered with 0 as "unset", and a second id aborts with a tip before anything is
        // added.
        boolean isSingleRow = InfoGroupHelper.isSingleRowTpl(getCurrentGroupPageNumber(isMainArea));
        List<DynamicObject> fields = new ArrayList<>();
        Long groupId;
        Long gId;
        groupId = 0L;
        for (DynamicObject selectRow : selectList) {
            DynamicObject selectData = selectRow.getDynamicObject("fbasedataid");
            if (!isSingleRow) {
                gId = selectData.getDynamicObject("group").getLong("id");
                if (groupId.equals(0L)) {
                    groupId = gId;
                } else if (!groupId.equals(gId)) {
                    this.getView().showTipNotification(ResManager.loadKDString("多行表信息组不允许选择多个附表的字段",
                        "MultiViewConfigPlugin_32", "sihc-soebs-formplugin", new Object[0]));
                    return;
                }
            }
            fields.add(selectData);
        }
        addFieldToEntity(isMainArea, fields);
    }

    /**
     * 添加字段
     *
     * @param isMainArea 是否主区
     * @param fields 字段集
     */
    @SuppressWarnings("unchecked")
    private void addFieldToEntity(boolean isMainArea, List<DynamicObject> fields) {
        // Appends one row per picked field at the end of the active tab's sub-entry and sets the
        // reference, required and editable columns by row index.
        String subEntityKey = getSubEntityKey(isMainArea);
        DynamicObjectCollection dynamicObjects = getModel().getEntryEntity(subEntityKey);
        int entitySize = dynamicObjects.size();
        getModel().batchCreateNewEntryRow(subEntityKey, fields.size());
        IDataModel entityMode = getModel();
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String category = getCurrentCategroy(isMainArea).getCode();
        String refKey = prex + "fieldname" + category;
        String isRequiredKey = prex + "isrequired" + category;
        String isEditKey = prex + "isedit" + category;
        // Any group not already in the relation set marks the relation value for rewrite.
        Set<Long> relationGroupIds = getRelationGroupId(isMainArea);
        boolean updateRelation = false;
        for (DynamicObject selectData : fields) {
            Long groupId = selectData.getDynamicObject("group").getLong("id");
            if (relationGroupIds.add(groupId)) {
                updateRelation = true;
            }
            entityMode.setValue(refKey, selectData, entitySize);
            entityMode.setValue(isRequiredKey, selectData.getBoolean("isrequired"), entitySize);
            long fileTypeId = this.getView().getModel().getDataEntity().getLong("erfiletype.id");
            long caFileTypeId = 1777568566262990848L;
            // 干部档案类型下，仅指定信息组的字段按字段设置可编辑
            if (fileTypeId == caFileTypeId && !enableEditInfoGroupPageRegNums
                .contains(selectData.getDynamicObject("group").getString("number"))) {
                entityMode.setValue(isEditKey, false, entitySize);
            } else {
                entityMode.setValue(isEditKey, selectData.getBoolean("isedit"), entitySize);
            }

            // 证件有效期相关字段的审核联动
            String fieldName = selectData.getString("number");
            // Audit linkage is applied only on the main-area text tab, for the two certificate
            // validity fields.
            if (InfoGroupFieldCategroyEnum.TEXT.getCode().equals(category)
                && ConfigAreaEnum.MAIN.getCode().equals(prex)) {
                if ("isnofixedterm".equals(fieldName) || "expirationdate".equals(fieldName)) {
                    handlePercreInfoAuditLinkage(dynamicObjects, refKey, selectData, entitySize);
                }
            }

            entitySize++;
        }
        if (updateRelation) {
            updateRelationGroup(isMainArea, relationGroupIds);
        }
        // The tree is redrawn and refocused without a click, so the newly added rows stay shown as
        // they are.
        refreshAndFocusOldNode(isMainArea);
        updateFieldTotalNum(subEntityKey);
        setTableTextWithFiedlCount(getCurrentTab(isMainArea).getCurrentTab());
    }

    /**
     * 处理证件信息下两个字段的审核联动关系
     * 
     * @param dynamicObjects 当前字段分录
     * @param refKey 引用字段key
     * @param selectData 选中的字段
     * @param entitySize 分录索引
     */
    private void handlePercreInfoAuditLinkage(DynamicObjectCollection dynamicObjects, String refKey,
        DynamicObject selectData, int entitySize) {
        // Runs only for fields of the "hrpi_percre" page. Adding one of "isnofixedterm" and
        // "expirationdate" copies an enabled audit flag from its partner when the partner is
        // already configured and audited.
        String pageNumber = InfoGroupFieldHelper
            .getPageInfoNumber(Long.valueOf(selectData.getDynamicObject("group").getLong("id")));
        if (!"hrpi_percre".equals(pageNumber)) {
            return;
        }
        String fieldName = selectData.getString("number");
        String linkKey;
        if ("isnofixedterm".equals(fieldName)) {
            linkKey = "expirationdate";
        } else {
            linkKey = "isnofixedterm";
        }
        String finalLinkKey = linkKey;
        // 查找已添加的联动字段
        Optional<DynamicObject> optional = dynamicObjects.stream().filter(val -> {
            DynamicObject dy = val.getDynamicObject(refKey);
            if (dy != null && finalLinkKey.equals(dy.getString("number"))) {
                return true;
            }
            return false;
        }).findAny();
        if (optional.isPresent() && optional.get().getBoolean("mainisaudittext")) {
            this.getModel().setValue("mainisaudittext", Boolean.TRUE, entitySize);
        }
    }

    /**
     * 处理当前组的关联组,并设置该组
     *
     * @param isMainArea 是否主区
     * @param relationGroupIds 需要改变的关联组Id
     */
    private void updateRelationGroup(boolean isMainArea, Set<Long> relationGroupIds) {
        // 这里获取的是父级ID
        String currentMainGroupId = getCurrentMainGroupId(isMainArea);
        if (currentMainGroupId == null || currentMainGroupId.trim().length() == 0) {
            return;
        }
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupIdKey = prex + "groupid";
        String relationKey = prex + "relation";

        // 每次只更新一个主组
        String currentEntityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        IDataModel entityMode = getControl(currentEntityKey).getModel();
        int size = dynamicObjects.size();
        DynamicObject dy;
        for (int i = 0; i < size; i++) {
            dy = (DynamicObject)dynamicObjects.get(i);
            if (currentMainGroupId.equals(dy.getString(groupIdKey))) {
                String relationStr = StringUtils.join(relationGroupIds.toArray(), ",");
                entityMode.setValue(relationKey, relationStr, i);
                break;
            }
        }
        entityMode.updateCache();

    }

    /**
     * 获取当前组的所有信息组集，包含子组所关联的组
     *
     * @param isMainArea 是否主区
     * @return 信息组集
     */
    private Set<Long> getRelationGroupId(boolean isMainArea) {
        // Collects the groups behind every field of the focused main group, or of all its
        // sub-groups when it has any, and always adds the main group's own id.
        Set<Long> relationGroupIds = new HashSet<>();
        // 这里获取的是父级ID
        String currentMainGroupId = getCurrentMainGroupId(isMainArea);
        if (currentMainGroupId == null || currentMainGroupId.trim().length() == 0) {
            return relationGroupIds;
        }
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String groupIdKey = prex + "groupid";
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        Set<String> groupIds = new HashSet<>();
        List<String> childIds = InfoGroupHelper.getSubGroupIds(dynamicObjects, currentMainGroupId);
        if (CollectionUtils.isEmpty(childIds)) {
            groupIds.add(currentMainGroupId);
        } else {
            groupIds.addAll(childIds);
        }
        DataEntityPropertyCollection properties = dynamicObjects.getDynamicObjectType().getProperties();
        List<SubEntryProp> subEntryPropList = InfoGroupHelper.getSubEntryProp(properties);
        for (DynamicObject dynamicObject : dynamicObjects) {
            if (groupIds.contains(dynamicObject.getString(groupIdKey))) {
                for (SubEntryProp subEntryProp : subEntryPropList) {
                    DynamicObjectCollection fields = (DynamicObjectCollection)subEntryProp.getValue(dynamicObject);
                    if (CollectionUtils.isEmpty(fields)) {
                        continue;
                    }
                    relationGroupIds.addAll(InfoGroupFieldHelper.getGroupId(fields));
                }
            }
        }
        if (!relationGroupIds.contains(Long.valueOf(currentMainGroupId))) {
            relationGroupIds.add(Long.valueOf(currentMainGroupId));
        }
        return relationGroupIds;
    }

    /**
     * 属性变化事件，用于更新分录时触发
     *
     * @param args 属性变化对象
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Dispatches by property name. After every branch synOpToSubGroup mirrors changes made
        // inside a field sub-entry to the sub-groups.
        String key = args.getProperty().getName();
        switch (key) {
            case "selectheadfield":
                HeadFieldHelper.addHeadFields(getView(), (DynamicObjectCollection)args.getChangeSet()[0].getNewValue());
                lockHeadFieldIfEmployee();
                break;
            case "erfiletype":
                // Only a newly chosen file type reseeds the groups; clearing it changes nothing
                // here.
                if (args.getChangeSet()[0].getNewValue() instanceof DynamicObject) {
                    this.setDefaultGroup(((DynamicObject)args.getChangeSet()[0].getNewValue()).getLong("id"));
                }
                break;
            case "selectinfogrop":
                selectGroup(true, (DynamicObjectCollection)args.getChangeSet()[0].getNewValue());
                break;
            case "sideselectinfogrop":
                selectGroup(false, (DynamicObjectCollection)args.getChangeSet()[0].getNewValue());
                break;
            case "selectinfogropfield":
                selectField(true, (DynamicObjectCollection)args.getChangeSet()[0].getNewValue());
                break;
            case "sideselectinfogropfield":
                selectField(false, (DynamicObjectCollection)args.getChangeSet()[0].getNewValue());
                break;
            case "mainiseditall":
                this.execAllOp(true, "allisedit", "isedit",
                    args.getChangeSet()[0].getNewValue());
                break;
            case "mainisrequiredall":
                this.execAllOp(true, "allisrequired", "isrequired",
                    args.getChangeSet()[0].getNewValue());
                break;
            case "mainisauditall":
                this.execAllOp(true, "allisaudit", "isaudit",
                    args.getChangeSet()[0].getNewValue());
                break;
            case "sideiseditall":
                this.execAllOp(false, "allisedit", "isedit",
                    args.getChangeSet()[0].getNewValue());
                break;
            case "sideisrequiredall":
                this.execAllOp(false, "allisrequired", "isrequired",
                    args.getChangeSet()[0].getNewValue());
                break;
            case "sideisauditall":
                this.execAllOp(false, "allisaudit", "isaudit",
                    args.getChangeSet()[0].getNewValue());
                break;
            case "mainisallowaddop":
                this.execIsAllowAdd(true, (Boolean)args.getChangeSet()[0].getNewValue());
                break;
            case "sideisallowaddop":
                this.execIsAllowAdd(false, (Boolean)args.getChangeSet()[0].getNewValue());
                break;
            case "createorg":
                HeadFieldHelper.setDefaultHeadField(getView());
                break;
            case "mainshownumattach":
            case "sideshownumattach":
                // 最大值限制
                limitAttachtCount(args);
                break;
            case "mainisaudittext":
                this.auditLinkage(args);
                break;
            case "mainisedittext":
                // Turning editable on may switch on the row's own audit flag from its audited
                // partner. The linkage flag set in cellClick is cleared whatever the value.
                Boolean newValue = (Boolean)args.getChangeSet()[0].getNewValue();
                if (newValue) {
                    this.auditLinkageWhenChangeEidtable(args);
                }
                NOT_LINKE_THREADLOCAL.remove();
                break;
            default:
                break;
        }
        this.synOpToSubGroup(args);
    }

    /**
     * 员工视角下勾选可编辑时，若联动字段已审核则同时打开审核
     * 
     * @param args 变化数据
     */
    public void auditLinkageWhenChangeEidtable(PropertyChangedArgs args) {
        // Employee mode only. When one of the two linked certificate fields becomes editable and
        // its partner is audited, audit is switched on for this row too.
        if (!InfoGroupHelper.isEmployee(getModel())) {
            return;
        }
        ChangeData changeData = args.getChangeSet()[0];
        DynamicObject rowData = changeData.getDataEntity();
        // 仅仅处理有效期至和是否永久有效
        if (isPercreAuditLinkageFields(rowData)) {
            DynamicObjectCollection dynamicObjects = getSubEntitiyData(true);
            String fName = rowData.getDynamicObject("mainfieldnametext").getString("number");
            int idx = findAuditLinkageFieldIndex(dynamicObjects, fName);
            if (idx < 0) {
                return;
            }
            if (((DynamicObject)dynamicObjects.get(idx)).getBoolean("mainisaudittext")) {
                // Looking up the partner's partner gives back the index of the changed row itself.
                int currentIdx = findAuditLinkageFieldIndex(dynamicObjects,
                    ((DynamicObject)dynamicObjects.get(idx)).getDynamicObject("mainfieldnametext").getString("number"));
                this.getModel().setValue("mainisaudittext", Boolean.TRUE, currentIdx);
                showAuditLinkageTip(true);
            }
        }
    }

    /**
     * 处理证件信息下两个字段的审核联动关系
     * 
     * @param args 数据变化结构
     */
    public void auditLinkage(PropertyChangedArgs args) {
        // Employee mode only. Mirrors an audit change on one linked certificate field onto its
        // partner, unless cellClick has set the no-linkage flag.
        if (false == InfoGroupHelper.isEmployee(getModel())) {
            return;
        }
        ChangeData changeData = args.getChangeSet()[0];
        if (Boolean.TRUE.equals(NOT_LINKE_THREADLOCAL.get())) {
            return;
        }
        DynamicObject rowData = changeData.getDataEntity();
        // 仅仅处理有效期至和是否永久有效
        if (!isPercreAuditLinkageFields(rowData)) {
            return;
        }
        String fName = rowData.getDynamicObject("mainfieldnametext").getString("number");
        DynamicObjectCollection dynamicObjects = getSubEntitiyData(true);
        int idx = findAuditLinkageFieldIndex(dynamicObjects, fName);
        if (idx < 0) {
            return;
        }
        Boolean value = rowData.getBoolean("mainisaudittext");
        // 勾选时，如果没有勾选可编辑，那么不允许勾选
        if (value && !Boolean.TRUE.equals(this.getModel().getValue("mainisedittext", idx))) {
            return;
        }
        // 联动字段的值已一致时不再处理
        Boolean currentValue = (Boolean)this.getModel().getValue("mainisaudittext", idx);
        // Equal values end the exchange. The partner's setValue fires this method again, finds the
        // values already equal and stops there.
        if (value == currentValue.booleanValue()) {
            return;
        }
        this.getModel().setValue("mainisaudittext", value, idx);
        // Only the first linkage tip on the thread is shown.
        if (!Boolean.TRUE.equals(SHOW_TIP_THREADLOCAL.get())) {
            this.showAuditLinkageTip(value);
            SHOW_TIP_THREADLOCAL.set(Boolean.TRUE);
        }

    }

    private void showAuditLinkageTip(boolean value) {
        // Text differs only by whether audit was switched on or off.
        String tip =
            value ? ResManager.loadKDString("“证件有效期至”和“是否永久有效”为联动字段，已同时打开审核",
                "MultiViewConfigPlugin_39", "sihc-soebs-formplugin", new Object[0])
                : ResManager.loadKDString("“证件有效期至”和“是否永久有效”为联动字段，已同时关闭审核",
                    "MultiViewConfigPlugin_40", "sihc-soebs-formplugin", new Object[0]);
        this.getView().showTipNotification(tip);
    }

    /**
     * Returns the index of the partner of fName, "expirationdate" for "isnofixedterm" and back.
     * Null rows are skipped, and -1 means the partner is not configured.
     */
    private int findAuditLinkageFieldIndex(DynamicObjectCollection dynamicObjects, String fName) {
        DynamicObject dynamicObject;
        for (int idx = 0; idx < dynamicObjects.size(); idx++) {
            dynamicObject = (DynamicObject)dynamicObjects.get(idx);
            if (dynamicObject == null) {
                continue;
            }
            String fieldName = dynamicObject.getDynamicObject("mainfieldnametext").getString("number");
            if ("isnofixedterm".equals(fName) && "expirationdate".equals(fieldName)) {
                return idx;
            }

            if ("expirationdate".equals(fName) && "isnofixedterm".equals(fieldName)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * True only for the two validity fields when their group's page is "hrpi_percre".
     */
    private boolean isPercreAuditLinkageFields(DynamicObject rowData) {
        String fName = rowData.getDynamicObject("mainfieldnametext").getString("number");
        if ("isnofixedterm".equals(fName) || "expirationdate".equals(fName)) {
            DynamicObject group = rowData.getDynamicObject("mainfieldnametext").getDynamicObject("group");
            if (!HRObjectUtils.isEmpty(group) && "hrpi_percre"
                .equals(InfoGroupFieldHelper.getPageInfoNumber(Long.valueOf(group.getLong("id"))))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同步到子分组
     *
     * @param args 属性变化对象
     */
    private void synOpToSubGroup(PropertyChangedArgs args) {
        // Acts only on changes inside a field sub-entry grid while a main group is focused;
        // changes made inside a sub-group stay local.
        String name = args.getProperty().getParent().getName();
        if (!name.endsWith("entity") || !(getControl(name) instanceof SubEntryGrid)) {
            return;
        }
        boolean isMainArea = InfoGroupHelper.isMainArea(name);
        String focusId = getFocusNodeId(isMainArea);
        if (focusId == null || focusId.startsWith("sub_")) {
            return;
        }
        synDataToChild(isMainArea, args);
    }

    private void limitAttachtCount(PropertyChangedArgs args) {
        // Keeps the attachment count between 1 and the referenced field's maxcount, writing the
        // corrected value straight into the row. Example: 0 becomes 1; 12 with maxcount 5 becomes
        // 5; a maxcount of 0 sets no upper bound.
        ChangeData changeData = args.getChangeSet()[0];
        int newValue = (int)changeData.getNewValue();
        if (newValue <= 0) {
            changeData.getDataEntity().set(args.getProperty().getName(), 1);
            this.getView()
                .showTipNotification(ResManager.loadKDString("附件数不合法，已为您设置成默认数量",
                    "MultiViewConfigPlugin_35", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        DynamicObject refDy = changeData.getDataEntity().getDynamicObject(MultiViewConfigConstants.REF_FIELD);
        // 没有引用字段时不进行校验
        if (refDy != null) {
            int maxcount = refDy.getInt("maxcount");
            if (maxcount > 0 && newValue > maxcount) {
                changeData.getDataEntity().set(args.getProperty().getName(), maxcount);
                this.getView().showTipNotification(ResManager.loadKDString("不允许超过最大附件数，已为您设置成最大数量",
                    "MultiViewConfigPlugin_31", "sihc-soebs-formplugin", new Object[0]));
            }
        }

    }

    /**
     * 设置是否允许添加
     *
     * @param isMainArea 是否主区
     * @param isAllowAdd 是否允许添加
     */
    private void execIsAllowAdd(boolean isMainArea, Boolean isAllowAdd) {
        // The allow-add flag is stored on the focused group's row, not on the field rows.
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String key = prex + "isallowadd";
        int index = getGroupIndex(isMainArea, getFocusNodeId(isMainArea));
        this.getModel().setValue(key, isAllowAdd, index);
        this.getModel().updateCache();
    }

    /**
     * 全选事件
     *
     * @param isMainArea 是否主区
     * @param allKey 全部操作键值
     * @param key 子项操作键值
     * @param value 状态值
     */
    private void execAllOp(boolean isMainArea, String allKey, String key, Object value) {
        // Sets the column for every field row of the focused group's active sub-entry. Unchecking
        // required skips fields defined as required, and checking editable skips fields defined as
        // non-editable. Example: checking editable over three fields with one non-editable
        // definition sets two.
        String prex = InfoGroupHelper.getConfigArea(isMainArea).getCode();
        String categroy = getCurrentCategroy(isMainArea).getCode();
        String fieldKey = prex + key + categroy;
        String subEntityKey = getSubEntityKey(isMainArea);
        // 组分录数据
        int index = getGroupIndex(isMainArea, getFocusNodeId(isMainArea));
        DynamicObjectCollection groups = getEntityData(isMainArea);
        List<SubEntryProp> subEntryProps = InfoGroupHelper.getSubEntryProp(groups.getDynamicObjectType().getProperties());
        children: for (SubEntryProp subEntryProp : subEntryProps) {
            // Only the sub-entry of the active tab is touched; the labelled break exits after it.
            if (!subEntryProp.getName().equals(subEntityKey)) {
                continue children;
            }
            DynamicObjectCollection dynamicObjects = (DynamicObjectCollection)subEntryProp.getValue(groups.get(index));
            // 删除默认行
            if (InfoGroupHelper.existDefaultRow(dynamicObjects)) {
                // A placeholder row is removed so the loop sees only real fields.
                this.getModel().deleteEntryRow(dynamicObjects.getDynamicObjectType().getName(), 0);
            }
            if (!CollectionUtils.isEmpty(dynamicObjects)) {
                String refKey = prex + "fieldname" + categroy;
                for (int idx = 0; idx < dynamicObjects.size(); idx++) {
                    DynamicObject dynamicObject = (DynamicObject)dynamicObjects.get(idx);
                    // 全选必填
                    if ("isrequired".equals(key) && !(Boolean)value
                        && dynamicObject.getDynamicObject(refKey).getBoolean("isrequired")) {
                        continue;
                    }
                    // 全选可编辑
                    if ("isedit".equals(key) && (Boolean)value
                        && !dynamicObject.getDynamicObject(refKey).getBoolean("isedit")) {
                        continue;
                    }
                    this.getModel().setValue(fieldKey, value, idx);
                }
            }
            break children;
        }
        // 设置全部操作的值
        this.getModel().setValue(prex + allKey, value, index);
        this.getModel().updateCache();
    }

    /**
     * 同步到子组
     *
     * @param isMainArea 是否主区
     * @param propertyChangedArgs 属性对象
     */
    private void synDataToChild(boolean isMainArea, PropertyChangedArgs propertyChangedArgs) {
        // Copies a changed field setting to the first sub-group that holds the same referenced
        // field; the labelled break stops after that one copy.
        List<String> childIds = InfoGroupHelper.getSubGroupIds(getEntityData(isMainArea), getFocusNodeId(isMainArea));
        if (CollectionUtils.isEmpty(childIds)) {
            return;
        }
        EntryGrid entityGrid = getControl(InfoGroupHelper.getCurrentEntityKey(isMainArea));
        int[] oldRows = entityGrid.getSelectRows();
        Long refFieldId = InfoGroupFieldHelper.getRefId(propertyChangedArgs.getChangeSet()[0].getDataEntity());
        children: for (String childId : childIds) {
            // Selecting each child's group row switches the sub-entry data to that child.
            entityGrid.selectRows(getGroupIndex(isMainArea, childId));
            DynamicObjectCollection subDynamicObjects = getSubEntitiyData(isMainArea);
            if (CollectionUtils.isEmpty(subDynamicObjects)) {
                continue children;
            }
            String proName = propertyChangedArgs.getProperty().getName();
            // 不同字段独特处理
            for (DynamicObject dynamicObject : subDynamicObjects) {
                if (!refFieldId.equals(InfoGroupFieldHelper.getRefId(dynamicObject))) {
                    continue;
                }
                Object value = propertyChangedArgs.getChangeSet()[0].getNewValue();
                // Multilingual values arrive as a locale collection and are converted into the
                // row's own OrmLocaleValue before being set.
                if (value instanceof LocaleDynamicObjectCollection) {
                    OrmLocaleValue localeValue = (OrmLocaleValue)dynamicObject.get(proName);
                    changeToOrmLocaleValue((LocaleDynamicObjectCollection)value, localeValue);
                    dynamicObject.set(proName, localeValue);
                } else {
                    dynamicObject.set(proName, value);
                }
                this.getModel().updateEntryCache(getEntityData(isMainArea));
                this.getModel().updateCache();
                this.getView().updateView(InfoGroupHelper.getCurrentEntityKey(isMainArea));
                break children;
            }
        }
        // 重新选择行
        if (oldRows != null && oldRows.length > 0) {
            entityGrid.selectRows(oldRows, oldRows[0]);
        }
    }

    /**
     * 字符串类型转换为实体
     *
     * @param localeDyCollection 多语言类型分录
     * @param localeValue 本地化值
     */
    private void changeToOrmLocaleValue(LocaleDynamicObjectCollection localeDyCollection, OrmLocaleValue localeValue) {
        // Uses column 1 of each locale row as the item key and column 2 as its text.
        for (DynamicObject dy : localeDyCollection) {
            localeValue.setItem(dy.get(1).toString(), dy.get(2).toString());
        }
    }

    /**
     * 设置当前选中的字段数和全部字段数
     *
     * @param entityKey 单前分录
     */
    private void updateFieldNum(String entityKey) {
        updateFieldSelectNum(entityKey);
        updateFieldTotalNum(entityKey);
    }

    /**
     * 更新当前字段选中数量
     *
     * @param entityKey 当前组件key
     */
    private void updateFieldSelectNum(String entityKey) {
        // Shows how many rows are selected in the given field grid on the area's "selectnum"
        // label.
        ConfigAreaEnum configArea = InfoGroupHelper.getConfigArea(InfoGroupHelper.isMainArea(entityKey));
        EntryGrid subEntryGrid = getControl(entityKey);
        Label label = getControl(configArea.getCode() + "selectnum");
        label.setText(String.valueOf(subEntryGrid.getSelectRows().length));
    }

    /**
     * 更新所有字段数量
     *
     * @param entityKey 当前组件key
     */
    private void updateFieldTotalNum(String entityKey) {
        ConfigAreaEnum configArea = InfoGroupHelper.getConfigArea(InfoGroupHelper.isMainArea(entityKey));
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(entityKey);
        Label label = getControl(configArea.getCode() + "totalnum");
        // The placeholder row is removed from the live collection before counting, so the label
        // shows real fields only.
        if (InfoGroupHelper.existDefaultRow(dynamicObjects)) {
            dynamicObjects.remove(0);
        }
        label.setText(String.valueOf(dynamicObjects != null ? dynamicObjects.size() : 0));
        this.getView().updateView(label.getKey());
    }

    /**
     * 获取当前选中分组的子组件实体key
     *
     * @param isMainArea 是否主区
     * @return 当前选中分组的子组件实体key
     */
    private String getSubEntityKey(boolean isMainArea) {
        // The active tab's key plus "entity" names the field sub-entry in use.
        return getCurrentTab(isMainArea).getCurrentTab() + "entity";
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Trees are built on bind, the side tree only outside employee mode.
        initInfoGroup(true);
        boolean employee = InfoGroupHelper.isEmployee(getModel());
        if (!employee) {
            initInfoGroup(false);
        }
        BillView billView = (BillView)this.getView();
        // A new configuration with no header rows gets the default header; otherwise
        // HeadFieldHelper.setBaseProperty runs on the existing one.
        if (OperationStatus.ADDNEW.equals(billView.getStatus()) && getModel().getEntryEntity("headentity").size() == 0) {
            HeadFieldHelper.setDefaultHeadField(getView());
        } else {
            HeadFieldHelper.setBaseProperty(this.getView());
        }
        lockHeadFieldIfEmployee();
        setBillStatus(billView);
        // Initialization writes model values, so the dirty flag is reset and an untouched form
        // does not count as changed.
        this.getModel().setDataChanged(false);
    }

    private void lockHeadFieldIfEmployee() {
        if (InfoGroupHelper.isEmployee(getModel())) {
            EntryGrid entryGrid = (EntryGrid)getControl("headentity");
            int endIndex = entryGrid.getEntryData().getEndIndex();
            if (endIndex > 1) {
                // In employee mode header rows 1 up to getEndIndex minus 1 are locked, and the
                // first row stays editable. Example: an end index of 4 locks rows 1, 2 and 3.
                entryGrid.setRowLock(true, IntStream.range(1, endIndex).toArray());
            }
        }
    }

    /**
     * 设置单据状态,编辑需要用户有明确的权限
     *
     * @param billView 单据视图
     */
    private void setBillStatus(BillView billView) {
        String appId = this.getView().getFormShowParameter().getAppId();
        // Checks the current user against the hard-coded permission item for this form's entity
        // and app.
        boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId,
            this.getView().getEntityId(), "4715a0df000000ac");// 视图配置编辑权限
        // System-preset configurations, and existing ones without that permission, are switched to
        // view status on both the bill view and the show parameters.
        if ((Boolean)getModel().getValue("issyspreset")
            || (!OperationStatus.ADDNEW.equals(billView.getStatus()) && !hasPerm)) {
            billView.setBillStatus(BillOperationStatus.VIEW);
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
    }

    /**
     * 初始化信息组树并选中根节点
     *
     * @param isMainArea 是否主区
     */
    private void initInfoGroup(boolean isMainArea) {
        // Rebuilds the tree, registers the click listener again, then clicks and focuses root so
        // the root row's data is shown.
        TreeView treeView = refreshTreeNode(isMainArea);
        treeView.addTreeNodeClickListener(this);
        treeView.treeNodeClick("", "root");
        treeView.focusNode(new TreeNode("", "root", ""));
    }

    /**
     * 刷新后设置焦点
     *
     * @param isMainArea 是否主区
     */
    private void refreshAndFocusOldNode(boolean isMainArea) {
        // Redraws the tree and restores focus without a click, leaving the shown field rows
        // untouched.
        String currentNodeId = getFocusNodeId(isMainArea);
        TreeView treeView = refreshTreeNode(isMainArea);
        treeView.focusNode(new TreeNode("", currentNodeId, ""));
    }

    private void refreshAndClickOldNode(boolean isMainArea) {
        // The focused id is read before the rebuild, which drops all nodes; the programmatic click
        // then reruns treeNodeClick for that node.
        String currentNodeId = getFocusNodeId(isMainArea);
        TreeView treeView = refreshTreeNode(isMainArea);
        treeView.addTreeNodeClickListener(this);
        treeView.focusNode(new TreeNode("", currentNodeId, ""));
        treeView.treeNodeClick("", currentNodeId);
    }

    /**
     * 获取根节点,主侧共用
     *
     * @param isMainArea 是否主区
     * @return 树型节点
     */
    private TreeNode getRootTree(boolean isMainArea) {
        String text =
            ResManager.loadKDString("全部信息组", "MultiViewConfigPlugin_0", "sihc-soebs-formplugin", new Object[0]);
        ConfigAreaEnum configArea = InfoGroupHelper.getConfigArea(isMainArea);

        // 在pageCache中判断是否已经存在全部信息组根节点
        String key = "root" + configArea.getCode();
        // The root row is added to the entry once per area, tracked by a page-cache marker, and
        // the dirty flag is kept as it was. Every call still returns a fresh root node for the
        // tree.
        if (this.getPageCache().get(key) == null) {
            // 记录数据变更状态，添加根节点后恢复
            boolean changed = this.getModel().getDataChanged();
            Map<String, Object> map = new HashMap<>(2);
            map.put("id", "root");
            map.put("name", text);
            this.addGroupEntity(isMainArea, Collections.singletonList(map));
            this.getPageCache().put(key, "1");
            if (!changed) {
                this.getModel().setDataChanged(false);
            }
        }
        return new TreeNode("", "root", text, true);
    }

    /**
     * 刷新树型组件,动态更新全部信息组的个数
     *
     * @param isMainArea 是否主区
     * @return 树型组件
     */
    private TreeView refreshTreeNode(boolean isMainArea) {
        // Builds the tree from the rows in order. A sub-group attaches to its parent's node if
        // that row came earlier; otherwise it hangs from root. Node captions carry field counts,
        // and root shows the sum over main groups.
        String tree = isMainArea ? MAINAREA_TREE : SIDEAREA_TREE;
        TreeView treeView = getControl(tree);
        TreeNode root = getRootTree(isMainArea);
        DynamicObjectCollection dynamicObjects = getEntityData(isMainArea);
        Map<String, Integer> groupCount = getGroupCount(isMainArea, dynamicObjects);
        Integer rootSize = 0;
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            // 信息组key
            ConfigAreaEnum configArea = InfoGroupHelper.getConfigArea(isMainArea);
            String groupIdkey = configArea.getCode() + "groupid";
            String parentGroupIdKey = configArea.getCode() + "parentgroupid";
            Map<String, TreeNode> parentMap = new HashMap<>(16);
            TreeNode parentNode;
            for (DynamicObject dy : dynamicObjects) {
                if ("root".equals(dy.getString(groupIdkey))) {
                    continue;
                }
                parentNode = parentMap.get(dy.getString(parentGroupIdKey));
                TreeNode node = this.createTreeNode(configArea, parentNode != null ? parentNode : root, dy);
                if (Boolean.TRUE.equals(node.getData())) {
                    parentMap.put(node.getId(), node);
                }
                Integer groupSize = groupCount.getOrDefault(node.getId(), 0);
                node.setText(this.formatGroupTextAndSize(node.getText(), groupSize));
                // Sub-group counts are already included in their parent's count, so only main
                // groups add to the root total.
                if (!node.getId().startsWith("sub_")) {
                    rootSize += groupSize;
                }
            }
        }
        root.setText(this.formatGroupTextAndSize(root.getText(), rootSize));
        treeView.deleteAllNodes();
        root.setIsOpened(true);
        treeView.addNode(root);
        return treeView;
    }

    /**
     * 格式化组名称和数量
     *
     * @param text 文本（侧边栏 或者 主页区）
     * @param size 数量
     * @return 格式化后的组名称和数量
     */
    private String formatGroupTextAndSize(String text, Integer size) {
        // Example: "Basic(3) " with a trailing space.
        return text + "(" + size + ") ";
    }

    /**
     * 计算每个分组的字段数(包括子分组)
     *
     * @param isMainArea 是否主区
     * @param dynamicObjects 组件实体
     * @return 每个分组的字段数(包括子分组)
     */
    private Map<String, Integer> getGroupCount(boolean isMainArea, DynamicObjectCollection dynamicObjects) {
        Map<String, Integer> countMap = new HashMap<>(16);
        // Walks rows from last to first, so sub-groups listed after their parent are counted
        // first. The parent then keeps the children's sum instead of adding its merged copy again.
        // Example: sub_1 with 3 fields and sub_2 with 2 give the parent 5.
        for (int index = dynamicObjects.size() - 1; index >= 0; index--) {
            calculateGroupCount(isMainArea, dynamicObjects.get(index), countMap);
        }
        return countMap;
    }

    /**
     * 计算单个分组的字段数,子组的字段数同时累加到父组
     *
     * @param isMainArea 是否主区
     * @param dynamicObject 动态实体
     * @param countMap 分组数量
     */
    private void calculateGroupCount(boolean isMainArea, DynamicObject dynamicObject, Map<String, Integer> countMap) {
        // 信息组key
        ConfigAreaEnum configArea = InfoGroupHelper.getConfigArea(isMainArea);
        // Counts a row's fields across all category sub-entries, dropping placeholder rows first,
        // and adds a sub-group's count to its parent's total.
        String groupIdkey = configArea.getCode() + "groupid";
        String parentGroupIdkey = configArea.getCode() + "parentgroupid";
        String groupId = dynamicObject.getString(groupIdkey);
        // 最上节点计算节点数无意义
        if ("root".equals(groupId)) {
            return;
        }
        // 不重复计算主分组
        if (!groupId.startsWith("sub_") && countMap.get(groupId) != null) {
            return;
        }
        int size = 0;
        // 计算单个分组的节点个数
        List<SubEntryProp> subEntryProps =
            InfoGroupHelper.getSubEntryProp(dynamicObject.getDynamicObjectType().getProperties());
        DynamicObjectCollection fields;
        for (SubEntryProp subEntryProp : subEntryProps) {
            fields = (DynamicObjectCollection)subEntryProp.getValue(dynamicObject);
            InfoGroupHelper.removeDefaultRowIFAbsent(fields);
            if (!CollectionUtils.isEmpty(fields)) {
                size += fields.size();
            }
        }
        countMap.put(groupId, size);
        // 更新父节点个数
        if (groupId.startsWith("sub_")) {
            String parentGroupId = dynamicObject.getString(parentGroupIdkey);
            Integer parentGroupSize = countMap.get(parentGroupId);
            if (parentGroupSize == null) {
                countMap.put(parentGroupId, size);
            } else {
                countMap.put(parentGroupId, parentGroupSize + size);
            }
        }
    }

    /**
     * 获取组件实体集合
     *
     * @param isMainArea 是否主区
     * @return 组件实体集合
     */
    private DynamicObjectCollection getEntityData(boolean isMainArea) {
        // The group entry of the given area; both trees and most edits read it.
        String entityKey = InfoGroupHelper.getCurrentEntityKey(isMainArea);
        return getModel().getEntryEntity(entityKey);
    }

    /**
     * 创建树型节点
     *
     * @param configArea 配置区域
     * @param parentNode 父节点
     * @param dy 动态实例
     * @return 树形节点
     */
    private TreeNode createTreeNode(ConfigAreaEnum configArea, TreeNode parentNode, DynamicObject dy) {
        // The node's data flag is true when the parent id is blank or "0", marking a top-level
        // group that refreshTreeNode may use as a parent for sub-groups.
        String prex = configArea.getCode();
        String parentId = dy.getString(prex + "parentgroupid");
        String nodeId = dy.getString(prex + "groupid");
        String groupName = PropertyHelper.setLanguageField(dy, prex + "groupname");
        TreeNode curNode = new TreeNode();
        curNode.setId(nodeId);
        curNode.setText(groupName);
        curNode.setParentid(parentId);
        // 是否为父节点
        curNode.setData(StringUtils.isBlank(parentId) || "0".equals(parentId));
        parentNode.addChild(curNode);
        // Parents are opened so children show without expanding.
        if (!parentNode.getIsOpened()) {
            parentNode.setIsOpened(true);
        }
        return curNode;
    }

    /**
     * 绑定数据前同步数据库实体
     */
    @Override
    public void beforeBindData(EventObject object) {
        // The entity is synchronized from the database before data binding, so the bound data
        // matches the stored group definitions.
        super.beforeBindData(object);
        // 处理版本一致性
        InfoGroupSynAndValidatorHelper.synFromDbEntity(getView());
    }
}
