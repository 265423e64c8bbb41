/*
 * Drives the cadre file ledger list: each query keeps only rows with init status 2 that are the
 * current version, have data status 1 and have business status 1, ordered by rule and then user
 * sort number. The filter panel defaults the management-organization column and clears the org
 * default once per page, tracked in the page cache under "first". Clicking a person's name checks
 * the record's status and the manage-org data rule again, then opens the detail page in a new tab.
 * The "transmit" operation opens a modal dialog, and its close callback reports per-row results
 * and refreshes the list. The "donothing_approvals" operation, capped at 100 selected rows
 * beforehand, saves appointment records for the selected people and starts a download.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.IListColumnConfig;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.application.service.appedirecord.AppEdiRecordApplication;
import kd.sihc.soebs.business.cadre.file.PageRegConfigService;
import kd.sihc.soebs.business.domain.appointeditor.AppointEditorHelper;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;
import kd.sihc.soebs.opplugin.cadrefile.CadreFileCommonValidate;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @desc 干部档案台账列表
 */
public class CadreFileListPlugin extends QueryListPlugin implements ItemClickListener, ListSelectCountCheck, ManageOrgCommonFilter {
	private static final Log logger = LogFactory.getLog(CadreFileListPlugin.class);
	private static final String MERGE_INITBATCH_TAG = "hric$subTaskInitBatchMap";
	private static final String INITBATCH_TAG = "initbatch";
	private static final String INIT_ENTITYNUMBER_DEPEMP = "hrpi_onboardempexp_init";
	private static final String INIT_ENTITYNUMBER_QUITDEPEMP = "hrpi_quitempexp_init";
	/**
	 * Field key of the cadre business status; only the value "1" passes the list filter and the
	 * name-link check.
	 */
	private static final String CADREFILESTATUS = "businessstatus";


	/**
	 * Hands all column-level filtering to the shared filterManager instead of adding rules here.
	 */
	@Override
	public void filterColumnSetFilter(SetFilterEvent args) {
		filterManager(args);
	}

