/*
 * Drives the list of "bakcadre" file records: it narrows rows either to an id list passed in the
 * custom parameter "param" or to business status "1", sets default values for the organization
 * filter columns, and opens follow-up forms after operations succeed. After "new" and "remove" it
 * opens a form whose close callback refreshes the list. After "pre_expiration" it opens a
 * parameter form for the records that succeeded. The page-cache key "fast" is written in
 * afterCreateNewData and consumed once by setFilter. Clicking a person's name builds a detail page
 * from a multi-view configuration record loaded through cacheJsonStr.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sihc.soebs.business.cadre.file.PageRegConfigService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.formplugin.web.cadre.CleanHrDataPermStructProjectId;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 后备干部列表
 *
 */

public class BakCadreListPlugin extends HRDynamicListBasePlugin implements ManageOrgFilter {
    /**
     * Used by the name-click handler to log exceptions and by cacheJsonStr when the configuration
     * map comes out empty.
     */
    private static final Log logger  = LogFactory.getLog(BakCadreListPlugin.class);

    /**
     * Forwards every filter-column set event, unchanged, to filterManager.
     */
    public void filterColumnSetFilter(SetFilterEvent args) {
        this.filterManager(args);
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // Only the management-organization picker gets the extra custom parameter
        // "struct_project_is_to_all_areas" = "true" before its selection list opens; every other
        // field keeps the superclass behaviour.
        if ("manageorg.number".equals(fieldName)) {
            Map<String, Object> customParams = args.getCustomParams();
            customParams.put("struct_project_is_to_all_areas", "true");
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        for (FilterColumn commonFilterColumn : commonFilterColumns) {
            String fieldName = commonFilterColumn.getFieldName();
            if (HRStringUtils.equals(fieldName, "manageorg.number")) {
                // Assumes the "manageorg.number" column is a CommonBaseDataFilterColumn; any other
                // column type would make this cast throw.
                List<ComboItem> comboItems = ((CommonBaseDataFilterColumn) commonFilterColumn).getComboItems();
                //对组织进行权限缩放，此字段才有值
                if (!CollectionUtils.isEmpty(comboItems)) {
                    // Uses the first permitted organization as the default, so when several
                    // organizations are allowed the list opens filtered to the first one; with no
                    // items the column keeps no default.
                    commonFilterColumn.setDefaultValue(comboItems.get(0).getValue());
                }
            } else if (HRStringUtils.equals(fieldName, "org.number")) {
                // Clears any default on the organization column, so that column starts unfiltered.
                commonFilterColumn.setDefaultValue("");
            }
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Runs after the superclass has set up the provider, so the data-permission scheme is
        // cleared from the view before list data is fetched.
        super.beforeCreateListDataProvider(args);
        // 清除组织关联的 HR数据权限过滤方案
        CleanHrDataPermStructProjectId.cleanDataPermStructProjectId(this.getView());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        // A null or failed result skips form opening, but handleExpirationOperation below still
        // runs for it.
        if (result != null && result.isSuccess()) {
            FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
            // "refresh" and "modify" never open a form; every other key falls through to the
            // checks below.
            if (!"refresh".equals(operate.getOperateKey()) && !"modify".equals(operate.getOperateKey())) {
                FormShowParameter formShowParameter = new FormShowParameter();
                OpenStyle openStyle = formShowParameter.getOpenStyle();
                // Sets modal display by default; the "new" branch then replaces it with a main new
                // tab page, so that later call decides how the new-record form opens.
                Optional.ofNullable(openStyle).ifPresent((alis) -> {
                    alis.setShowType(ShowType.Modal);
                });
                if ("new".equals(operate.getOperateKey())) {
                    formShowParameter.setFormId("soebs_bakcadrefile");
                    // The action id "tblnew" is matched in closedCallBack, which shows a success
                    // notice when the form returns "1".
                    formShowParameter.setCloseCallBack(new CloseCallBack(this, "tblnew"));
                    formShowParameter.setStatus(OperationStatus.ADDNEW);
                    formShowParameter.setCaption(ResManager.loadKDString("新增后备干部档案", "BakCadreListPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                    formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    getView().showForm(formShowParameter);
                } else if ("remove".equals(operate.getOperateKey())) {
                    formShowParameter.setFormId("soebs_removebakcadre");
                    formShowParameter.setCloseCallBack(new CloseCallBack(this, "tblremove"));
                    // Primary keys of the selected rows are cast to Long, so a row whose key has
                    // another type fails here.
                    List<Long> bakCadreIds = new ArrayList<>(getSelectedRows().size());
                    getSelectedRows().forEach(row -> {
                        bakCadreIds.add((Long) row.getPrimaryKeyValue());
                    });
                    // Only the listed fields are loaded; the array is Base64-serialized under
                    // "removeBakCadreObjs" for the removal form to read back.
                    DynamicObject[] bakCadres = BakCadreFileService.queryByIds("id,boid,filestatus,person,datastatus,businessstatus", bakCadreIds);
                    formShowParameter.setCustomParam("removeBakCadreObjs", SerializationUtils.serializeToBase64(bakCadres));
                    getView().showForm(formShowParameter);
                } else if ("delhisversion".equals(operate.getOperateKey())) {
                    // Deleting history versions opens nothing and only reloads the list.
                    getView().invokeOperation("refresh");
                }
            }
        }
        // Called for every operation key, whether it succeeded or not; the method itself ignores
        // any key other than "pre_expiration".
        handleExpirationOperation(afterDoOperationEventArgs);
    }

    /**
     * On a partial success both paths run: failure messages are prefixed using every selected
     * row's id, then the modal form opens with only the succeeded ids. With no successful ids it
     * returns before the list's default message is switched off.
     */
    private void handleExpirationOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        if (!HRStringUtils.equals(operateKey, "pre_expiration")) {
            return;
        }
        if (result != null && !result.isSuccess()) {
            handleOperationResult(result, getSelectedRows().getPrimaryKeyValues());
        }
        if (result == null || kd.bos.orm.util.CollectionUtils.isEmpty(result.getSuccessPkIds())) {
            return;
        }
        // 关闭操作的提示——单据列表的默认提示
        result.setShowMessage(false);

        // 弹参数表单
        FormShowParameter formShowParameter = new FormShowParameter();
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        Optional.ofNullable(openStyle).ifPresent((alis) -> {
            alis.setShowType(ShowType.Modal);
        });
        formShowParameter.setFormId("soebs_putoffbakcadrefile");
        List<Long> bakCadreIds = new ArrayList<>(result.getSuccessPkIds().size());
        // Keys are converted through their string form, so an Integer key 1001 or a String key
        // "1001" both become 1001L.
        result.getSuccessPkIds().forEach(pkId -> {
            bakCadreIds.add(Long.valueOf(String.valueOf(pkId)));
        });
        // The whole List<Long> of succeeded ids is passed to "soebs_putoffbakcadrefile" under the
        // key "id".
        formShowParameter.setCustomParam("id", bakCadreIds);
        getView().showForm(formShowParameter);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Marks that the list was just created; setFilter reads this flag once and then removes
        // it.
        this.getPageCache().put("fast", "fast");

    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        final Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        // "param" is expected to be a JSON array string such as "[5,6]", which parses to [5L, 6L].
        String ids = (String) params.get("param");
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        // With a non-empty id list, rows are limited to those ids; otherwise only business status
        // "1" is shown.
        if (!HRObjectUtils.isEmpty(listIds)) {
            setFilterEvent.getQFilters().add(new QFilter("id", "in", listIds));
            // The status filter is added alongside the id filter only on the first filter pass
            // after creation. For example, with "[5,6]" where row 6 has status "0", the first load
            // shows only row 5, and later refreshes show both rows.
            if (!HRObjectUtils.isEmpty(this.getPageCache().get("fast"))) {
                setFilterEvent.getQFilters().add(new QFilter("businessstatus", "=", "1"));
                this.getPageCache().remove("fast");
            }
        } else {
            setFilterEvent.addCustomQFilter(new QFilter("businessstatus", "=", "1"));
        }

    }

    /**
     * Loads the file records for the given ids and maps each id to text from
     * NumberNameConvertUtils. Messages are rewritten only when more than one id was passed, as
     * "<text>：<message>". A single selection keeps the plain message, and a pk with no mapped text
     * is left unchanged.
     */
    private void handleOperationResult(OperationResult operationResult, Object[] idArr) {
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_bakcadrefile").loadDynamicObjectArray(idArr);
        Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
        if (idArr.length > 1) {
            for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                // Each error or validation entry is cast to OperateInfo so that its message can be
                // replaced.
                OperateInfo operateInfo = (OperateInfo) iOperateInfo;
                String message = operateInfo.getMessage();
                String appendMsg = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                if (HRStringUtils.isNotEmpty(appendMsg)) {
                    operateInfo.setMessage(appendMsg + "：" + message);
                }
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Refreshes after any callback, including "tblremove", before the action id is checked.
        getView().invokeOperation("refresh");
        String key = closedCallBackEvent.getActionId();
        // The return data is compared through String.valueOf, so both "1" and the number 1 trigger
        // the notice, while null becomes "null" and does not.
        if (HRStringUtils.equals("tblnew", key) && HRStringUtils.equals("1", String.valueOf(closedCallBackEvent.getReturnData()))) {
            getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "AddSingleBakCadrePlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName(); // 姓名项
        // 姓名点击进入详情，并且标页签
        final Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        String ids = (String) params.get("param");
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        // A name click always cancels the default hyperlink action. When the list was opened with
        // an id list nothing more happens; otherwise the focused record is loaded and its detail
        // page is opened.
        if (HRStringUtils.equals("person_name", fieldName)) {
            if (!HRObjectUtils.isEmpty(listIds)) {
                args.setCancel(true);
            } else {
                args.setCancel(true);
                IListView listView = (IListView) this.getView();
                // The focused row's primary key identifies which record to load through the bill
                // form's entity.
                long fileId = (Long) listView.getFocusRowPkId();
                String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
                try {
                    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
                    DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(Long.valueOf(fileId));
                    showRelatedPage(dynamicObject);
                } catch (Exception esc) {
                    logger.error("BackCadreFileListPlugin billListHyperLinkClick person_name es:", esc);
                    this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员", "CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
                }
            }
        }
    }

    private void showRelatedPage(DynamicObject dynamicObject) {
        IFormView view = this.getView();
        // Fixed id of the "soebs_multiviewconfig" record that cacheJsonStr loads to lay out the
        // detail page.
        Long cnfId = 1792954518825106432L;
        String cnfStr = cacheJsonStr(cnfId);
        Map<String, Object> infoGroupConfig = (Map) SerializationUtils.fromJsonString(cnfStr, Map.class);
        // A null or empty configuration map shows an error notification instead of opening a page.
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
            FormShowParameter pageFormShowParameter = new FormShowParameter();
            List<Map<String, Object>> tabEntryList = (List) infoGroupConfig.get("tabentry");
            List<Map<String, Object>> headEntryList = (List) infoGroupConfig.get("headentity");
            // The tab and head lists are passed back as JSON strings. The first tab's "targetkey"
            // becomes the current page when any tabs exist.
            pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
            pageFormShowParameter.setCustomParam("headentryparam", SerializationUtils.toJsonString(headEntryList));
            pageFormShowParameter.setCustomParam("cnfid", cnfId);
            if (CollectionUtils.isNotEmpty(tabEntryList)) {
                pageFormShowParameter.setCustomParam("currpage", tabEntryList.get(0).get("targetkey"));
            }

            pageFormShowParameter.setCustomParam("erfileid", dynamicObject.getLong("id"));
            pageFormShowParameter.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
            pageFormShowParameter.setCustomParam("filetype", infoGroupConfig.get("filetype"));
            pageFormShowParameter.setCustomParam("preview", null);
            pageFormShowParameter.setCustomParam("type", "tabentry");
            // The page is opened read-only; both the record id and the focused row key are passed
            // along with the bill form id.
            pageFormShowParameter.setCustomParam("isOnlyView", "true");
            IListView listView = (IListView) this.getView();
            Long fileId = (Long) listView.getFocusRowPkId();
            pageFormShowParameter.setCustomParam("fileId",fileId);
            String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
            pageFormShowParameter.setCustomParam("billFormId",billFormId);
            this.setCommonCustomParam(pageFormShowParameter, view, dynamicObject);
            pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            pageFormShowParameter.setFormId("soebs_dynfilepage");
            String typeName = (String) infoGroupConfig.get("filetype");
            String name = dynamicObject.getString("person.name");
            // The template "{0}-{1}" joins the file-type name and the person's name, so "A" and
            // "B" give the caption "A-B".
            String caption = MessageFormat.format(ResManager.loadKDString("{0}-{1}", "CadreFileListPlugin_10", "sihc-soebs-formplugin", new Object[0]), typeName, name);
            //标题为“档案类型-姓名”
            pageFormShowParameter.setCaption(caption);
            // Appending the record id to the list's page id gives each record its own page id.
            pageFormShowParameter.setPageId(this.getView().getPageId() + dynamicObject.getString("id"));
            this.getView().showForm(pageFormShowParameter);
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员", "CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
        }

    }

    /**
     * Builds the configuration map from the record: number, name, file type from
     * "erfiletype.name", the parsed "pc" group entries (only when groupentity has rows), head
     * fields and modifytime. The map then goes through CardExtCommon.reSetSideBarData together
     * with the current show parameter, and the DTO's resulting map is returned as JSON.
     */
    private String cacheJsonStr(Long cnfId) {
        HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
        DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
        Map<String, Object> infoGroupConfig = new HashMap(16);
        infoGroupConfig.put("number", cnfDy.getString("number"));
        infoGroupConfig.put("name", cnfDy.getString("name"));
        infoGroupConfig.put("filetype", cnfDy.getString("erfiletype.name"));
        DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
        if (!groupEntity.isEmpty()) {
            PageRegConfigService.getInstance().parsePageRegConfigMainMap(infoGroupConfig, groupEntity, "pc");
        }
        parsePageRegConfigHeadMap(infoGroupConfig, cnfDy);
        infoGroupConfig.put("modifytime", cnfDy.getString("modifytime"));
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
            SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, this.getView().getFormShowParameter());
            new CardExtCommon().reSetSideBarData(sideBarDataDTO);
            String cacheStr = SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
            return cacheStr;
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。", "CadreFileListPlugin_5", "sihc-soebs-formplugin", new Object[0]));
            logger.info("BackCadreFileListPlugin cacheJsonStr cacheJsonStrEmpty", cnfId);
            return null;
        }
    }

    /**
     * Turns each headentity row into a map. A row whose "fieldname" reference is null still adds
     * an empty map, so the list length always equals the row count.
     */
    private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
        List<Map<String, Object>> list = new ArrayList<>();
        DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");
        for (DynamicObject head : headEntity) {
            Map<String, Object> headMap = new HashMap(16);
            DynamicObject dynamicObject = head.getDynamicObject("fieldname");
            if (dynamicObject != null) {
                headMap.put("number", dynamicObject.getString("number"));
                headMap.put("name", dynamicObject.getString("name"));
                headMap.put("configurable", dynamicObject.getBoolean("configurable"));
                headMap.put("source", dynamicObject.getString("source.number"));
                headMap.put("istagshow", dynamicObject.getBoolean("istagshow"));
                // Edit and audit flags come from the head row itself, while the other keys come
                // from the referenced field object.
                headMap.put("isedit", head.getBoolean("headisedit"));
                headMap.put("isaudit", head.getBoolean("headisaudit"));
            }

            list.add(headMap);
        }

        // Stored under "headentity", the key that showRelatedPage reads back from the
        // configuration map.
        dbInfo.put("headentity", list);
    }

    /**
     * Query-related values are copied from the current list's show parameter. The person, employee
     * and "depemp" ids are read from the clicked record.
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view, DynamicObject dynamicObject) {
        formShowParameter.setCustomParam("businessstatus", view.getFormShowParameter().getCustomParam("businessstatus")); // 查询条件业务状态
        formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name")); // 查询条件姓名
        formShowParameter.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber")); // 档案类型
        formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));  // 任职信息
        formShowParameter.setCustomParam("person", dynamicObject.getLong("person.id"));
        formShowParameter.setCustomParam("employee", dynamicObject.getLong("employee.id"));
        formShowParameter.setCustomParam("depemp", dynamicObject.getLong("depemp.id"));
        formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));// 任职
    }
}