	/**
	 * @desc 管理组织、行政组织F7按各自的结构方案取数
	 */
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		// The base handler runs first, then the organization F7 lookups get structure-project
		// parameters; both the .name and .id forms of a field are matched, since either may
		// trigger the lookup.
		super.filterContainerBeforeF7Select(args);
		String fieldName = args.getFieldName();
		if ("manageorg.name".equals(fieldName) || "manageorg.id".equals(fieldName)) {
			Map<String, Object> customParams = args.getCustomParams();
			customParams.put("struct_project_is_to_all_areas", "true");
			List<Long> ids = Collections.singletonList(1040L);
			// The project ids go in as a JSON array holding a single id.
			customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
		}
		if ("adminorg.name".equals(fieldName) || "adminorg.id".equals(fieldName)) {
			Map<String, Object> customParams = args.getCustomParams();
			customParams.put("struct_project_is_to_all_areas", "true");
			List<Long> ids = Collections.singletonList(1010L);
			customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
		}
	}

	/**
	 * Runs in two passes: the manage-org column's default is reset to its first combo item on
	 * every init, while the org column's default is cleared only on the first init of this page.
	 */
	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		//获取字段名称
		List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
		for (FilterColumn commonFilterColumn : commonFilterColumns) {
			String fieldName = commonFilterColumn.getFieldName();
			if (HRStringUtils.equals(fieldName, "manageorg.name")) {
				//获取字段
				CommonBaseDataFilterColumn filterColumn = (CommonBaseDataFilterColumn) commonFilterColumn;
				//获得业务单元数据项
				List<ComboItem> comboItems = filterColumn.getComboItems();
				// With no combo items the column keeps no default and nothing fails.
				if (!CollectionUtils.isEmpty(comboItems)) {
					//往字段上塞默认值
					commonFilterColumn.setDefaultValue(comboItems.get(0).getValue());
				}
			}
		}

		//仅首次加载时清空组织的默认值
		String str = this.getPageCache().get("first");
		// A null cache entry means first load; after the org default is cleared, "false" is stored
		// and later inits return here.
		if (str != null && HRStringUtils.equals(str, "false")){
			return;
		}
		List<FilterColumn> columnList = args.getCommonFilterColumns();
		for (FilterColumn filterColumn : columnList) {
			String fieldName = filterColumn.getFieldName();
			if (HRStringUtils.equals(fieldName, "org.name")) {
				filterColumn.setDefaultValue("");
				// The flag is written only when an org.name column exists; without one the
				// clearing loop is tried again on every init.
				this.getPageCache().put("first", "false");
				break;
			}
		}
	}

	@Override
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
		super.beforeCreateListDataProvider(args);
		/*
		 * 清除数据权限中的结构方案标识
		 */
		CleanHrDataPermStructProjectId.cleanDataPermStructProjectId(getView());
	}

	/**
	 * Sorts by rulesortnum, then usersortnum, and ANDs four equality filters: for example, a row
	 * with initstatus 2, iscurrentversion 1, datastatus 1 and businessstatus 1 is listed, and a
	 * change to any one of them hides it.
	 */
	@Override
	public void setFilter(SetFilterEvent setFilterEvent) {
		super.setFilter(setFilterEvent);
		setFilterEvent.setOrderBy("rulesortnum asc,usersortnum asc");
		List<QFilter> filter = getCustomFilter(getView());
			setFilterEvent.getQFilters().addAll(filter);
			// 添加干部状态为在任的过滤
			setFilterEvent.addCustomQFilter(new QFilter(CADREFILESTATUS, QCP.equals, "1"));
	}

	/**
	 * Builds a new list on every call, so callers can append it without sharing state; the three
	 * filters are combined as AND once added to the event.
	 */
	private List<QFilter> getCustomFilter(IFormView formView) {
		List<QFilter> qFilterList = new ArrayList<>();
		QFilter qFilter = new QFilter("iscurrentversion", QCP.equals, "1");
		QFilter dFilter = new QFilter("datastatus", QCP.equals, "1");
		qFilterList.add(new QFilter("initstatus",QCP.equals,"2"));
		qFilterList.add(qFilter);
		qFilterList.add(dFilter);
		return qFilterList;
	}

	/**
	 * Only the person_name link is handled; the default hyperlink behaviour is cancelled before
	 * any check, so a rejected click opens nothing at all.
	 */
	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		String fieldName = args.getHyperLinkClickEvent().getFieldName();
		//点击人员姓名打开干部档案详情
		if (HRStringUtils.equals("person_name", fieldName)) {
			args.setCancel(true);
			IListView listView = (IListView) this.getView();
			// The focused row's primary key is cast and unboxed to a long, so the focused row must
			// have a Long key.
			long fileId = (Long)listView.getFocusRowPkId();
			//获取单据标识
			String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
			HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
			DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(fileId);
			// A missing record skips this check and moves on to the data-rule check; only a found
			// record whose status is not "1" is rejected here.
			if (Objects.nonNull(dynamicObject) && !HRStringUtils.equals(dynamicObject.getString(CadreFileListPlugin.CADREFILESTATUS), "1")){
				this.getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13", "sihc-soebs-formplugin", new Object[0]));
				return;
			}

			//数据权限判断
			Map<Long, Boolean> dataRuleMap = CadreFileCommonValidate.validateManageOrg(Lists.newArrayList(fileId));
			// The map is read by the same id that was sent in; a false result gives the same
			// message as the status check.
			if (!dataRuleMap.get(fileId)) {
				this.getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13", "sihc-soebs-formplugin", new Object[0]));
				return;
			}

			FormShowParameter pageFormShowParameter = new FormShowParameter();
			//默认多视图
			Long cnfId = 1779094782304376832L;
			pageFormShowParameter.setCustomParam("cnfId", cnfId);
			//干部档案主表id
			pageFormShowParameter.setCustomParam("fileId", fileId);
			pageFormShowParameter.setCustomParam("billFormId", billFormId);
			pageFormShowParameter.setCustomParam("isOnlyView", "false");
			pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			//干部档案详情页面
			pageFormShowParameter.setFormId("soebs_cadrefiledetail");
			HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
			DynamicObject cnfDynamicObject = configHelper.queryOne("erfiletype.name", cnfId);
			String typeName = cnfDynamicObject.getString("erfiletype.name");
			HRBaseServiceHelper fileHelper = new HRBaseServiceHelper(billFormId);
			DynamicObject fileDynamicObject = fileHelper.queryOne("person.name", fileId);
			String name = fileDynamicObject.getString("person.name");
			// The caption follows the "{0}-{1}" pattern, so a type name T and person name N give
			// "T-N".
			String caption = MessageFormat.format(ResManager.loadKDString("{0}-{1}", "CadreFileListPlugin_10", "sihc-soebs-formplugin", new Object[0]), typeName, name);
			pageFormShowParameter.setCaption(caption);
			// Appending the file id to this list's page id gives each cadre file its own page id
			// under this list.
			pageFormShowParameter.setPageId(this.getView().getPageId() + fileId);

			this.getView().showForm(pageFormShowParameter);
		}

	}

	/**
	 * Asks the hrcs data-permission service to matchDataRule for the current user, the soecadm app
	 * and the soebs_cadrefile entity, limited by an id-in filter on the given ids, and returns the
	 * service's map of id to match result.
	 */
	public static Map<Long, Boolean> validateManageOrg(List<Object> cadreFileIdList) {
		String appId = AppMetadataCache.getAppInfo("soecadm").getId();
		return (Map<Long, Boolean>) HRMServiceHelper.invokeBizService(
				"hrmp", "hrcs", "IHRCSDataPermissionService", "matchDataRule",
				new Object[]{
						RequestContext.get().getCurrUserId(),
						appId,
						"soebs_cadrefile",
						"47150e89000000ac",
						new QFilter[]{new QFilter("id", "in", cadreFileIdList)},
						Maps.newHashMapWithExpectedSize(1)
				});
	}


	/**
	 * Pins the photo and name columns to the left; keys not present in this list's columns are
	 * skipped, so getListColumn is only called for columns that exist.
	 */
	@Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		List<String> fixedColumnList = new ArrayList<>();
		fixedColumnList.add("person.headsculpture");
		fixedColumnList.add("person.name");
		List<IListColumn> listColumns = args.getListColumns();
		List<String> collect = listColumns.stream().map(IListColumnConfig::getListFieldKey).collect(Collectors.toList());
		fixedColumnList.stream().filter(collect::contains).forEach(column -> args.getListColumn(column).setFixed(true));
	}

	/**
	 * Builds the multiview config through cacheJsonStr, reads it back as a map, and copies its tab
	 * and head entries into parameters for the dynamic file page; a null or empty config shows an
	 * error and opens nothing.
	 */
	private void showRelatedPage(DynamicObject dynamicObject) {
		IFormView view = this.getView();
		Long cnfId = 1779094782304376832L;
		String cnfStr = cacheJsonStr(cnfId);
		Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
		if (infoGroupConfig == null || infoGroupConfig.size() == 0) {
			getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员", "CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
			return;
		}
		FormShowParameter pageFormShowParameter = new FormShowParameter();
		List<Map<String, Object>> tabEntryList = (List)infoGroupConfig.get("tabentry");
		List<Map<String, Object>> headEntryList = (List)infoGroupConfig.get("headentity");
		pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
		pageFormShowParameter.setCustomParam("headentryparam", SerializationUtils.toJsonString(headEntryList));
		pageFormShowParameter.setCustomParam("cnfid", cnfId);
		if (CollectionUtils.isNotEmpty(tabEntryList)) {
			// The first tab entry's targetkey becomes the starting page; with no tab entries no
			// starting page is set.
			pageFormShowParameter.setCustomParam("currpage", tabEntryList.get(0).get("targetkey"));
		}

		pageFormShowParameter.setCustomParam("erfileid", 0L);
		pageFormShowParameter.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
		pageFormShowParameter.setCustomParam("preview", null);
		pageFormShowParameter.setCustomParam("type", "tabentry");
		// 公共参数
		this.setCommonCustomParam(pageFormShowParameter, view, dynamicObject);
		pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		//动态档案页面
		pageFormShowParameter.setFormId("soebs_dynfilepage");
		this.getView().showForm(pageFormShowParameter);
	}

	/**
	 * Loads the config row by id and fills a map with number, name, the parsed group entries (only
	 * when groupentity has rows), head entries and modifytime, then lets CardExtCommon rework it
	 * through a SideBarDataDTO built with this view's show parameter, and returns the result as
	 * JSON.
	 */
	private String cacheJsonStr(Long cnfId) {
		HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
		DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
		Map<String, Object> infoGroupConfig = new HashMap(16);
		infoGroupConfig.put("number", cnfDy.getString("number"));
		infoGroupConfig.put("name", cnfDy.getString("name"));
		DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
		if (!groupEntity.isEmpty()) {
			PageRegConfigService.getInstance().parsePageRegConfigMainMap(infoGroupConfig, groupEntity, "pc");
		}

		this.parsePageRegConfigHeadMap(infoGroupConfig, cnfDy);
		infoGroupConfig.put("modifytime", cnfDy.getString("modifytime"));

		if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
			SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, this.getView().getFormShowParameter());
			CardExtCommon ext = new CardExtCommon();
			ext.reSetSideBarData(sideBarDataDTO);
			String cacheStr = SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
			return cacheStr;
		} else {
			this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。", "CadreFileListPlugin_5", "sihc-soebs-formplugin", new Object[0]));
			logger.info("CadreFileListPlugin cacheJsonStr cacheJsonStrEmpty", cnfId);
			return null;
		}
	}

	/**
	 * Emits one map per head row, in row order; a row whose fieldname reference is null still adds
	 * an empty map, so the list length always equals the head-row count.
	 */
	private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
		List<Map<String, Object>> list = new ArrayList();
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
				// from the referenced field record.
				headMap.put("isedit", head.getBoolean("headisedit"));
				headMap.put("isaudit", head.getBoolean("headisaudit"));
			}

			list.add(headMap);
		}

		dbInfo.put("headentity", list);
	}

	/**
	 * Most values are passed on unchanged from this list's own show parameters; only the person,
	 * employee and depemp ids are read from the given record.
	 */
	public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view, DynamicObject dynamicObject) {
		formShowParameter.setCustomParam("businessstatus", view.getFormShowParameter().getCustomParam("businessstatus"));
		formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name"));
		formShowParameter.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber"));
		formShowParameter.setCustomParam("filetype", view.getFormShowParameter().getCustomParam("filetype"));
		formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
		formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));
		formShowParameter.setCustomParam("person", dynamicObject.getLong("person.id"));
		formShowParameter.setCustomParam("employee", dynamicObject.getLong("employee.id"));
		formShowParameter.setCustomParam("depemp", dynamicObject.getLong("depemp.id"));
		formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
		formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));
	}


	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
		// Acts only when at least one row succeeded; the default message is suppressed, and the
		// dialog gets the primary keys of all selected rows, not only the successful ones.
		if (HRStringUtils.equals(operateKey, "transmit") ) {
			List<Object> successPkIds = operationResult.getSuccessPkIds();
			if (CollectionUtils.isNotEmpty(successPkIds)) {
				operationResult.setShowMessage(false);
				FormShowParameter showParameter = new FormShowParameter();
				showParameter.setFormId("soebs_cadrefile_transmit");
				showParameter.getOpenStyle().setShowType(ShowType.Modal);
				showParameter.setCustomParam("cadreFileId",getSelectedRows().getPrimaryKeyValues());
				// The action id matches the one checked in closedCallBack, which handles the
				// dialog's result.
				CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_cadrefile_transmit");
				showParameter.setCloseCallBack(closeCallBack);
				this.getView().showForm(showParameter);
			}

		}
		//转任免
		if(HRStringUtils.equals(operateKey, "donothing_approvals")
				&& operationResult.isSuccess()){
			HRBaseServiceHelper cadreFileHelper = new HRBaseServiceHelper("soebs_cadrefile");
			List<Map<String,Object>> personList = Lists.newArrayListWithExpectedSize(16);
			IListView listView = (IListView) getView();
			ListSelectedRowCollection selectedRows = listView.getSelectedRows();
			Object[] pkIds = selectedRows.getPrimaryKeyValues();
			DynamicObject[] dynamicObjects = cadreFileHelper.loadDynamicObjectArray(pkIds);

			for (DynamicObject dynamicObject : dynamicObjects) {
				Map<String,Object> map = Maps.newHashMapWithExpectedSize(16);
				map.put("personid",dynamicObject.getLong("person.id"));
				map.put("employeeid",dynamicObject.getLong("employee.id"));
				//来源标识
				map.put("resource","0");
				personList.add(map);
			}
			List<Person> personObject = AppointEditorHelper.getPersonObject(personList);
			AppEdiRecordApplication appEdiRecordApplication = new AppEdiRecordApplication();
			//调服务保存任免主数据
			appEdiRecordApplication.batchSaveAppEdiRecordList(personObject);
			//调用接口获取下载地址
			String downLoadUrl = AppointEditorHelper.appointEditorUrl(personObject);
			//执行下载操作
			this.getView().download(downLoadUrl);
		}
	}


	/**
	 * A null return means the dialog closed without a result; the method then returns with no
	 * message and no refresh.
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String actionId = closedCallBackEvent.getActionId();
		if (HRStringUtils.equals(actionId, "soebs_cadrefile_transmit")) {
			OperationResult operationResult = (OperationResult)closedCallBackEvent.getReturnData();
			if (Objects.isNull(operationResult)) {
				return;
			}
			//在回调方法中获取所有选中行的primaryKeyValues
			DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(getSelectedRows().getPrimaryKeyValues());
			// Maps each selected file id to its number-and-name label, used to name rows in the
			// messages.
			Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
			int allSelectRows = this.getSelectedRows().size();
			// Labels are added only when more than one row is selected; for example, an error on a
			// row labelled L becomes "L：message", while a single selection keeps plain messages.
			if (allSelectRows > 1) {
				for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
					OperateInfo operateInfo = (OperateInfo) iOperateInfo;
					String message = operateInfo.getMessage();
					// The row key is parsed through its string form, so any numeric key type maps
					// to the Long keys of the label map; rows with no label keep their message.
					String appendMsg = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
					if (HRStringUtils.isNotEmpty(appendMsg)) {
						operateInfo.setMessage(appendMsg + "：" + message);
					}
				}
			}

			if (operationResult.isSuccess()){
				this.getView().showSuccessNotification(ResManager.loadKDString("转交档案成功。", "CadreFileListPlugin_3", "sihc-soebs-formplugin", new Object[0]));
			}else {
				this.getView().showOperationResult(operationResult, ResManager.loadKDString("转交档案", "CadreFileListPlugin_2", "sihc-soebs-formplugin", new Object[0]));
			}

			// The list refreshes after both success and failure, so it shows the changes from the
			// transmit.
			this.getView().invokeOperation("refresh");
		}
	}



	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		AbstractOperate operate = (AbstractOperate) args.getSource();
		if (HRStringUtils.equals(operate.getOperateKey(), "transmit") ) {
			// The selection-count rule for transmit comes from the ListSelectCountCheck interface
			// and may cancel the operation.
			listSelectCountCheck(getView(), args, this.getSelectedRows());
		}

		if (HRStringUtils.equals(operate.getOperateKey(), "donothing_approvals")) {
			// More than 100 rows cancels the approval export with a tip: for example, 101 rows are
			// refused and exactly 100 go ahead.
			if(args.getListSelectedData().size()>100){
				getView().showTipNotification(ResManager.loadKDString("最多可选择100条数据执行。", "CadreFileListPlugin_14", "sihc-soebs-formplugin", new Object[0]));
				args.setCancel(true);
			}

		}
	}
}
