/*
 * Draws a personnel file form at runtime from the JSON "params" custom parameter, whose "groups"
 * each list raw field maps, then fills it from the database, guards its buttons with permission
 * checks and turns the page back into records for saving. getEntityType registers dynamic
 * properties and entry types, onGetControl supplies their controls, and beforeBindData builds the
 * flex layout. setValueFromDb and assembleValue fill the model and cache what was loaded;
 * beforeClick validates a save, and the update, add and cross-entity builders copy page values
 * onto records handed to AttacheHandlerService. State passes through diffMap and many page-cache
 * keys.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.base;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.FmtInfoUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.BindingContext;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.ErManFileQfilter;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.DynamicPanelUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.TemplateEditUtils;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.FieldContainerViewService;

/**
 * Base plugin for the dynamically drawn file forms. It listens for F7, upload and click events on
 * the controls it draws. Subclasses steer it through getFlexFields, getEntityFields, customDraw,
 * changeShowFormData, adjustTabList and the operateBefore hooks, which return empty maps or do
 * nothing here.
 */
@SdkPlugin(name = "人员档案表单父类")
public class AbstractFormDrawEdit extends HRDataBaseEdit implements AfterF7SelectListener,
		DynConfigConstants, ScheduleDrawConstants, UploadListener, BeforeF7SelectListener {

	private static final Log logger = LogFactory.getLog(AbstractFormDrawEdit.class);

	/**
	 * One service per plugin instance; getGroupAp hands every group panel to its redrawAdconAp
	 * together with diffMap, so the drawn controls can depend on dialog or form mode.
	 */
	private final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();

	/**
	 * 需要注册F7过滤监听的基础资料属性类型
	 */
	private static final Set<String> BASE_REG = Collections.unmodifiableSet(Sets.newHashSet("OrgProp",
			"MainOrgProp", "BasedataProp"));

	/**
	 * map 存放一些参数数据，例如是弹窗还是表单
	 */
	protected Map<String, Object> diffMap = new HashMap<>();


	/**
	 * 单击事件
	 *
	 * @param evt
	 */
	@Override
	public void beforeClick(BeforeClickEvent evt) {
		// The parent handler runs first; this override then only acts on the "btnsave" and "edit"
		// keys and leaves every other control alone.
		super.beforeClick(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		// 页面类型
		diffDialogOrForm();
		// As written here, diffDialogOrForm always stores isdia as TRUE, so permType stays "0" and
		// setEntityName checks the parent view's entity. Only an override that stores FALSE turns
		// it into "2", which checks this view's own entity instead.
		String permType = "0";
		if (!(Boolean) diffMap.get("isdia")) {
			permType = "2";
		}
		if ("btnsave".equals(key)) {
			//权限字段变更，不能保存校验
			if (FieldPermHelper.isFieldRuleChange(getView())) {
				// A field permission rule change blocks the save outright; none of the permission
				// or input checks below run in that case.
				evt.setCancel(true);
				FieldPermHelper.showMessage(getView());
				return;
			}
			// Starts as true so that statuses other than EDIT and ADDNEW skip the permission-item
			// check entirely.
			boolean hasPerm = true;
			FormShowParameter formShowParameter = getView().getFormShowParameter();
			OperationStatus status = formShowParameter.getStatus();
			// Editing needs the edit permission item. For ADDNEW the add item is checked first,
			// and in form mode the edit item is checked as well and its result replaces the first.
			// The first call may already have cancelled the event and shown a notification either
			// way.
			if (status.equals(OperationStatus.EDIT)) {
				hasPerm = permShowClickError(getView(), "4715a0df000000ac", evt, permType);
			} else if (status.equals(OperationStatus.ADDNEW)) {
				hasPerm = permShowClickError(getView(), "47156aff000000ac", evt, permType);
				if (!(Boolean) diffMap.get("isdia")) {
					hasPerm = permShowClickError(getView(), "4715a0df000000ac", evt, permType);
				}
			}
			// permShowClickError has already cancelled the event and shown its own message, so
			// this only logs. On success the next step, setOrClearMaxDate("1"), writes back the
			// max-date values that handleMaxDate blanked on load, so validation and the saved
			// record see them.
			if (!hasPerm) {
				logger.info("youDonNotHaveTheAccess");
				return;
			}
			// 表单中的属性置数
			setOrClearMaxDate("1");
			String param = (String) formShowParameter.getCustomParam("params");
			// 读取缓存中需要忽略的字段
			Set<String> commonSet = new HashSet<>(16);
			// The ignore set used by checkIllegalInput is read from the page cache only when
			// diffMap carries a "cacheingore" flag and the cache key "cacheingore" holds JSON.
			// diffDialogOrForm never sets that flag, so it must come from a subclass; otherwise
			// the set stays empty.
			String cacheStr = getView().getPageCache().get("cacheingore");
			String ignoreFlag = (String) diffMap.get("cacheingore");
			if (HRStringUtils.isNotEmpty(ignoreFlag)
					&& cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
				// The JSON is read back as a raw Set of field keys; commonIgnoreSet reads the same
				// cache entry when it builds the ignore set for update copies.
				commonSet = SerializationUtils.fromJsonString(cacheStr, Set.class);
			}
			logger.info("cachestr=={},ignoreflag=={}", cacheStr, ignoreFlag);
			// A non-empty "across_entity" value means the page mixes fields from several entities.
			// It switches both validation and the later update-check logic.
			String acrossEntity = (String) diffMap.get("across_entity");
			// Every drawn field goes into validation: the subclass entry fields first, then each
			// group's fields built by formatFlexFields.
			List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(param);
			// checkIllegalInput returns a message string; any non-empty result means the input is
			// rejected.
			String error = AttacheHandlerService.getInstance().checkIllegalInput(
					getView(), getModel(), drawFormFields, commonSet, acrossEntity);
			if (HRStringUtils.isNotEmpty(error)) {
				// 置空属性
				setOrClearMaxDate("0");
				// On rejection the max dates written back earlier are cleared again (the step just
				// above), the save is cancelled and the message is shown. Execution still falls
				// through to the check below.
				evt.setCancel(true);
				getView().showErrorNotification(error);
			}
			// Only a single-entity edit gets this extra check. The "formidset" cache key holds the
			// JSON id set written by setValueFromDb; a true result from checkPkId cancels the save
			// without a message from this method.
			if (HRStringUtils.isEmpty(acrossEntity) && OperationStatus.EDIT.equals(status)) {
				boolean permData = AttacheHandlerService.getInstance().checkPkId(getView(), 0L, "formidset");
				if (permData) {
					evt.setCancel(true);
				}
			}
		} else if ("edit".equals(key)) {
			// Without the edit permission the click is cancelled inside permShowClickError, and
			// the view is also forced back to VIEW status.
			boolean perm = permShowClickError(getView(), "4715a0df000000ac", evt, permType);
			if (!perm) {
				getView().setStatus(OperationStatus.VIEW);
			}
		}

	}

	/**
	 * 权限点的校验
	 */
	public static boolean permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt, String currentPage) {
		// 获取实体，适配单据转完整视图
		String entityName = setEntityName(view, currentPage);
		// No entity name means no permission can be checked. This returns false without cancelling
		// the event or showing anything.
		if (HRStringUtils.isEmpty(entityName)) {
			return false;
		}
		// 上级视图已取消数据权限时不允许继续操作
		if (Objects.nonNull(view.getParentView().getParentView().getParentView())) {
			// Requires the view to have a parent and a grandparent, since both are dereferenced
			// unguarded. Only a great-grandparent whose show parameter has cancelled data rights
			// blocks the action, with a confirm asking the user to reopen the page.
			boolean cancelDataRight = view.getParentView().getParentView().getParentView().getFormShowParameter().isCancelDataRight();
			logger.info("AbstractFormDrawEdit permShowClickError cancelDataRight:{}", cancelDataRight);
			if (cancelDataRight) {
				evt.setCancel(true);
				view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。",
						"CadreFileListPlugin_12", "sihc-soebs-formplugin",new Object[0]), MessageBoxOptions.None);
				return false;
			}
		}
		String appId = view.getFormShowParameter().getAppId();
		// The permission item is checked on the resolved entity within the app id of this view's
		// show parameter.
		boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
		if (!result) {
			evt.setCancel(true);
			view.showErrorNotification(HRBaseUtils.getNoPermMsg());
			return false;
		}
		// 在任期表和备案任期表做数据变化校验
		FormShowParameter formShowParameter = view.getParentView().getFormShowParameter();
		// billFormId and fileId come from the direct parent view. fileId must have been stored as
		// a Long, because a cast is used rather than a conversion.
		String billFormId = (String) formShowParameter.getCustomParam("billFormId");
		Long fileId = (Long) formShowParameter.getCustomParam("fileId");
		// When either value is absent, the caller is not one of the tracked bills, and passing the
		// permission check is enough.
		if (Objects.isNull(billFormId) || Objects.isNull(fileId)) {
			return true;
		}
		CadreFileQueryService cadreFileQueryService = new CadreFileQueryService();
		// Queried whenever both values exist, before the form id is even compared to the set
		// below.
		Boolean cadreFileChanged = cadreFileQueryService.getCadreFileChanged(billFormId, fileId);
		Set<String> formIds = Sets.newHashSet("soebs_cadrefile", "soebs_bakcadrefile");
		// Only the two cadre file forms act on the change flag; a change cancels the click and
		// asks the user to close the page.
		if (formIds.contains(billFormId) && cadreFileChanged) {
			evt.setCancel(true);
			view.showTipNotification(ResManager
					.loadKDString("数据已发生变化，请关闭页面。",
							"AddBakCadrePeriodPlugin_0",
							"sihc-soebs-formplugin",new Object[0]));
			return false;
		}
		// 干部档案的管理组织发生变化时不允许操作
		if (HRStringUtils.equals(billFormId, "soebs_cadrefile")) {
			// The manage-organisation check applies only to "soebs_cadrefile" and shows the same
			// close-the-page tip.
			boolean changeManageOrg = cadreFileQueryService.isChangeManageOrg(fileId);
			if (changeManageOrg) {
				evt.setCancel(true);
				view.showTipNotification(ResManager
						.loadKDString("数据已发生变化，请关闭页面。",
								"AddBakCadrePeriodPlugin_0",
								"sihc-soebs-formplugin",new Object[0]));
				return false;
			}
		}
		return true;
	}

	/**
	 * 设置实体的名称，适用单据转完整视图
	 *
	 * @param view        视图
	 * @param currentPage 当前页签
	 * @return 实体名称
	 */
	private static String setEntityName(IFormView view, String currentPage) {
		// Resolves which entity the permission item is checked against, given the permType chosen
		// in beforeClick.
		String entityName = null;
		// "1" and "2" use this view's entity. Any other value, such as the "0" that beforeClick
		// passes in dialog mode, uses the parent's entity when a parent exists.
		if ("1".equals(currentPage) || "2".equals(currentPage)) {
			entityName = view.getEntityId();
		} else {
			IFormView parentView = view.getParentView();
			if (parentView != null) {
				entityName = parentView.getEntityId();
			} else {
				entityName = view.getEntityId();
			}
		}
		return entityName;
	}


	/**
	 * 设置或清空最大日期
	 *
	 * @param type 类型： 1 设置，0 置空
	 */
	protected void setOrClearMaxDate(String type) {
		// handleMaxDate writes the page-cache entries read here. "fieldlist" is a JSON list of
		// date field keys, and each key maps to an entry of the form "<flag>_<formatted date>".
		IPageCache oldDbData = getView().getPageCache();
		// With no recorded fields there is nothing to restore or clear, and the model is not
		// touched.
		String dateStr = oldDbData.get("fieldlist");
		if (HRStringUtils.isEmpty(dateStr)) {
			return;
		}
		// Read back as a raw List of field key strings.
		List<String> fieldList = SerializationUtils.fromJsonString(dateStr, List.class);
		if (fieldList == null || fieldList.size() == 0) {
			return;
		}
		// Writes happen between beginInit and endInit, the model's initialisation mode, so these
		// programmatic values are applied as loading rather than as user edits.
		getModel().beginInit();
		for (String maxDateField : fieldList) {
			if ("1".equals(type)) {
				String dateComposeStr = oldDbData.get(maxDateField);
				if (HRStringUtils.isEmpty(dateComposeStr)) {
					continue;
				}
				// For example, an entry "0_<date>" splits into flag "0" and the date text. The
				// date is written back only for flag "0", the flag handleMaxDate gives fields
				// whose lock contains "edit"; flag "1" fields stay blank.
				String[] dateComposeSplit = dateComposeStr.split("_");
				String canStrEdit = dateComposeSplit[0];
				String oldMaxDate = dateComposeSplit[1];
				if ("0".equals(canStrEdit)) {
					getModel().setValue(maxDateField, oldMaxDate);
				}
			} else if ("0".equals(type)) {
				// Clearing ignores the flag and blanks every listed field. A type other than "1"
				// or "0" changes nothing.
				getModel().setValue(maxDateField, null);
			}
		}
		// endInit must always pair with the beginInit above; no early return happens between them.
		getModel().endInit();
	}

	/**
	 * 点击事件
	 *
	 * @param evt
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		// A save click marks the page so that beforeClosed does not ask about unsaved changes
		// after saving.
		if (key.equals("btnsave") || key.equals("btnsave_label")) {
			getView().getPageCache().put("isNotAllowedExe", "1");
		} else if ("edit".equals(key) || "edit_label".equals(key)) {
			// Only in main mode the cancel and save buttons get a "w" metadata value of "28" when
			// editing starts.
			boolean main = AttacheHandlerService.getInstance().judgeIsMain(getView().getFormShowParameter());
			if (main) {
				Map<String, Object> map1 = new HashMap<>(16);
				map1.put("w", "28");
				getView().updateControlMetadata("btncancel", map1);
				getView().updateControlMetadata("btnsave", map1);
			}
		}
	}

	/**
	 * 关闭事件
	 *
	 * @param event
	 */
	@Override
	public void beforeClosed(BeforeClosedEvent event) {
		// "isNotAllowedExe" is set by a save click or by confirming an exit; its presence lets the
		// page close without a prompt.
		String isAlreadyClosed = this.getPageCache().get("isNotAllowedExe");
		// Unsaved changes cancel the close and open the exit confirm. Its empty action id gives
		// callback "cancel", which confirmCallBack handles.
		if (getModel().getDataChanged() && HRStringUtils.isEmpty(isAlreadyClosed)) {
			event.setCancel(true);
			clickCancelChanged("");
		} else {
			// On a normal close the mutex held on the parent view is released.
			MutexHelper.release(getView().getParentView());
		}
	}

	/**
	 * 注册多布监听
	 *
	 * @param eventObject
	 */
	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		// Runs before data binding, so it builds the field list straight from the "params" custom
		// parameter.
		List<DrawFormFieldDto> allFieldList = getAllFieldList((String) formShowParameter.getCustomParam("params"));
		Map<String, String> fieldEntity = new HashMap<>(16);
		for (DrawFormFieldDto drawFormFieldDto : allFieldList) {
			String field = drawFormFieldDto.getField();
			// certtype is excluded from F7 filtering even when its type would qualify.
			if (HRStringUtils.equals(field, "certtype")) {
				continue;
			}
			// Only the property types in BASE_REG get a before-F7 listener. Their controls must
			// exist as BasedataEdit, or the cast or the call below fails.
			if (BASE_REG.contains(drawFormFieldDto.getClassSimpleName())) {
				// Each registered field's original page id is kept, so the cache entry below is
				// non-empty whenever at least one listener was added.
				BasedataEdit supEdit = (BasedataEdit) getControl(field);
				supEdit.addBeforeF7SelectListener(this);
				fieldEntity.put(field, drawFormFieldDto.getOrigPageId());
			}
		}
		// beforeF7Select only filters when this "fieldCacheEntity" entry exists.
		if (fieldEntity.size() > 0) {
			getView().getPageCache().put("fieldCacheEntity", SerializationUtils.toJsonString(fieldEntity));
		}
	}

	/**
	 * 点击实体取消时判断内容是否有更改
	 *
	 * @param actionId
	 */
	protected void clickCancelChanged(String actionId) {
		// An empty action id gives callback "cancel"; any non-empty value gives "cancel_main",
		// which always refreshes instead of closing.
		if (HRStringUtils.isEmpty(actionId)) {
			actionId = "cancel";
		} else {
			actionId = "cancel_main";
		}
		// The button map relabels Cancel as "return to editing" and Yes as "exit directly".
		HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "AbstractFormDrawEdit_6", "sdk-hr",new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("直接退出", "AbstractFormDrawEdit_7", "sdk-hr",new Object[0]));
		// The %s puts the system line separator between the question and the warning that changes
		// will be lost.
		String msg = String.format(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？%s若不保存，将丢失这些更改。",
				"AbstractFormDrawEdit_9", "sdk-hr",new Object[0]), System.lineSeparator());
		// The model's change description is shown as the confirm's detail text.
		String changeDesc = getModel().getChangeDesc();
		getView().showConfirm(msg, changeDesc, MessageBoxOptions.OKCancel, ConfirmTypes.Save,
				new ConfirmCallBackListener(actionId, this), btnNameMaps);
	}

	/**
	 * 取消
	 *
	 * @param messageBoxClosedEvent
	 */
	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		// Only a Yes answer acts. The close flag is set first, so the close or refresh that
		// follows does not prompt again through beforeClosed.
		if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "cancel")) {
			if (HRStringUtils.equals("Yes", messageBoxClosedEvent.getResultValue())) {
				getView().getPageCache().put("isNotAllowedExe", "1");
				diffDialogOrForm();
				// In form mode the page returns to VIEW status and refreshes; in dialog mode,
				// which diffDialogOrForm always selects here, it closes.
				if (!(Boolean) diffMap.get("isdia")) {
					getView().setStatus(OperationStatus.VIEW);
					getView().invokeOperation("refresh");
				} else {
					getView().close();
				}
			}
		} else if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "cancel_main")) {
			// The "cancel_main" callback never closes the view; it returns to VIEW status and
			// refreshes.
			if (HRStringUtils.equals("Yes", messageBoxClosedEvent.getResultValue())) {
				getView().getPageCache().put("isNotAllowedExe", "1");
				getView().setStatus(OperationStatus.VIEW);
				getView().invokeOperation("refresh");
			}
		}
	}
	/**
	 * 多布主方法,表单父类绘制不同任务如果重写从此方法进入
	 *
	 * @param eventObject
	 */
	@Override
	public void beforeBindData(EventObject eventObject) {
		// Drawing happens here on every bind. The order below matters: field rules and edit checks
		// run on tabList before any panel is built from it.
		super.beforeBindData(eventObject);
		// 设置视图类型
		diffDialogOrForm();
		// "namefield" is hidden only when the model type actually has that property.
		if (getModel().getDataEntityType().getProperties().containsKey("namefield")) {
			this.getView().setVisible(Boolean.FALSE, new String[]{"namefield"});
		}
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		//预览时不显示关闭按钮
		String preView = (String) formShowParameter.getCustomParam("preview");
		// Any non-empty "preview" parameter hides the close control.
		if (!HRStringUtils.isEmpty(preView)) {
			getView().setVisible(Boolean.FALSE, new String[]{"option_label"});
		}
		String tabInfo = (String) formShowParameter.getCustomParam("params");
		// tabList is the parsed "params" JSON; the layout and the edit checks below read its
		// "groups" and "targetkey".
		Map<String, Object> tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
		// 跨实体时重新构建参数
		if (HRStringUtils.isNotEmpty((String) diffMap.get("across_entity"))) {
			// In cross-entity mode the parameter map is rebuilt by buildUniqueParam instead of
			// using the raw "params".
			tabList = AttacheHandlerService.getInstance().buildUniqueParam(formShowParameter, "across_entity");
		}
		//字段权限处理
		adjustTabList(tabList);
		//处理不允许编辑的情况
		notEditableIfInvalid(tabList);
		// drawFlex draws from the adjusted tabList, but drawEntity then re-reads the raw "params"
		// itself. customDraw runs last, so subclasses see the complete panel.
		FlexPanelAp flexPanelAp = drawFlex(tabList, getView());
		drawEntity(flexPanelAp, eventObject);
		customDraw(flexPanelAp, eventObject);
		// A business status of "-1" hides the close control as well.
		String businessstatus = (String) formShowParameter.getCustomParam("businessstatus");
		if (HRStringUtils.equals(businessstatus, "-1")) {
			getView().setVisible(Boolean.FALSE, new String[]{"option_label"});
		}
		// The built panel is applied to the "container" control, the same key that drawFlex and
		// getFlexContainerId use.
		MultiViewTemplateService.getInstance().setApToView(flexPanelAp, "container", getView());
		String isOnlyView = (String) formShowParameter.getCustomParam("isOnlyView");
		Object targetKey = tabList.get("targetkey");
		// In view-only mode the edit, save and cancel buttons are hidden, except on the three
		// target keys listed here.
		Set<String> pageNums = Sets.newHashSet("1062_S", "1064_S", "1068_S");
		if (HRStringUtils.equals(isOnlyView, "true") && !pageNums.contains(targetKey)) {
			getView().setVisible(false, new String[]{"edit", "btnsave", "btncancel"});
		}
	}
	/**
	 * 参数处理
	 *
	 * @param tabList
	 */
	protected void adjustTabList(Map<String, Object> tabList) {
		// Hook that edits tabList in place according to FieldPermHelper's field rules; overrides
		// must keep the same map shape.
		FieldPermHelper.adjustConfigParamByFieldRules(tabList, getView());
	}

	/**
	 * 权限校验不允许编辑
	 *
	 * @param tabList
	 */
	private void notEditableIfInvalid(Map<String, Object> tabList) {
		// Collects the original page numbers behind the parameter's fields; with none, editing
		// stays allowed.
		Set<String> pSet = ParamAnalysisUtil.getRelateOriginalPage(tabList);
		if (CollectionUtils.isEmpty(pSet)) {
			return;
		}
		// The first page whose classification is neither EMPATTACHED nor DEPEMPATTACHED ends the
		// whole check, so only a leading run of such pages is looked at.
		for (String pageNumber : pSet) {
			// The classification decides which id from the custom parameters keys a single-row
			// lookup.
			PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
			if (classification != PersonModelClassificationEnum.EMPATTACHED &&
					classification !=  PersonModelClassificationEnum.DEPEMPATTACHED ) {
				return;
			}
			// Single-row templates are looked up by owner id; multi-row templates are looked up by
			// the "pkid" parameter.
			boolean single = InfoGroupHelper.isSingleRowTpl(pageNumber);
			HRBaseServiceHelper helper = new HRBaseServiceHelper(pageNumber);
			if (single) {
				// DEPEMPATTACHED pages filter on "depemp" and EMPATTACHED pages on "employee". A
				// missing id leaves qFilter null and skips the lookup.
				Map<String, Object> values = getView().getFormShowParameter().getCustomParams();
				QFilter qFilter = null;
				Object depemp = values.get("depemp");
				Object employee = values.get("employee");
				if ( PersonModelClassificationEnum.DEPEMPATTACHED == classification) {
					if (depemp != null) {
						qFilter = new QFilter("depemp", "=", Long.valueOf(depemp.toString()));
					}
				} else if ( PersonModelClassificationEnum.EMPATTACHED == classification) {
					if (employee != null) {
						qFilter = new QFilter("employee", "=", Long.valueOf(employee.toString()));
					}
				}
				if (qFilter != null) {
					// Only the current version with data status "1" is checked.
					QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
					QFilter statusFilter = new QFilter("datastatus", "=", "1");
					DynamicObject dynamicObject = helper.queryOne("businessstatus", new QFilter[]{qFilter, versionFilter, statusFilter});
					if (!HRObjectUtils.isEmpty(dynamicObject)) {
						// Business status "2" hides both edit and save; other values leave them
						// visible.
						if ("2".equals(dynamicObject.get("businessstatus"))) {
							getView().setVisible(Boolean.FALSE, new String[]{"edit", "btnsave"});
						}
					}
				}
			} else {
				// The multi-row branch always leaves the loop, through break or return, after its
				// first page.
				String pkId = (String) getView().getFormShowParameter().getCustomParam("pkid");
				if (HRStringUtils.isNotEmpty(pkId)) {
					DynamicObject dynamicObject = helper.queryOne("businessstatus", Long.valueOf(pkId));
					// A missing record, or an entity without a businessstatus property, stops the
					// check without hiding anything.
					if (dynamicObject == null || !dynamicObject.getDataEntityType().getProperties().containsKey("businessstatus")) {
						break;
					}
					if (HRObjectUtils.isEmpty(dynamicObject)) {
						break;
					}
					if ("2".equals(dynamicObject.get("businessstatus"))) {
						getView().setVisible(Boolean.FALSE, new String[]{"edit", "btnsave"});
						return;
					}

				}
				// Reached with no pkid or a status other than "2"; pages after this one are not
				// checked.
				return;
			}
		}
	}

	/**
	 * 加载自定义的控件时改变原有的基础错误的时候有多布处理
	 *
	 * @param args
	 */
	@Override
	public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
		// After the parent's metadata load, subclasses reshape the shown data through
		// changeShowFormData, which does nothing here.
		super.loadCustomControlMetas(args);
		// 改变显示的数据
		changeShowFormData(args);
	}

	/**
	 * 加载添加动态属性
	 *
	 * @param eventArgs
	 */
	@Override
	public void getEntityType(GetEntityTypeEventArgs eventArgs) {
		// The original main type is cloned, and every dynamic property is registered on the clone.
		// The original is left untouched and replaced through setNewEntityType at the end.
		MainEntityType oldMainType = eventArgs.getOriginalEntityType();
		MainEntityType newMainType;
		// A clone failure is rethrown as a KDException whose error code is this class's simple
		// name.
		try {
			newMainType = (MainEntityType) oldMainType.clone();
		} catch (CloneNotSupportedException exp) {
			throw new KDException(exp, new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()));
		}
		// Uses the same "params" parameter as the drawing code, so registered properties match the
		// drawn fields.
		String param = (String) getView().getFormShowParameter().getCustomParam("params");
		List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(param);
		// When a subclass defines entry fields, the main type instead gets the flex fields under
		// "entryentity"; this is null when the subclass has no such key.
		if (getEntityFields().size() > 0) {
			drawFormFields = this.getFlexFields().get("entryentity");
		}
		// DynamicPanelUtils registers the chosen field list onto the cloned main type.
		DynamicPanelUtils.registDynamicProps(newMainType, drawFormFields);
		Map<String, List<DrawFormFieldDto>> entityFields = getEntityFields();
		// Each entry key becomes its own EntryType and collection property, matching the EntryGrid
		// that onGetControl returns for the same key.
		entityFields.forEach((key, value) -> {
			EntryType newType = new EntryType();
			newType.setName(key);
			for (DrawFormFieldDto drawFormField : value) {
				String fieldName = drawFormField.getField();
				String displayName = drawFormField.getName();
				String className = drawFormField.getClassSimpleName();
				// Only base-data, date and text fields get properties, compared
				// case-insensitively; other class names are silently skipped.
				if ("BasedataProp".equalsIgnoreCase(className)) {
					addBaseDataProp(newType, fieldName, displayName, drawFormField);
				} else if ("DateProp".equalsIgnoreCase(className)) {
					addFieldProp(newType, fieldName, new DateProp(), displayName);
				} else if ("TextProp".equalsIgnoreCase(className)) {
					addFieldProp(newType, fieldName, new TextProp(), displayName);
				}
			}
			// The entry collection gets a localised display name, one default row and DbIgnore
			// false, while its field properties are DbIgnore true.
			EntryProp entryProp = new EntryProp(key, newType);
			entryProp.setName(key);
			entryProp.setDisplayName(new LocaleString(ResManager.loadKDString("名称", "AbstractFormDrawEdit_10", "sdk-hr",new Object[0])));
			entryProp.setDbIgnore(false);
			entryProp.setDefaultRows(1);
			// Each entry type also gets a Long "entryid" and an Integer "seq" property.
			DynamicSimpleProperty idPro = new DynamicSimpleProperty("entryid", Long.class, null);
			DynamicSimpleProperty seqPro = new DynamicSimpleProperty("seq", Integer.class, null);
			newType.registerSimpleProperty(idPro);
			newType.registerSimpleProperty(seqPro);
			newMainType.registerCollectionProperty(entryProp);
		});
		// The framework uses this new type for the model, so later lookups such as "<field>_id"
		// resolve against it.
		eventArgs.setNewEntityType(newMainType);
	}

	/**
	 * Shared by the date and text entry fields; it sets name and display name and marks the
	 * property DbIgnore, so the form model does not persist it.
	 */
	private static void addFieldProp(DynamicObjectType mainType, String fieldName, FieldProp fieldProp, String displayName) {
		fieldProp.setName(fieldName);
		fieldProp.setDisplayName(new LocaleString(displayName));
		// DbIgnore here keeps the value in the page model only; saving goes through the record
		// copies built elsewhere.
		fieldProp.setDbIgnore(true);
		mainType.registerSimpleProperty(fieldProp);
	}
	/**
	 * 添加多布动态属性.
	 * 需注意baseDataProp冲基础数据 控件情况
	 *
	 * @param fieldName   字段名称
	 * @param displayName 名称
	 * @param drawFormField  表单字段类型
	 */
	private static void addBaseDataProp(EntryType mainType, String fieldName, String displayName, DrawFormFieldDto drawFormField) {
		// Without a base entity id the field gets no property at all, so its column cannot bind.
		if (HRStringUtils.isEmpty(drawFormField.getBaseEntityId())) {
			return;
		}
		// The base entity's metadata gives the property its complex type and its "id" reference
		// property.
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
		BasedataProp basedataProp = new BasedataProp();
		basedataProp.setName(fieldName);
		basedataProp.setComplexType(dataEntityType);
		basedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
		// Links the reference to the base entity's "id" property.
		basedataProp.setRefIdProp(dataEntityType.getProperty("id"));
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		basedataProp.setAlias("");
		mainType.registerComplexProperty(basedataProp);
		// A companion Long property "<field>_id" is registered next to the reference; for example
		// field "sex" gets "sex" and "sex_id". afterF7Select writes selected ids through this
		// name.
		LongProp idProp = new LongProp(true);
		idProp.setName(fieldName + "_id");
		idProp.setDisplayName(new LocaleString(displayName + "_id"));
		idProp.setDbIgnore(true);
		mainType.registerSimpleProperty(idProp);
	}

	/**
	 * 注册多布自定义控件
	 *
	 * @param controlArgs
	 */
	@Override
	public void onGetControl(OnGetControlArgs controlArgs) {
		// A "newParams" page-cache entry takes precedence over the "params" custom parameter when
		// present.
		String param = (String) getView().getFormShowParameter().getCustomParam("params");
		// Round-trips the JSON through a map before building the field list, so both sources are
		// parsed the same way.
		if (getPageCache().get("newParams") != null) {
			param = getPageCache().get("newParams");
		}
		Map<String, Object> tab = SerializationUtils.fromJsonString(param, Map.class);
		// The field list is rebuilt on every control request.
		List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(SerializationUtils.toJsonString(tab));
		drawFormFields.stream()
				.filter(row -> HRStringUtils.equals(row.getField(), controlArgs.getKey()))
				.forEach(row -> {
					// The matching dto is placed in the DRAWFIELD_TL thread-local just before
					// addGetControl is called for it.
					TemplateEditUtils.DRAWFIELD_TL.set(row);
					TemplateEditUtils.addGetControl(row.getClassSimpleName(), row.getField(), controlArgs, this);
				});
		String key = controlArgs.getKey();
		Map<String, List<DrawFormFieldDto>> entityFields = this.getEntityFields();
		// Entry keys match case-insensitively and get a fresh EntryGrid bound to this view, keyed
		// the same as the entry property from getEntityType.
		entityFields.forEach((entryKey, value) -> {
			if (entryKey.equalsIgnoreCase(key)) {
				EntryGrid entryGrid = new EntryGrid();
				entryGrid.setKey(key);
				entryGrid.setEntryKey(key);
				entryGrid.setView(getView());
				controlArgs.setControl(entryGrid);
			}
		});
	}


	/**
	 * 绘制权限相关的布局控件
	 *
	 * @param tabList
	 * @param view
	 * @return
	 */
	protected FlexPanelAp drawFlex(Map<String, Object> tabList, IFormView view) {
		// "groups" must be present, because drawMainFlex reads its size.
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
		// The root panel's key and id "container" must match the control that beforeBindData
		// applies the panel to.
		FlexPanelAp flexPanelAp = new FlexPanelAp();
		flexPanelAp.setKey("container");
		flexPanelAp.setId("container");
		flexPanelAp.setName(new LocaleString("content"));
		flexPanelAp.setDirection("column");
		flexPanelAp.setJustifyContent("flex-start");
		flexPanelAp.setAlignItems("stretch");
		// A "specialcard" value in diffMap switches the default top-aligned column to a centred
		// row layout.
		if (HRStringUtils.isNotEmpty((String) getDifferentInfo("specialcard"))) {
			flexPanelAp.setJustifyContent("center");
			flexPanelAp.setAlignContent("center");
			flexPanelAp.setAlignItems("center");
			flexPanelAp.setDirection("row");
		}
		// Grow 0 and visible overflow let the panel keep its content height.
		flexPanelAp.setGrow(0);
		flexPanelAp.setOverflow("visible");
		// Padding depends on which entity set the view belongs to.
		setFlexPanelApStyle(view, flexPanelAp);
		// Group panels and the no-data placeholder are added to this panel by drawMainFlex.
		drawMainFlex(groups, flexPanelAp, tabList, view);
		return flexPanelAp;
	}

	/**
	 * 设置flexPanelAp的样式
	 *
	 * @param view
	 * @param flexPanelAp
	 */
	protected void setFlexPanelApStyle(IFormView view, FlexPanelAp flexPanelAp) {
		// 有多个地方使用880宽度
		if (FieldContainerViewService.BIG_880_FLEX.contains(view.getEntityId())) {
			// The three sets are checked in order and the first match wins; each passes a single
			// non-null value of 50px, 40px or 20px. Entities in none of them get no padding.
			AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "50px", null);
		} else if (FieldContainerViewService.MIDDLE_600_FLEX.contains(view.getEntityId())) {
			AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "40px", null);
		} else if (FieldContainerViewService.MIDDLE_600_SPEC_FLEX.contains(view.getEntityId())) {
			AttacheHandlerService.getInstance().setPadding(flexPanelAp, null, null, "20px", null);
		}
	}


	/**
	 * 绘制flex及子元素
	 *
	 * @param groups
	 * @param flexPanelAp
	 * @param tabList
	 */
	@SuppressWarnings("unchecked")
	protected void drawMainFlex(List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, Map<String, Object> tabList, IFormView view) {
		// In main mode every group panel goes into one shared field-set panel that is added once
		// at the end; otherwise each group panel is added directly to the root.
		boolean main = AttacheHandlerService.getInstance().judgeIsMain(view.getFormShowParameter());
		// The shared panel's key is the entity id followed by "_fieldtotalpanel".
		FlexPanelAp fieldsetPanelAp = ApCreateUtils.createFieldPanelAp(view.getEntityId() + "_" + "fieldtotalpanel");
		// Counts groups with no fields, to detect a form with nothing to draw.
		int fieldZeroSize = 0;
		for (int i = 0; i < groups.size(); i++) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) groups.get(i).get("fields");
			// Empty groups get neither a title nor a panel.
			if (CollectionUtils.isEmpty(list)) {
				fieldZeroSize++;
				continue;
			}
			// The title key uses the group's index in the full list, so labels keep positions even
			// when earlier groups were skipped; for example "label0" and "label2".
			drawFormTitleFlex(i, groups, flexPanelAp, false);
			// fieldsetPanelAp is passed with every group, so redrawAdconAp can place main-mode
			// fields into it.
			FlexPanelAp groupAp = getGroupAp(groups.get(i), i, tabList, view, fieldsetPanelAp);
			if (!main) {
				flexPanelAp.getItems().add(groupAp);
			}
		}
		// When every group is empty, such as three groups with zero fields giving a count of 3,
		// edit and save are hidden and the placeholder replaces the layout. An empty group list
		// does not take this path.
		if (!CollectionUtils.isEmpty(groups) && fieldZeroSize == groups.size()) {
			getView().setVisible(false, new String[]{"edit", "btnsave"});
			createNoData(flexPanelAp);
			return;
		}
		// The shared panel is appended only after all groups were drawn, with a 0px margin value
		// on the root.
		if (main) {
			AttacheHandlerService.getInstance().setMargin(flexPanelAp, null, null, "0px", null);
			flexPanelAp.getItems().add(fieldsetPanelAp);
		}
	}

	/**
	 * Adds a centred image and a grey 14-size label under it, with fixed keys, so only one
	 * placeholder per panel is expected.
	 */
	private void createNoData(FlexPanelAp flexPanelAp) {
		logger.info("AbstractFormDrawEdit#noFields");
		LabelAp textLbl = new LabelAp();
		textLbl.setKey("textlblapnofields");
		textLbl.setName(new LocaleString(ResManager.loadKDString("暂无数据", "AbstractCardDrawEdit_16", "sdk-hr",new Object[0])));
		textLbl.setFontSize(14);
		textLbl.setForeColor("#666");
		textLbl.setTextAlign("center");
		// The image is added before the label, so it shows above the text.
		ImageAp imageAp = new ImageAp();
		imageAp.setKey("imageapfields");
		imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
		imageAp.setAlignSelf("center");
		flexPanelAp.getItems().add(imageAp);
		flexPanelAp.getItems().add(textLbl);
	}
	/**
	 * 在group前添加子集名称称,-卡片视图特异性

	 * @param index
	 * @param groups
	 * @param flexPanelAp
	 * @param isNeedTitle
	 */
	protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, boolean isNeedTitle) {
		// The isNeedTitle argument is replaced: titles appear only when the "tabentry" parameter
		// equals "tabentry".
		Object type = getView().getFormShowParameter().getCustomParam("tabentry");
		isNeedTitle = "tabentry".equals(type);
		//任职经历卡片视图去掉组名
		String entityId = getView().getEntityId();
		// The entity "soebs_trialperiod_dv" never gets group titles.
		if (!isNeedTitle || HRStringUtils.equals(entityId,"soebs_trialperiod_dv")){
			return;
		}
		// The label's id and key both use "label" plus the group index, and its text is the
		// group's "gname".
		LabelAp labelAp = new LabelAp();
		labelAp.setId("label" + index);
		labelAp.setKey( "label" + index);
		labelAp.setName(new LocaleString((String) groups.get(index).get("gname")));
		afterCreateFormTitleFlex(labelAp);
		flexPanelAp.getItems().add(labelAp);
	}


	/**
	 * Default title styling of grey background, bold 14 font, 40px height, 12px left padding and
	 * 10px side margins; subclasses can override it.
	 */
	protected void afterCreateFormTitleFlex(LabelAp labelAp) {
		labelAp.setBackColor("#f5f5f5");
		Style style = new Style();
		labelAp.setStyle(style);
		labelAp.setFontSize(14);
		labelAp.setFontWeight("bold");
		Padding padding = new Padding();
		style.setPadding(padding);
		padding.setLeft("12px");
		Margin margin = new Margin();
		style.setMargin(margin);
		margin.setLeft("10px");
		margin.setRight("10px");
		labelAp.setHeight(new LocaleString("40px"));
		labelAp.setLineHeight("40px");
	}


	/**
	 * Fields are first turned into dtos, then drawn in a panel keyed "containerFlex_" plus the
	 * index and titled with the group's "gname".
	 */
	protected FlexPanelAp getGroupAp(Map<String, Object> group, int index, Map<String, Object> tabList, IFormView view, FlexPanelAp fieldsetPanelAp) {
		List<DrawFormFieldDto> list = this.formatFlexFields(group, tabList);
		return fieldContainerViewService.redrawAdconAp(list, "containerFlex_" + index, (String) group.get("gname"), "perroot", diffMap, view, fieldsetPanelAp);
	}

	/**
	 * 返回要绘制的dto列表
	 *
	 * @param group
	 * @param tabList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group, Map<String, Object> tabList) {
		// Each raw field map supplies number, type, limits, flags, page number, table name and
		// reference key.
		List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
		List<String> allFieldNameList = new ArrayList<>();
		// With no subclass flex fields every field in the group is kept; otherwise only fields
		// whose number appears in some flex list survive.
		Map<String, List<DrawFormFieldDto>> flexFieldsMap = getFlexFields();
		boolean empty = CollectionUtils.isEmpty(flexFieldsMap);
		if (!empty) {
			flexFieldsMap.forEach((key, flexFieldList) -> flexFieldList.stream()
					.map(DrawFormFieldDto::getField).forEach(allFieldNameList::add));
		}
		// The filter runs per field against the flattened flex field names, so a group can shrink
		// to nothing here.
		return fields.stream().filter(field -> empty || allFieldNameList.contains(field.get("number")))
				.map(field -> {
					// Missing "maxcount", "scale" and "precision" default to 0. "isedit" is cast
					// to boolean, so it must be present. getComboItemMap rebuilds the whole combo
					// map for each field, and only this field's entry is used.
					DrawFormFieldDto drawFormFieldDto =
							new DrawFormFieldDto()
									.setField((String) field.get("number"))
									.setMaxCount(field.get("maxcount") != null ? Integer.parseInt(field.get("maxcount").toString()) : 0)
									.setMaxSize(field.get("max"))
									.setMinSize(field.get("min"))
									.setScale(field.get("scale") != null ? Integer.parseInt(field.get("scale").toString()) : 0)
									.setPrecision(field.get("precision") != null ? Integer.parseInt(field.get("precision").toString()) : 0)
									.setName((String) field.get("displayname"))
									.setClassSimpleName(FieldTypeEnum.geCodeByFieldType(field.get("type")).getCodeSimpleName())
									.setLock((boolean) field.get("isedit"))
									.setMustInput((Boolean) field.get("isrequired"))
									.setFireUptEvt(true)
									.setOrigPageId((String) field.get("pnumber"))
									.setComboItemList(getComboItemMap(tabList).get(field.get("number")))
									.setTableName((String) field.get("tablename"))
									.setBaseEntityId((String) field.get("refkey"));
					return drawFormFieldDto;
				}).collect(Collectors.toList());
	}

	/**
	 * 获取combo 类型的数据
	 *
	 * @param tabList
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, List<ComboItem>> getComboItemMap(Map<String, Object> tabList) {
		// Maps each combo field's number to its items. Null or empty "groups" gives an empty map.
		Map<String, List<ComboItem>> map = new HashMap<>(16);
		// Groups whose "fields" list is missing or empty are skipped.
		if (tabList == null || CollectionUtils.isEmpty((List<Map<String, Object>>) tabList.get("groups"))) {
			return map;
		}
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
		for (Map<String, Object> group : groups) {
			List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
			if (CollectionUtils.isEmpty(fields)) {
				continue;
			}
			for (Map<String, Object> field : fields) {
				// Only fields whose "type" equals the combo type code get items.
				if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
					String number = (String) field.get("number");
					String pnumber = (String) field.get("pnumber");
					String getNumber = "";
					// The lookup key differs from the stored key. For a number containing
					// "businessstatus", the text before the first "-" is used; with
					// "across_entity" set, the text after the first "-" wins.
					// "hrpi_x-businessstatus" first gives "hrpi_x", then across entity gives
					// "businessstatus".
					if(number.contains("businessstatus")){
						getNumber = number.split("-")[0];
					} else {
						getNumber = number;
					}
					// 跨实体组合拼接后去掉组合的前缀
					if (field.get("across_entity") != null && number.contains("-")) {
						getNumber = number.substring(number.indexOf("-") + 1);
					}
					// The map key stays the full number, which matches the dto field set by
					// formatFlexFields; number and pnumber must both be non-empty.
					if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
						map.put(number, ComboItemUtil.getComboItem(pnumber, getNumber));
					}
				}
			}
		}
		return map;
	}

	/**
	 * 保存成功后保存附件
	 *
	 * @param pkValue
	 * @param resultMap
	 */
	protected void successAfterSave(Object pkValue, Map<String, Object> resultMap, String attachKey, String formId) {
		// Attachments are saved only when the result map reports "success" as true.
		if (HRMapUtils.isEmpty(resultMap) || !(Boolean) resultMap.get("success")) {
			return;
		} else {
			try {
				//保存附件
				if (pkValue != null && !String.valueOf(pkValue).equals("0")) {
					// A pkValue that is present and not "0" is used directly as the record id.
					saveAttachments(formId, Long.parseLong(pkValue.toString()), attachKey);
				} else {
					// Otherwise the id is taken from the first "ids" element of the first "data"
					// entry, which must be a Long inside that exact nesting.
					if (resultMap.get("data") != null) {
						// Any mismatch in that nesting throws, and the catch below turns it into
						// an error notification.
						Long updateId = (Long) ((List) ((HashMap) ((List) resultMap.get("data")).get(0)).get("ids")).get(0);
						saveAttachments(formId, updateId, attachKey);
					}
				}
			} catch (Exception exp) {
				getView().showErrorNotification(ResManager.loadKDString("附件保存异常，请联系管理员。", "AbstractFormDrawEdit_11", "sdk-hr",new Object[0]));
				logger.error("percre attachment save error:", exp);
			}
		}
	}

	/**
	 * 保存附件
	 *
	 * @param pageId
	 * @param pkId
	 */
	protected void saveAttachments(String pageId, Long pkId, String attachKey) {
		// Without a cached list under attachKey, nothing is removed or added.
		String attachJsonString = getPageCache().get(attachKey);
		if (HRStringUtils.isEmpty(attachJsonString)) {
			return;
		}
		// A list in the temporary cache ("TampAttCache" plus page id) under
		// "attachmentpanelap_std" replaces the attachKey list when present.
		List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
		String cacheJsonString = getPageCache().get("TampAttCache" + getView().getPageId());
		if (StringUtils.isNotBlank(cacheJsonString) && !StringUtils.isEmpty(cacheJsonString)) {
			Map<String, Object> attachmentInfo = (Map<String, Object>) SerializationUtils.fromJsonString(cacheJsonString, Map.class);
			List<Map<String, Object>> tempAtts = (List<Map<String, Object>>) attachmentInfo.get("attachmentpanelap_std");
			if (tempAtts != null) {
				attachments = tempAtts;
			}
		}
		// The handler always receives the list under "attachmentpanelap_std", whatever attachKey
		// was.
		Map<String, Object> attachmentInfo = new HashMap<>(16);
		attachmentInfo.put("attachmentpanelap_std", attachments);
		AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();
		//先删除删除的附件
		String removeUidString = getPageCache().get("removeUid");
		// Uids collected by defaultRemoveAttachment are removed on the server first; the current
		// list is then submitted with an empty third argument.
		Set<String> removeUidSet = new HashSet<>();
		if (!HRStringUtils.isEmpty(removeUidString)) {
			removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
		}
		// Each uid is removed one call at a time against the same page id and record id.
		removeUidSet.forEach(uid -> attachmentHandler.invokeRemoveAttachment(pageId, pkId, uid));
		// 再增加新的附件
		attachmentHandler.invokeAttachment(pageId, pkId, "", attachmentInfo);
	}


	/**
	 * Root container key, the same "container" that drawFlex and beforeBindData use.
	 */
	protected String getFlexContainerId() {
		return "container";
	}

	/**
	 * 画二维表
	 *
	 * @param flexPanelAp
	 * @param eventObject
	 */
	protected void drawEntity(FlexPanelAp flexPanelAp, EventObject eventObject) {
		// Reads the raw "params", not the adjusted tabList from beforeBindData. Every group must
		// carry a "fields" list with "number" values.
		String params = (String) getView().getFormShowParameter().getCustomParam("params");
		Map<String, Object> tabList = SerializationUtils.fromJsonString(params, Map.class);
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
		// Collects every field number present in the parameters, so entry columns missing from
		// them are not drawn.
		Set<String> set = new HashSet<>();
		groups.forEach(group -> {
			List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
			List<String> collect = fields.stream().map(ee -> ee.get("number").toString()).collect(Collectors.toList());
			set.addAll(collect);
		});
		// With no subclass entry fields this draws nothing.
		Map<String, List<DrawFormFieldDto>> entityFields = this.getEntityFields();
		entityFields.forEach((key, value) -> {
			// One grid per entry key, using the same key as the entry property from getEntityType
			// and the EntryGrid from onGetControl.
			EntryAp entryAp = new EntryAp();
			entryAp.setKey(key);
			for (DrawFormFieldDto drawFormFieldDto : value) {
				// A column is drawn only when the field also appears in the parameters.
				if (!set.contains(drawFormFieldDto.getField())) {
					continue;
				}
				EntryFieldAp entryFieldAp = ApCreateUtils.createEntryFieldAp(drawFormFieldDto);
				entryAp.getItems().add(entryFieldAp);
			}
			// The entry is given one default row and is not a key entry; its metadata is a fresh
			// empty EntityMetadata.
			EntryEntity entryEntity = new EntryEntity();
			entryEntity.setId(key);
			entryEntity.setKey(key);
			entryEntity.setKeyEntry(false);
			entryEntity.setDefaultRows(1);
			entryEntity.setEntityMetadata(new EntityMetadata());
			entryAp.setEntry(entryEntity);
			// Grids are appended after the group panels, so they show below them.
			flexPanelAp.getItems().add(entryAp);
		});
	}

	/**
	 *扩展点，个子类有特殊的绘制方式
	 * @param flexPanelAp
	 * @param eventObject
	 */
	protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {

	}

	/**
	 *为重写
	 *最总的子类会有不同任务数据的分层和展示，如经历某些字段显示在on form，其它的显示再cardentryentryentity中
	 */
	protected void changeShowFormData(LoadCustomControlMetasArgs args) {

	}

	/**
	 * Hook returning a fresh empty map. An empty result means formatFlexFields keeps every group
	 * field and assembleValue does no entry filtering; overrides are called many times and should
	 * return the same content each time.
	 */
	protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
		return new HashMap<>(16);
	}

	/**
	 * Hook returning a fresh empty map. Non-empty results add entry properties, controls and
	 * grids, and switch getEntityType and afterF7Select to their entry paths.
	 */
	protected Map<String, List<DrawFormFieldDto>> getEntityFields() {
		return new HashMap<>(16);
	}

	/**
	 * 获取所有字段
	 *
	 * @param params
	 * @return
	 */
	public List<DrawFormFieldDto> getAllFieldList(String params) {
		// Entry fields come first, then each group's dtos in parameter order; the same field can
		// appear twice.
		List<DrawFormFieldDto> list = new ArrayList<>();
		// Overriding getEntityFields therefore also changes what is validated on save and what is
		// queried by setValueFromDb.
		getEntityFields().values().forEach(list::addAll);
		Map<String, Object> tabList = SerializationUtils.fromJsonString(params, Map.class);
		// "params" must be JSON containing "groups", or the forEach below fails.
		List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
		groups.forEach(group -> list.addAll(this.formatFlexFields(group, tabList)));
		return list;
	}

	/**
	 * f7列表过滤
	 *
	 * @param beforeF7SelectEvent
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		// The property name selects the filter; names are matched by containment, not equality.
		String name = beforeF7SelectEvent.getProperty().getName();
		// The entry is present only when registerListener added at least one F7 listener, so no
		// filter applies otherwise.
		String fieldEntity = getView().getPageCache().get("fieldCacheEntity");
		if (HRStringUtils.isNotEmpty(fieldEntity)) {
			// empgroup-type fields are limited by the "empgroup" dimension configured for
			// "hspm_erfilequery".
			if (name.contains("empgroup")) {
				//系统环境参数字段控制
				setEmpGroupFilter(beforeF7SelectEvent);
			} else if (name.contains("affiliateadminorg")) {
				//人员管理组织控制权限
				AuthorizedOrgResult result = ErManFileQfilter.getAdminOrgAuth("hspm_erfilequery", "affiliateadminorg");
				// Admin-org fields are limited to the permitted organisations, unless the result
				// grants every organisation or is null.
				if (result != null && !result.isHasAllOrgPerm()) {
					QFilter filter = new QFilter("id", "in", result.getHasPermOrgs());
					beforeF7SelectEvent.getCustomQFilters().add(filter);
				}
			}
		}
	}

	/**
	 * Adds an id filter when the "empgroup" dimension for "hspm_erfilequery" does not cover
	 * everything.
	 */
	private void setEmpGroupFilter(BeforeF7SelectEvent beforeF7SelectEvent) {
		// The result must not be null, as isAll is called on it directly.
		DimValueResult fieldMapQFilter = ErManFileQfilter.getFieldMapQFilter("hspm_erfilequery", "empgroup");
		// Full access adds no filter.
		if (fieldMapQFilter.isAll()) {
			return;
		}
		// An empty dimension set adds no filter either, leaving the list unrestricted.
		Set<String> dimValues = fieldMapQFilter.getDimValueIds();
		if (dimValues.size() > 0) {
			Set<Long> pkIds = new HashSet<>(dimValues.size());
			// Each non-empty value must parse as a long; for example {"12", ""} yields the filter
			// id in {12}.
			for (String dimValue : dimValues) {
				if (!HRStringUtils.isEmpty(dimValue)) {
					pkIds.add(Long.parseLong(dimValue));
				}
			}
			// If every value was empty, no filter is added.
			if (!CollectionUtils.isEmpty(pkIds)) {
				QFilter filter = new QFilter("id", "in", pkIds);
				beforeF7SelectEvent.getCustomQFilters().add(filter);
			}
		}
	}

	/**
	 * f7弹窗确认时的处理 val值
	 *
	 * @param afterF7SelectEvent
	 */
	@Override
	public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
		// Primary keys of the rows picked in the list.
		ListSelectedRowCollection listSelectedRowCollection = afterF7SelectEvent.getListSelectedRowCollection();
		Object[] selectedIds = listSelectedRowCollection.getPrimaryKeyValues();
		// With nothing picked, typed input values stand in as the keys.
		Object[] primaryKeyValues = selectedIds.length == 0 ? afterF7SelectEvent.getInputValues().toArray() : selectedIds;
		Control source = (Control) afterF7SelectEvent.getSource();
		String fieldKey = source.getKey();
		// Multi-select base-data controls are left to the framework.
		if (afterF7SelectEvent.getSource() instanceof MulBasedataEdit) {
			return;
		}
		// "superior" and "superior_1010" are not handled here.
		if ("superior".equals(fieldKey) || "superior_1010".equals(fieldKey)) {
			return;
		}
		// The companion "<field>_id" property from the main type; it is null for fields without
		// one, which changes how setControlData writes.
		DynamicProperty idProperty = this.getModel().getDataEntityType().getProperty(fieldKey + '_' + "id");
		// Entry fields take a separate path that always returns before the main-field handling.
		if (getEntityFields().size() > 0) {
			List<String> stringList = new ArrayList<>();
			for (String key : getEntityFields().keySet()) {
				List<DrawFormFieldDto> list = this.getEntityFields().get(key);
				List<String> collect = list.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
				stringList.addAll(collect);
			}
			// The id property is looked up on the "entryentity" entry type, so entry fields must
			// live under that key.
			if (stringList.contains(fieldKey)) {
				DynamicProperty idproperty2 = ((EntityType) this.getModel().getDataEntityType().getAllEntities().get("entryentity")).getProperty(fieldKey+'_'+"id");

				if (idproperty2 != null) {
					// With no key selected the entry row is left unchanged.
					if (primaryKeyValues.length == 0) {
						return;
					}
					// The first key is written into the "<field>_id" property of the current row.
					idproperty2.setValue(this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex()), primaryKeyValues[0]);
					Object keyValue = primaryKeyValues[0];
					// The reference object is always loaded from "hbss_sex", whichever entry field
					// fired, and set on the row along with its id.
					HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbss_sex");
					DynamicObject dynamicObject = hrBaseServiceHelper.loadSingle(keyValue);
					((DynamicObject) this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
							.get(afterF7SelectEvent.getCurrentRowIndex())).set(fieldKey, dynamicObject);
					((DynamicObject) this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
							.get(afterF7SelectEvent.getCurrentRowIndex())).set(fieldKey+"_"+"id",keyValue);
				}
				// Entry fields return here even when no id property exists.
				return;
			}
		}

		// Main fields take the first key or the whole array, depending on setControlData.
		if (primaryKeyValues.length != 0) {
			setControlData(primaryKeyValues, fieldKey, idProperty);
		}
		//非必填，弹框直接点取消，清空数据
		List<Object> inputValues = afterF7SelectEvent.getInputValues();
		// Clearing applies only to optional fields when the dialog returned neither selection nor
		// input.
		boolean mustInput = false;
		IDataEntityProperty property = ((BasedataEdit) getView().getControl(fieldKey)).getProperty();
		if (property instanceof BasedataProp) {
			mustInput = ((BasedataProp) property).isMustInput();
		} else if (property instanceof MulBasedataProp) {
			mustInput = ((MulBasedataProp) property).isMustInput();
		}
		// Required fields keep their value when the dialog is cancelled.
		if (!mustInput) {
			// Both the reference and its id are cleared, then the control is redrawn.
			if (selectedIds.length == 0 && inputValues.size() == 0) {
				getModel().setValue(fieldKey, null);
				setControlData(new Object[]{null}, fieldKey, idProperty);
				getView().updateView(fieldKey);
			}
		}
	}


	/**
	 * 设置控件值
	 *
	 * @param primaryKeyValues
	 * @param fieldKey
	 * @param idProperty
	 */
	private void setControlData(Object[] primaryKeyValues, String fieldKey, DynamicProperty idProperty) {
		// With a "<field>_id" property, only the first key is written, directly into the data
		// entity. Otherwise the whole array goes through the model's setValue.
		if (idProperty != null) {
			idProperty.setValueFast(getModel().getDataEntity(), primaryKeyValues[0]);
		} else {
			getModel().setValue(fieldKey, primaryKeyValues);
		}
	}

	/**
	 * 从数据库取值
	 *
	 * @param formShowParameter
	 * @param entityId
	 * @param typeConstant
	 */
	protected void setValueFromDb(FormShowParameter formShowParameter, String entityId, String typeConstant) {
		// "pkid" is used only in the single-entity branch, where it must parse as a long.
		String pkId = (String) formShowParameter.getCustomParam("pkid");
		List<DrawFormFieldDto> allFieldList = getAllFieldList((String) formShowParameter.getCustomParam("params"));
		// Both branches filter on current version and initstatus "2", except where snapshot
		// lookups replace the query.
		QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
		qFilter.and(new QFilter("initstatus", "=", "2"));
		Set<Long> pkIds = new HashSet<>(16);
		// Snapshot mode reads from the file snapshot instead of live tables.
		boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter());
		// A non-empty typeConstant means fields come from several entities and are keyed
		// "<entity>-<field>".
		if (HRStringUtils.isNotEmpty(typeConstant)) {
			// Fields are grouped by their original page id, and each group is loaded as one record
			// of that entity.
			Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream().collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
			for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
				List<String> fieldList = new ArrayList<>(10);
				String singleKey = entryMap.getKey();
				List<DrawFormFieldDto> tempDto = entryMap.getValue();
				// Only prefixed fields are queried, by the text after the first "-". For example,
				// "hrpi_perserlen-joinworktime" queries "joinworktime".
				for (DrawFormFieldDto drawFormFieldDto : tempDto) {
					String field = drawFormFieldDto.getField();
					if (field.contains("-")) {
						fieldList.add(field.substring(field.indexOf("-") + 1));
					}
				}
				String queryFields = CommonUtil.listToString(fieldList, ',');
				HRBaseServiceHelper helper = new HRBaseServiceHelper(singleKey);
				DynamicObject dynamicObject;
				// Snapshot lookups take the custom parameters instead of these filters.
				if (fileSnap) {
					dynamicObject = SoeBsMultiViewSnapHelper.getOneFileSnapObjByParameter(singleKey, queryFields, formShowParameter);
				} else {
					dynamicObject = this.getPersonEntityData(formShowParameter, singleKey, typeConstant, queryFields, helper, qFilter);
				}
				// Each loaded id is kept for the "formidset" entry that beforeClick checks on
				// save.
				if (dynamicObject != null) {
					pkIds.add(dynamicObject.getLong("id"));
					assembleValue(typeConstant, tempDto, dynamicObject, singleKey, fieldList);
					//特殊处理一些字段
					specialHandle(dynamicObject, singleKey);
				} else {
					// A missing record switches the whole view to VIEW status, while other groups
					// keep loading.
					getView().setStatus(OperationStatus.VIEW);
					logger.info("setValueFromDbParamIsEmpty");
				}
			}
		} else {
			// The single-entity branch queries the dto field names as they are, without prefixes.
			List<String> fieldList = allFieldList.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
			String queryFields = CommonUtil.listToString(fieldList, ',');
			HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
			// pkid must be a numeric string.
			QFilter idFilter = new QFilter("id", "=", Long.parseLong(pkId));
			DynamicObject dynamicObject;
			// Snapshot mode looks up by id only, without the version and status filter.
			if (fileSnap) {
				dynamicObject = SoeBsMultiViewSnapHelper.getOneFileSnapObjById(helper, queryFields, idFilter);
			} else {
				dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, idFilter});
			}
			// A missing record only shows an error and returns, so "formidset" is not written.
			if (dynamicObject == null) {
				getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面",
						"AbstractFormDrawEdit_0", "sdk-hr", new Object[0]));
				return;
			}
			pkIds.add(dynamicObject.getLong("id"));
			assembleValue(typeConstant, allFieldList, dynamicObject, entityId, fieldList);
		}
		// Stored as a JSON set of record ids.
		if (pkIds.size() > 0) {
			getView().getPageCache().put("formidset", SerializationUtils.toJsonString(pkIds));
		}
	}


	/**
	 * 一些特殊的字段需要计算后展示，如服务年限、工龄、年龄
	 *
	 * @param dynamicObject
	 * @param entityName
	 */
	private void specialHandle(DynamicObject dynamicObject, String entityName) {
		// Derived values are recomputed from the loaded record, but only fields the page model
		// actually has are read or written.
		if ("hrpi_perserlen".equals(entityName)) {
			Date firstjoincomdate = (Date) getValueIfExist("firstjoincomdate", dynamicObject, entityName + "-");
			Date joinworktime = (Date) getValueIfExist("joinworktime", dynamicObject, entityName + "-");
			BigDecimal adjustcomtime = (BigDecimal) getValueIfExist("adjustcomtime", dynamicObject, entityName + "-");
			// Company service stays 0 when adjustcomtime is missing.
			BigDecimal comsercount = new BigDecimal(0);
			BigDecimal diffJoinComDate = BusinessUtils.calcYearsDiff(new Date(), firstjoincomdate);
			BigDecimal diffJoinWorkTime = BusinessUtils.calcYearsDiff(new Date(), joinworktime);
			// The "person" parameter must be a Long when present; otherwise 0 is used.
			long personId = (Long) this.getView().getFormShowParameter().getCustomParams().getOrDefault("person", 0L);
			// If checkPersonLabrelstatus is true, the stored comsercount is shown as is. Otherwise
			// it is adjustcomtime plus years since firstjoincomdate plus the history count; for
			// example 1.5 + 3.2 + 0.3 gives 5.0.
			if (adjustcomtime != null) {
				if (BusinessUtils.checkPersonLabrelstatus(personId)) {
					comsercount = (BigDecimal) getValueIfExist("comsercount", dynamicObject, entityName + "-");
				} else {
					// calcYearsDiff receives the current time first and the stored date second.
					comsercount = adjustcomtime.add(diffJoinComDate);
					BigDecimal hisComserCount = BusinessUtils.getHisComserCount(personId);
					comsercount = comsercount.add(hisComserCount);
				}
			}
			// workyear is adjustworktime plus years since joinworktime, or 0 when adjustworktime
			// is missing.
			BigDecimal workAge = (BigDecimal) getValueIfExist("adjustworktime", dynamicObject, entityName + "-");
			BigDecimal workyear = new BigDecimal(0);
			if (workAge != null) {
				workyear = workAge.add(diffJoinWorkTime);
			}

			// socialworkage adds the same joinworktime difference to adjustworkage, again 0 when
			// it is missing.
			BigDecimal adjustWorkAge = (BigDecimal) getValueIfExist("adjustworkage", dynamicObject, entityName + "-");
			BigDecimal socialworkage = new BigDecimal(0);
			if (adjustWorkAge != null) {
				socialworkage = adjustWorkAge.add(diffJoinWorkTime);
			}

			// The computed and raw values are written under "<entity>-<field>" keys;
			// setValueIfExist skips keys the model lacks.
			setValueIfExist(entityName + "-" + "comsercount", comsercount);
			setValueIfExist(entityName + "-" + "adjustcomtime", getValueIfExist("adjustcomtime", dynamicObject, entityName + "-"));
			setValueIfExist(entityName + "-" + "firstjoincomdate", firstjoincomdate);
			setValueIfExist(entityName + "-" + "joincomdate", getValueIfExist("joincomdate", dynamicObject, entityName + "-"));
			setValueIfExist(entityName + "-" + "workyear", workyear);
			setValueIfExist(entityName + "-" + "adjustworktime", getValueIfExist("adjustworktime", dynamicObject, entityName + "-"));
			setValueIfExist(entityName + "-" + "socialworkage", socialworkage);
			setValueIfExist(entityName + "-" + "joinworktime", joinworktime);
			setValueIfExist(entityName + "-" + "description", getValueIfExist("description", dynamicObject, entityName + "-"));
		} else if ("hrpi_pernontsprop".equals(entityName)) {
			// Age is the "yyyy" dateDiff from birthday to now, or 0 without a birthday.
			Date birthday = (Date) getValueIfExist("birthday", dynamicObject, entityName + "-");
			BigDecimal age = birthday == null ? BigDecimal.ZERO : BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
			setValueIfExist(entityName + "-" + "age", age);
			HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empentrel");
			// With no employee id, the service length below is not computed.
			Long id = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("employee"));
			if (id == null || id == 0L) {
				return;
			}
			// Only the current, status-"1" employment relation of this employee is used.
			QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
			QFilter statusFilter = new QFilter("businessstatus", "=", "1");
			QFilter idFilter = new QFilter("employee.id", "=", id);
			DynamicObject query;
			if (SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter())) {
				query = SoeBsMultiViewSnapHelper.getOneFileSnapObjByParameter("hrpi_empentrel", "startdate,adjustlength",
						this.getView().getFormShowParameter());
			} else {
				query = serviceHelper.queryOne("startdate,adjustlength",
						new QFilter[]{qFilter, statusFilter, idFilter});
			}
			// No relation means no service length is shown.
			if (query == null) {
				return;
			}
			Date startdate = (Date) query.getDate("startdate");
			BigDecimal adjustlength = query.getBigDecimal("adjustlength");
			if (adjustlength != null) {
				// entservicelen is adjustlength plus years since startdate, and is set only when
				// adjustlength exists.
				BigDecimal entservicelen = adjustlength.add(BusinessUtils.calcYearsDiff(new Date(), startdate));
				setValueIfExist(entityName + "-" + "entservicelen", entservicelen);
			}
		}
	}

	/**
	 * The existence check uses the prefixed model key, while the value is read from the record by
	 * the bare key; for example "hrpi_perserlen-joinworktime" is checked and "joinworktime" is
	 * read.
	 */
	protected Object getValueIfExist(String key, DynamicObject dynamicObject, String prefix) {
		if (this.getModel().getDataEntityType().getAllFields().containsKey(prefix + key)) {
			return dynamicObject.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Writes only when the model has the exact key, so unknown keys are ignored silently.
	 */
	protected void setValueIfExist(String key, Object value) {
		if (this.getModel().getDataEntityType().getAllFields().containsKey(key)) {
			this.getModel().setValue(key, value);
		}
	}

	/**
	 * 拼装数据 给多布赋值
	 */
	protected void assembleValue(String typeConstant, List<DrawFormFieldDto> allFieldList, DynamicObject dynamicObject, String entityId, List<String> fieldList) {

		// 缓存旧的数据
		IPageCache oldDbData = getView().getPageCache();
		// oldObj holds the loaded values by page field key and is cached as JSON for later change
		// detection.
		Map<String, Object> oldObj = new HashMap<>(16);
		// Every dto is checked against the record's properties, so fields from other entities are
		// skipped.
		for (DrawFormFieldDto dto : allFieldList) {
			DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
			List<String> dbList;
			// In multi-entity mode record property names get the "<entity>-" prefix, so they match
			// the page field keys.
			if (HRStringUtils.isNotEmpty(typeConstant)) {
				dbList = properties.stream().map(prop -> entityId + "-" + prop.getName()).collect(Collectors.toList());
			} else {
				dbList = properties.stream().map(IMetadata::getName).collect(Collectors.toList());
			}
			// Attachment fields are never written from the record.
			if (dbList.contains(dto.getField())) {
				if (!"AttachmentProp".equals(dto.getClassSimpleName())) {
					// 换多布后修改
					if (getFlexFields().get("entryentity") != null) {
						// With an "entryentity" flex list, "childrennumber" is only remembered and
						// not written to the model, and fields outside that list are skipped.
						if (dto.getField().equals("childrennumber")) {
							oldObj.put(dto.getField(), dynamicObject.get(dto.getField()));
							continue;
						}
						// The flex list decides which main-model fields are written when a
						// subclass uses entries.
						List<String> list = getFlexFields().get("entryentity").stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
						if (!list.contains(dto.getField())) {
							continue;
						}
					}
					String field = dto.getField();
					Object obj;
					// Prefixed fields are read from the record by their bare name.
					if (HRStringUtils.isNotEmpty(typeConstant)
							&& field.contains("-")) {
						obj = dynamicObject.get(field.substring(field.indexOf("-") + 1));
					} else {
						obj = dynamicObject.get(field);
					}
					// Values go through setValue, so the base-data id below is set after the
					// reference itself.
					getModel().setValue(field, obj);
					oldObj.put(field, obj);
					// Base-data and org fields record 0 instead of null in oldObj, and their
					// "<field>_id" companion is filled.
					if (dto.getClassSimpleName().equals("BasedataProp") || dto.getClassSimpleName().equals("OrgProp")) {
						if (obj == null) {
							oldObj.put(field, Long.parseLong("0"));
						}
						setBaseDataId(dynamicObject, dto, typeConstant);
					}
				}
			}
		}
		// 对日期最大进行处理
		handleMaxDate(allFieldList, oldObj, oldDbData);
		// The cache keys are "<entityId>oldDbData" and "<entityId>queryFields", so each loaded
		// entity keeps its own snapshot.
		String cacheStr = SerializationUtils.toJsonString(oldObj);
		// handleMaxDate has already run, so max dates appear as null in this snapshot.
		oldDbData.put(entityId + "oldDbData", cacheStr);
		oldDbData.put(entityId + "queryFields", SerializationUtils.toJsonString(fieldList));
	}

	// 处理日期最大
	private void handleMaxDate(List<DrawFormFieldDto> allFieldList, Map<String, Object> oldObj, IPageCache oldDbData) {
		// Page numbers decide whether max dates are handled; PERATTACHED pages are skipped.
		Set<String> pageNumbers = allFieldList.stream().map(DrawFormFieldDto::getOrigPageId).collect(Collectors.toSet());
		// Maps each field key to its lock string, which later sets the restore flag.
		Map<String, String> fieldMap = new HashMap<>(16);
		for (DrawFormFieldDto dto : allFieldList) {
			fieldMap.put(dto.getField(), dto.getLock());
		}
		Set<String> fields = fieldMap.keySet();
		List<String> cacheFieldList = new ArrayList<>(10);
		// The model's date fields are scanned once per non-PERATTACHED page.
		for (String pageNumber : pageNumbers) {
			PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
			if ( PersonModelClassificationEnum.PERATTACHED == classification) {
				continue;
			}
			// Only simple date properties of the page model that also appear in the field list are
			// considered.
			DataEntityPropertyCollection properties1 = getModel().getDataEntityType().getProperties();
			List<ISimpleProperty> simpleProperties = properties1.getSimpleProperties(false);
			for (ISimpleProperty simpleProperty : simpleProperties) {
				String name = simpleProperty.getName();
				if (fields.contains(name) && simpleProperty instanceof DateProp) {
					Date date = getModel().getDataEntity().getDate(name);
					// Dates for which CommonUtil.getMaxDate returns false are shown unchanged.
					if (!CommonUtil.getMaxDate(date)) {
						continue;
					}
					// The max date is hidden from the user and from the old-data snapshot;
					// setOrClearMaxDate restores it on save.
					getModel().setValue(name, null);
					getModel().getDataEntity().set(name, null);
					oldObj.put(name, null);
					String dateMax = HRDateTimeUtils.format(date);
					// The lock string sets the flag: "0" when it contains "edit" or equals "edit"
					// ignoring case, otherwise "1". For example "edit" gives "0" and "view" gives
					// "1".
					String edit = fieldMap.get(name);
					String canEdit = "1";
					if (!HRStringUtils.isEmpty(edit) && edit.contains("edit")
							|| "edit".equalsIgnoreCase(edit)) {
						canEdit = "0";
					}
					// Stored as "<flag>_<formatted date>", the format that setOrClearMaxDate
					// splits on "_".
					oldDbData.put(name, canEdit + "_" + dateMax);
					cacheFieldList.add(name);
					// The list entry is rewritten after each addition, so it always holds every
					// field found so far.
					oldDbData.put("fieldlist", SerializationUtils.toJsonString(cacheFieldList));
				}
			}
		}
	}

	/**
	 * baseData 赋值 id
	 *
	 * @param dynamicObject
	 * @param dto           字段
	 */
	private void setBaseDataId(DynamicObject dynamicObject, DrawFormFieldDto dto, String typeConstant) {
		// Fills the "<field>_id" companion for base-data fields after the reference itself was
		// set.
		String classSimpleName = dto.getClassSimpleName();
		Class baseDataClass = FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode());
		String field = dto.getField();
		String origField = dto.getField();
		// Only class names whose field type is assignable to the base-data type class are handled.
		if (baseDataClass != null && this.isBaseDataType(baseDataClass, classSimpleName)) {
			// The companion is looked up by the full page key, so it must exist on the model for
			// the writes below.
			DynamicProperty idProperty = this.getModel().getDataEntityType().getProperty(dto.getField() + '_' + "id");
			// In multi-entity mode the record is read by the bare name after the first "-".
			if (HRStringUtils.isNotEmpty(typeConstant)
					&& field.contains("-")) {
				field = field.substring(field.indexOf("-") + 1);
			}
			// A loaded reference object provides its "id"; otherwise a raw "<field>_id" column on
			// the record is used.
			if (dynamicObject.getDynamicObject(field) != null) {
				idProperty.setValue(this.getModel().getDataEntity(), dynamicObject.getDynamicObject(field).getLong("id"));
			} else {
				// When only the raw id exists, the page reference is also set from that id, using
				// the prefixed key in multi-entity mode.
				if (dynamicObject.get(field + '_' + "id") != null) {
					idProperty.setValue(this.getModel().getDataEntity(), dynamicObject.get(field + "_" + "id"));
					if (HRStringUtils.isNotEmpty(typeConstant)) {
						this.getModel().setValue(origField, dynamicObject.get(field + "_" + "id"));
					} else {
						this.getModel().setValue(field, dynamicObject.get(field + '_' + "id"));
					}
				}
			}
		}
	}

	/**
	 * Loads the live record for one entity of a multi-entity page, keyed by the owner id named by
	 * typeConstant.
	 */
	protected DynamicObject getPersonEntityData(FormShowParameter formShowParameter, String entityId, String typeConstant, String queryFields, HRBaseServiceHelper helper, QFilter qFilter) {
		// Every branch adds data status "1" to the caller's version filter.
		QFilter statusFilter = new QFilter("datastatus", "=", "1");
		DynamicObject dynamicObject;
		// With "erfileid", the record is found by its own id.
		if ("erfileid".equals(typeConstant)) {
			Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
			if (id == null || id == 0L) {
				return null;
			}
			dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", id)});
		} else if ("hrpi_fertilityinfo".equals(entityId)) {
			Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
			String batchno = (String) formShowParameter.getCustomParam("batchno");
			// The batch number is compared as a string.
			if (batchno == null || batchno.equals("0")) {
				return null;
			}
			QFilter batchnoFilter = new QFilter("batchno", "=", batchno);
			dynamicObject = helper.queryOne(queryFields, new QFilter[]{batchnoFilter, qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)});
		} else {
			// Other entities match "<typeConstant>.id" and return null for a missing or zero id.
			Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
			if (id == null || id == 0L) {
				return null;
			}
			dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)});
		}
		return dynamicObject;
	}

	/**
	 * Unknown simple class names give false.
	 */
	private boolean isBaseDataType(Class baseDataClass, String classSimpleName) {
		FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(classSimpleName);
		if (fieldTypeEnum != null && baseDataClass.isAssignableFrom(FieldTypeEnum.getTypeClassObject(fieldTypeEnum.getCode()))) {
			return true;
		}
		return false;
	}

	/**
	 * 编辑修改附件
	 *
	 * @param entityName 主数据
	 * @param view       当前视图
	 * @param closeView  是否关闭页面
	 * @param type       类型
	 */
	protected Map<String, Object> updateAttachData(String entityName, IFormView view, boolean closeView, String type) {
		// Builds at most one updated record for the entity, then saves it through the overload
		// below.
		DynamicObjectCollection objectCollection = buildUpdateSingleAttachData(entityName, view, type, null);
		return updateAttachData(entityName, view, objectCollection, closeView);
	}

	/**
	 * Hook for subclasses to change the records before an update is sent; it does nothing here.
	 */
	protected void operateBeforeUpdateAttachData(Map<String, DynamicObjectCollection> attachMap) {
	}

	/***
	 * 编辑保存or修改
	 * @param entityName 主数据
	 * @param view 当前视图
	 * @param dynamicObjects 附加数据
	 * @param closeView 是否关闭页面
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> updateAttachData(String entityName, IFormView view, DynamicObjectCollection dynamicObjects, boolean closeView) {
		// The save is skipped when the model is unchanged and either no attachment change was
		// flagged or the entity is "hrpi_pereduexp". That entity is skipped on an unchanged model
		// even if attachments changed.
		String isAttachChanged = getPageCache().get("isAttachChanged");
		boolean isEmpty = HRStringUtils.isEmpty(isAttachChanged);
		//数据未变更时不做保存
		if (!getModel().getDataChanged() && (isEmpty || entityName.equals("hrpi_pereduexp"))) {
			logger.info(MessageFormat.format("getNoChange====" + "{0}", entityName));
			HashMap<String, Object> retMap = new HashMap<>(16);
			retMap.put("success", Boolean.TRUE);
			// The skipped path still reports success, and closes the view only when closeView is
			// set.
			if (!closeView) {
				return retMap;
			}
			AttacheHandlerService.getInstance().closeView(view, retMap, view.getParentView());
			return retMap;
		}
		// An empty collection leaves the map without the entity, but the save service is still
		// called.
		Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
		if (dynamicObjects != null && dynamicObjects.size() > 0) {
			attachMap.put(entityName, dynamicObjects);
		}
		// Subclasses may change the map in place before the save.
		operateBeforeUpdateAttachData(attachMap);
		// Operation "0" marks an update, matching the opType "0" path in transferIdentToReal.
		return AttacheHandlerService.getInstance().invokeSaveOrUpdate(view, attachMap, closeView, entityName, "0");
	}

	/**
	 * 跨实体批量修改 数据组装
	 **/
	protected Map<String, DynamicObjectCollection> buildUpdateBatchAttachData(Map<String, DynamicObjectCollection> objectCollection, String entityName, String type, String acrossEntity) {
		// The built collection replaces any earlier entry for the entity, even when it is empty.
		DynamicObjectCollection dynamicObjects = buildUpdateSingleAttachData(entityName, this.getView(), type, acrossEntity);
		objectCollection.put(entityName, dynamicObjects);
		return objectCollection;
	}


	/**
	 * 虽然批量修改跟编辑没什么区别，但是业务上会重写不允许批量修改的内容，这样拓展更方便。
	 **/
	protected DynamicObjectCollection buildUpdateSingleAttachData(String entityName, IFormView view, String type, String acrossEntity) {
		// Holds zero or one record; createCurrentDy returns null when no record or owner id is
		// found.
		DynamicObjectCollection objectCollection = new DynamicObjectCollection();
		//先复制主数据原数据 记得赋值实体
		DynamicObject viewCurrDy = createCurrentDy(entityName, view, type, acrossEntity);
		// Null results are skipped, so callers get an empty collection.
		if (viewCurrDy != null) {
			objectCollection.add(viewCurrDy);
		}
		return objectCollection;
	}

	/**
	 * 主附识别，页面的值移动到实体数据中
	 **/
	protected DynamicObject createCurrentDy(String entityName, IFormView view, String type, String acrossEntity) {
		// An empty type loads the record by "pkid"; otherwise the current active record of the
		// owner named by type is loaded.
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
		FormShowParameter formShowParameter = view.getFormShowParameter();
		DynamicObject dbDy;
		// pkid must be numeric here.
		if (HRStringUtils.isEmpty(type)) {
			String pkId = (String) formShowParameter.getCustomParam("pkid");
			dbDy = serviceHelper.loadSingle(Long.parseLong(pkId));
			return toCopyUpdateDy(serviceHelper, dbDy, type, acrossEntity, entityName);
		}
		// A missing or zero owner id gives null, and no update is built.
		Long personid = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(type));
		if (personid == null || personid == 0L) {
			return null;
		}
		// Only the current version with data status "1" is updated.
		QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
		QFilter statusFilter = new QFilter("datastatus", "=", "1");
		dbDy = serviceHelper.loadDynamicObject(new QFilter[]{qFilter, statusFilter, new QFilter(type + ".id", "=", personid)});
		return toCopyUpdateDy(serviceHelper, dbDy, type, acrossEntity, entityName);
	}

	private DynamicObject toCopyUpdateDy(HRBaseServiceHelper serviceHelper, DynamicObject dbDy, String type, String acrossEntity, String entityName) {
		// A missing database record gives null.
		if (dbDy == null) {
			return null;
		}
		// senDy is a fresh object that receives a full copy of the updated record; dbDy is also
		// changed in place.
		DynamicObject senDy = serviceHelper.generateEmptyDynamicObject();
		List<DrawFormFieldDto> drawFormFields = this.getAllFieldList((String) this.getView().getFormShowParameter().getCustomParam("params"));
		List<DrawFormFieldDto> allFields = drawFormFields.stream().filter(field -> "edit".equals(field.getLock())).collect(Collectors.toList());
		Set<String> ignoreDySet = new HashSet<>();
		DynamicObject pageDy = this.getModel().getDataEntity();
		// The ignore set starts with org and org_id plus any cached ignore keys.
		commonIgnoreSet(serviceHelper, ignoreDySet);
		// opType "0" takes the update path of transferIdentToReal.
		transferIdentToReal(pageDy, dbDy,ignoreDySet,serviceHelper,senDy,type,acrossEntity,"0");
		return senDy;
	}

	private void commonIgnoreSet(HRBaseServiceHelper serviceHelper, Set<String> ignoreDySet) {
		// Builds the set of properties that must not be copied from the page onto database
		// records.
		if (serviceHelper.getEntityName().equals("hrpi_empentrel")) {
			ignoreDySet.remove("servicelength");
		}
		// org and org_id are always kept from the database record.
		ignoreDySet.add("org");
		ignoreDySet.add("org" + '_' + "id");
		// diffDialogOrForm is called so diffMap holds current values before the "cacheingore" flag
		// is read.
		diffDialogOrForm();
		String ignoreFlag = (String) diffMap.get("cacheingore");
		String cacheStr = this.getView().getPageCache().get("cacheingore");
		// Cached ignore keys are added only when both the flag and the cache entry exist, the same
		// rule beforeClick uses.
		if (HRStringUtils.isNotEmpty(ignoreFlag)
				&& cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
            Set<String> commonSet = SerializationUtils.fromJsonString(cacheStr, Set.class);
			if (commonSet != null) {
				ignoreDySet.addAll(commonSet);
			}
		}
	}

	/**
	 * Moves page values onto a database record according to mode: cross-entity, single-entity add,
	 * or single-entity update.
	 */
	private void transferIdentToReal(DynamicObject pageDy, DynamicObject dbDy, Set<String> ignoreSet, HRBaseServiceHelper serviceHelper, DynamicObject sendDy, String type,String  acrossEntity,String opType ) {
		// The ismanaged keys are taken out of the ignore set, so they are always copied.
		ignoreSet.remove("hspm_ermanfile-ismanaged");
		ignoreSet.remove("ismanaged");
		// Cross-entity pages key values as "<entity>-<field>", so a record-shaped copy is built
		// first and record ids are not matched.
		if (HRStringUtils.isNotEmpty(acrossEntity)) {
			//如果跨实体必须判断key的唯一性， 不能用id判断
			DynamicObject newPageDy = buildDbDyFromPageDy(pageDy,ignoreSet,serviceHelper);
			// boid is kept from the database record in cross-entity updates.
			ignoreSet.add("boid");
			this.setCopyUpdateDy(dbDy, type, sendDy, ignoreSet, newPageDy);
		}else if (HRStringUtils.isEmpty(acrossEntity)) {
			// opType "1" (add) copies the page onto the new record in place and sets initstatus
			// "2"; sendDy is not used then.
			if ("1".equals(opType)) {
				HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
				if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
					dbDy.set("initstatus", "2");
				}
			}else {
				this.setCopyUpdateDy(dbDy, type, sendDy, ignoreSet, pageDy);
			}
		}
	}

	private DynamicObject buildDbDyFromPageDy(DynamicObject pageDy, Set<String> ignoreSet,HRBaseServiceHelper serviceHelper) {
		// Builds an object shaped like the target entity and fills it from prefixed page keys.
		DynamicObject newPageDy = serviceHelper.generateEmptyDynamicObject();
		String entityName = newPageDy.getDataEntityType().getName();
		DataEntityPropertyCollection newProp = newPageDy.getDataEntityType().getProperties();
		DataEntityPropertyCollection properties = pageDy.getDataEntityType().getProperties();
		for (IDataEntityProperty property : newProp) {
			String pageName = property.getName();
			// For example, in entity "hrpi_pernontsprop" the property "birthday" is read from the
			// page key "hrpi_pernontsprop-birthday".
			String uniqueKey = entityName + "-" + pageName;
			// Properties the page lacks are added to the ignore set, so the database value
			// survives the copy.
			if (!properties.containsKey(uniqueKey)) {
				ignoreSet.add(pageName);
				continue;
			}
			Object pageValue = pageDy.get(uniqueKey);
			newPageDy.set(pageName, pageValue);
		}
		return newPageDy;
	}
	/**
	 *虽然编辑跟批量修改没有区别，但是业务会重写不允许批量修改的数据）
	 */
	protected void setCopyUpdateDy(DynamicObject dbDy, String type, DynamicObject senDy, Set<String> ignoreSet, DynamicObject pageDy) {
		// Page values overwrite the record except for ignored keys; the owner-model values are
		// then set unless type is empty or "erfileid".
		HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
		// Owner ids come from the form's custom parameters.
		if (HRStringUtils.isNotEmpty(type) && !"erfileid".equals(type)) {
			Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
			PersonModelUtil.setPersonModelValue(dbDy, customParams);
		}
		// senDy receives a full copy of the updated record and is what callers send.
		HRDynamicObjectUtils.copy(dbDy, senDy);
		// initstatus "2" is set on both copies when the entity has that property.
		if (senDy.getDataEntityType().getProperties().containsKey("initstatus")) {
			senDy.set("initstatus", "2");
		}
		if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
			dbDy.set("initstatus", "2");
		}
		// For "hrpi_pernontsprop", age is recomputed from birthday as a "yyyy" dateDiff to now, or
		// 0 without a birthday.
		if("hrpi_pernontsprop".equals(senDy.getDataEntityType().getName())){
			Date birthday = (Date) senDy.getDate("birthday");
			BigDecimal age = birthday == null?BigDecimal.ZERO:BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
			senDy.set("age",age);
		}
	}


	/**
	 * 数据组装
	 * 虽然批量修改跟编辑没什么区别，但是业务上会重写不允许批量修改的内容，这样拓展更方便。
	 **/
	protected Map<String, DynamicObjectCollection> buildAddBatchAttachData(Map<String, DynamicObjectCollection> sendMap, String entityName, String acrossEntity) {
		// The new record is built from the whole page model and stored under the entity, replacing
		// any earlier entry.
		DynamicObject dynamicObject = this.getModel().getDataEntity();
		DynamicObjectCollection objectCollection = new DynamicObjectCollection();
		buildAddSingleAttachData(entityName, this.getView(), dynamicObject, objectCollection, acrossEntity);
		sendMap.put(entityName, objectCollection);
		return sendMap;
	}

	/**
	 * 新增数据组装
	 */
	protected Map<String, DynamicObjectCollection> buildAddSingleAttachData(String entityName, IFormView view, DynamicObject pageDy, DynamicObjectCollection dynamicObjects, String acrossEntity) {
		// Builds one new record: owner ids first, then page values, so page values can overwrite
		// owner fields.
		FormShowParameter formShowParameter = view.getFormShowParameter();
		// The owner ids are person, employee, cmpemp and depemp, each possibly null.
		Map<String, Object> perIdMap = this.buildPersonModelId(formShowParameter);
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
		// A fresh empty record of the entity is filled.
		DynamicObject dbDy = serviceHelper.generateEmptyDynamicObject();
		PersonModelUtil.setPersonModelValue(dbDy, perIdMap);
		Set<String> ignoreSet = new HashSet<>(16);
		// opType "1" copies in place; a null type skips the owner-model step inside the copy.
		transferIdentToReal(pageDy, dbDy, ignoreSet, serviceHelper, serviceHelper.generateEmptyDynamicObject(), null, acrossEntity, "1");
		// A new map is returned, holding only this entity and the given collection, which now has
		// the new record appended.
		Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
		dynamicObjects.add(dbDy);
		attachMap.put(entityName, dynamicObjects);
		return attachMap;
	}

	/***
	 * 新增附件保存
	 * @param entityName 主数据
	 * @param view 当前视图
	 * @param closeView 是否关闭
	 * @return
	 */
	protected Map<String, Object> addAttachData(String entityName, IFormView view, DynamicObject pageDy, DynamicObjectCollection dynamicObjects, boolean closeView) {
		// Builds the new record, runs the add hook, and saves with operation "1".
		Map<String, DynamicObjectCollection> attachMap = buildAddSingleAttachData(entityName, view, pageDy, dynamicObjects, null);
		// Subclasses may change the map in place before the add.
		operateBeforeAddAttachData(attachMap);
		return AttacheHandlerService.getInstance().invokeSaveOrUpdate(view, attachMap, closeView, entityName, "1");
	}

	/**
	 * Hook for subclasses to change new records before saving; it does nothing here.
	 */
	protected void operateBeforeAddAttachData(Map<String, DynamicObjectCollection> attachMap) {
	}

	/**
	 * 新增附件保存
	 *
	 * @param entityName 主数据
	 * @param view       当前视图
	 * @param closeView  是否关闭
	 * @return
	 */
	protected Map<String, Object> addAttachData(String entityName, IFormView view, DynamicObject pageDy, boolean closeView) {
		// Convenience overload that starts from an empty collection.
		return addAttachData(entityName, view, pageDy, new DynamicObjectCollection(), closeView);
	}


	/***
	 * 组装主附标识
	 * @param formShowParameter
	 * @return
	 */
	protected Map<String, Object> buildPersonModelId(FormShowParameter formShowParameter) {
		// The four owner ids are read from the custom parameters and may be null.
		Map<String, Object> values = new HashMap<>(16);
		values.put("person", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person")));
		values.put("employee", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("employee")));
		values.put("cmpemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("cmpemp")));
		values.put("depemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp")));
		return values;
	}

	/**
	 * 给附件赋值
	 *
	 * @param formId 表单标识
	 */
	protected void setAttachment(String formId, String attachKey) {
		// Loads attachments into the panel and records them in the caches that saveAttachments
		// later reads.
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		// Snapshot views show only the attachments saved with the snapshot.
		boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(formShowParameter);
		if(fileSnap){
			setAttachmentHis( formId,  attachKey);
			return;
		}
		// Attachments are read for the record in "pkid" under attachKey.
		String pkId = (String) formShowParameter.getCustomParam("pkid");
		// Entries get "visible" flags and rewritten URLs before being sent to the client.
		List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, pkId, attachKey, false);
		AttachmentPanel attachmentEdit = (AttachmentPanel) getView().getControl(attachKey);
		setDownLoadAllBtn(attachments);
		changeAttachmentUrl( attachments);
		// 给附件控件赋值
		IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
		// The list is pushed both as the "attachmentpanel" entry data and, further down, as the
		// control's "v" value.
		clientViewProxy.setEntryProperty("attachmentpanel", "data", attachments);
		// Without the control, the client push above happens but no cache is updated.
		if(attachmentEdit == null){
			return;
		}
		IClientViewProxy proxy = attachmentEdit.getView().getService(IClientViewProxy.class);
		proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachments);
		// "attachmentpanelap_std" receives the loaded list, whatever attachKey was.
		getView().getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(attachments));
		// The temporary map ("TampAttCache" plus page id) is merged, so lists for other keys are
		// kept.
		String cacheJsonString = getPageCache().get("TampAttCache" + getView().getPageId());
		Map<String, Object> attachmentInfo = StringUtils.isNotEmpty(cacheJsonString) ?
				(Map<String, Object>) SerializationUtils.fromJsonString(cacheJsonString, Map.class) :
				new HashMap<>();
		attachmentInfo.put(attachKey, attachments);
		cacheJsonString = SerializationUtils.toJsonString(attachmentInfo);
		getPageCache().put("TampAttCache" + getView().getPageId(),
				cacheJsonString);
	}

	/**
	 * 根据档案快照设置附件
	 * @param formId
	 * @param attachKey
	 */
	protected void setAttachmentHis(String formId, String attachKey) {
		// Fills the panel from the file snapshot instead of the live record.
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		// Snapshot rows are grouped by form id; a form without rows shows nothing.
		Map<String, List<CadreFileSnapDataBo>> formParameterFileSnapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(formShowParameter);
		List<CadreFileSnapDataBo> cadreFileSnapDataBos = formParameterFileSnapData.get(formId);
		// Nothing is loaded when the form has no snapshot rows.
		if(CollectionUtils.isEmpty(cadreFileSnapDataBos)){
			return;
		}
		// Uses the first snapshot row whose entity id equals the numeric "pkid".
		cadreFileSnapDataBos.stream().filter(obj -> obj.getEntityFid() ==
				Long.parseLong((String) formShowParameter.getCustomParam("pkid"))).findAny()
		.ifPresent(cadreFileSnapDataBo ->{
			if (StringUtils.isBlank(cadreFileSnapDataBo.getAttachmentIds())) {
				return;
			}
			// The snapshot stores a comma-separated list of attachment ids.
			String attachmentIds = cadreFileSnapDataBo.getAttachmentIds();
			Set<String> attachmentIdSet = Arrays.stream(attachmentIds.split(",")).collect(Collectors.toSet());
			// Attachments are loaded by the snapshot's entity boid rather than by pkid.
			List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, cadreFileSnapDataBo.getEntityFBoid(), attachKey, false);
			// Only attachments whose "attPkId" is in the snapshot list stay; for example "101,102"
			// keeps ids 101 and 102.
			attachments.removeIf(att -> !attachmentIdSet.contains(String.valueOf(att.get("attPkId"))));
			if (CollectionUtils.isEmpty(attachments)) {
				return;
			}
			AttachmentPanel attachmentEdit = (AttachmentPanel) getView().getControl(attachKey);
			setDownLoadAllBtn(attachments);
			changeAttachmentUrl(attachments);
			// 给附件控件赋值
			IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
			clientViewProxy.setEntryProperty("attachmentpanel", "data", attachments);
			if(attachmentEdit == null){
				return;
			}
			IClientViewProxy proxy = attachmentEdit.getView().getService(IClientViewProxy.class);
			proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachments);
			getView().getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(attachments));
			String cacheJsonString = getPageCache().get("TampAttCache" + getView().getPageId());
			Map<String, Object> attachmentInfo = StringUtils.isNotEmpty(cacheJsonString) ?
					(Map<String, Object>) SerializationUtils.fromJsonString(cacheJsonString, Map.class) :
					new HashMap<>();
			attachmentInfo.put(attachKey, attachments);
			cacheJsonString = SerializationUtils.toJsonString(attachmentInfo);
			getPageCache().put("TampAttCache" + getView().getPageId(),
					cacheJsonString);
		});
	}

	/**
	 * 替换定位地址
	 * @param attachments 附件
	 */
	private void changeAttachmentUrl(List<Map<String, Object>> attachments){
		// An empty list needs no URL change.
		if (CollectionUtils.isEmpty(attachments)) {
			return;
		}
		// The file service and temp cache are fetched once and shared by all entries.
		FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
		TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
		// Each attachment map's URL is reset in place by BusinessUtils.
		for (Map<String, Object> attachment : attachments) {
			BusinessUtils.reSetAttachmentUrl(attachmentFileService, tempFileCache, attachment);
		}
	}

	/**
	 * Sets a four-character "visible" string on each attachment.
	 */
	protected void setDownLoadAllBtn(List<Map<String, Object>> attachments) {
		if (attachments == null || attachments.size() == 0) {
			return;
		}
		// Every entry gets "1111", turning on preview, download, delete and rename in that order.
		for (Map<String, Object> attachmentMap : attachments) {
			String visiablePreview = "1";// 预览
			String visiableDownload = "1";// 下载
			String visiableDelete = "1";// 删除
			String visiableRename = "1";// 重命名
			attachmentMap.put("visible", visiablePreview + visiableDownload + visiableDelete + visiableRename);
		}

	}

	/**
	 * 附件删除默认实现，若有其他需要自行重写，返回类型list<map>
	 *
	 * @param evt
	 */
	protected void defaultRemoveAttachment(UploadEvent evt) {
		// 实现后台删除逻辑
		Object[] attachs = evt.getUrls();
		// Only the first entry of the event is removed.
		Map<String, Object> attachment = (Map<String, Object>) attachs[0];
		Object removeUid = attachment.get("uid");
		// Uids already queued for removal are kept, and saveAttachments removes them all later.
		String removeUidString = getPageCache().get("removeUid");
		Set<String> removeUidSet = new HashSet<>(attachs.length);
		if (!HRStringUtils.isEmpty(removeUidString)) {
			removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
		}
		// The uid is stored as a string.
		removeUidSet.add(removeUid.toString());

		// The callback key names the page-cache list holding this panel's attachments.
		String callbackKey = evt.getCallbackKey();
		String attachJsonString = getPageCache().get(callbackKey);
		getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
		// The list under the callback key must exist, or the stream below fails.
		List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
		// Entries whose "uid" equals the removed uid are dropped.
		List<Map<String, Object>> saveAttachments = attachments.stream().filter(attach -> !attach.get("uid").equals(removeUid))
				.collect(Collectors.toList());
		//更新缓存中的附件
		getPageCache().put(callbackKey, SerializationUtils.toJsonString(saveAttachments));
		// Marks attachments as changed, so updateAttachData does not skip the save.
		getPageCache().put("isAttachChanged", "1");
	}


	/**
	 * 附件上传处理
	 *
	 * @param evt
	 */
	@SuppressWarnings("unchecked")
	protected void defaultUploadAttachment(UploadEvent evt) {
		// Appends newly uploaded entries to the cached list for the panel.
		Object[] attachs = evt.getUrls();
		List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
		String callbackKey = evt.getCallbackKey();
		// An absent list starts empty.
		String attachJsonString = getPageCache().get(callbackKey);
		if (!HRStringUtils.isEmpty(attachJsonString)) {
			attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
		}
		// Effectively final copy for the lambda below.
		List<Map<String, Object>> finalAttachments = attachments;
		Arrays.stream(attachs).map(attObj -> (Map<String, Object>) attObj).forEach(attachment -> {
			finalAttachments.add(attachment);
		});
		// The grown list replaces the cache entry.
		getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
		// Marks attachments as changed for updateAttachData.
		getPageCache().put("isAttachChanged", "1");

	}


	/**
	 * 返回视图的区分信息
	 *
	 * @param key
	 * @return
	 */
	protected Object getDifferentInfo(String key) {
		// Reads a value from diffMap, such as "specialcard" in drawFlex.
		return diffMap.get(key);
	}

	/**
	 * 区分弹窗还是表单
	 *
	 * @return
	 */
	protected Map<String, Object> diffDialogOrForm() {
		// 添加当前是弹窗还是表单，默认true弹窗，false表单
		diffMap.put("isdia", Boolean.TRUE);
		// Each call resets "isdia" to TRUE and "formid" to the entity id. Other keys such as
		// "across_entity" or "cacheingore" remain as others put them.
		diffMap.put("formid", getView().getEntityId());
		// Returns the shared map itself, not a copy.
		return diffMap;
	}

	/**
	 * 跨实体保存或更新
	 */
	public void acrossEntitySaveOrUpdate() {
		// Nothing is saved when the model is unchanged.
		if (!this.getModel().getDataChanged()) {
			return;
		}
		// Builds all records for a page mixing several entities and sends them in one call.
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		List<DrawFormFieldDto> allFieldList = getAllFieldList((String) formShowParameter.getCustomParam("params"));
		// Fields are grouped by their original page, and each group becomes one entity's add or
		// update.
		Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream().collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
		Map<String, DynamicObjectCollection> saveOrUpdateMap = new HashMap<>(16);
		for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
			String entityName = entryMap.getKey();
			// The classification decides which owner key finds the existing record.
			PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
			// Entities with no classification are skipped, except "hspm_ermanfile".
			if (!"hspm_ermanfile".equals(entityName) && classification == null) {
				continue;
			}
			String personModelKey = null;
			// The owner key comes from the classification's main key; a classification without one
			// is skipped.
			if (classification != null && !"hspm_ermanfile".equals(entityName)) {
				// getMainKeyByCode maps the classification code to the owner key, such as the name
				// of a person-model parameter.
				PersonModelClassificationEnum mainKeyEnum = PersonModelClassificationEnum.getMainKeyByCode(classification.getCode());
				if (mainKeyEnum == null) {
					continue;
				}
				personModelKey = mainKeyEnum.getMainKey();
			}
			if (!HRStringUtils.isNotEmpty(personModelKey) && !"hspm_ermanfile".equals(entityName)) {
				continue;
			}
			//查询已有数据
			HRBaseServiceHelper expHelper = new HRBaseServiceHelper(entityName);
			// Existing records are matched on current version and data status "1".
			QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
			QFilter statusFilter = new QFilter("datastatus", "=", "1");
			QFilter[] filters;
			// The file entity is found by "erfileid"; other entities by their owner key.
			if ("hspm_ermanfile".equals(entityName)) {
				Long erFileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
				// A missing id ends the whole method, so entities already collected are not saved
				// either.
				if (erFileId == null || erFileId == 0L) {
					return;
				}
				// pkid is set to the file id because the update path loads the file by "pkid" when
				// its type is null.
				formShowParameter.setCustomParam("pkid", String.valueOf(erFileId));
				filters = new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", erFileId)};
			} else {
				// The owner id is read from the parameter named by the owner key.
				Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(personModelKey));
				if (id == null || id == 0L) {
					return;
				}
				filters = new QFilter[]{qFilter, statusFilter, new QFilter(personModelKey + '.' + "id", "=", id)};
			}
			// Decides between add and update.
			DynamicObject dbDy = expHelper.loadDynamicObject(filters);
			// No existing record means a new record is built from the page.
			if (ObjectUtils.isEmpty(dbDy)) {
				buildAddBatchAttachData(saveOrUpdateMap, entityName, "across_entity");
			} else {
				// The owner key becomes the type, so the update reloads the record by owner id, or
				// by pkid for the file entity.
				buildUpdateBatchAttachData(saveOrUpdateMap, entityName, personModelKey, "across_entity");
				// 已存在则修改，并处理冗余字段
				this.redundanceFieldChange(dbDy,entityName,saveOrUpdateMap);
				// Service-length and personal-property entities also get their dependent time
				// fields recalculated.
				if ("hrpi_perserlen".equals(entityName)) {
					BusinessUtils.changeAdjustTime(dbDy,entityName,saveOrUpdateMap,getView(),false,false,false);
				}else if ("hrpi_pernontsprop".equals(entityName)) {
					BusinessUtils.changeBeginServiceDate(dbDy,entityName, saveOrUpdateMap, getView(),false);
				}
			}
		}
		// 跨实体处理字段值变更
		saveOrUpdateMap = AttacheHandlerService.getInstance().handlerFieldValueChange(this.getView(), saveOrUpdateMap, "across_entity");
		// Operation "2" marks the cross-entity save, without closing the view.
		AttacheHandlerService.getInstance().invokeSaveOrUpdate(getView(), saveOrUpdateMap, false, "across_entity", "2");
	}


	/**
	 * 冗余字段变更
	 * @param dbDy 原数据
	 * @param entityName 实体
	 * @param saveOrUpdateMap 存放数据Map
	 */
	private void redundanceFieldChange(DynamicObject dbDy, String entityName, Map<String, DynamicObjectCollection> saveOrUpdateMap) {
		// Only these two entities carry names or pictures copied to other entities.
		Set<String> redEntitySet = new HashSet<>(16);
		redEntitySet.add("hrpi_pernontsprop");
		redEntitySet.add("hspm_ermanfile");
		if (!redEntitySet.contains(entityName)) {
			return;
		}
		// A picture change is checked only for "hrpi_pernontsprop".
		boolean changePic = false;
		DynamicObject dataEntity = this.getModel().getDataEntity();
		// Compares "headsculpture" on the page with the database value.
		if ("hrpi_pernontsprop".equalsIgnoreCase(entityName)) {
			changePic = fieldIsChange(dbDy,entityName,dataEntity,"headsculpture");
		}
		// A name change updates both the person and the file records; a picture change alone
		// updates only the person.
		boolean changeName = fieldIsChange(dbDy,entityName,dataEntity,"name");
		// Name plus picture sends both fields to the person record.
		if (changeName) {
			List<String> updateList = new ArrayList<>(10);
			if (changePic) {
				updateList.add("headsculpture");
			}
			updateList.add("name");
			this.putNewDyToMap("hrpi_person",entityName,updateList,saveOrUpdateMap);
			this.putNewDyToMap("hspm_ermanfile",entityName, Collections.singletonList("name"),saveOrUpdateMap);
		}else if (changePic) {
			// Only the picture is copied to the person record.
			this.putNewDyToMap("hrpi_person",entityName, Collections.singletonList("headsculpture"),saveOrUpdateMap);
		}
	}

	/**
	 * 冗余处理
	 * @param entityName 目标实体
	 * @param pageEntityName 页面实体
	 * @param updateFields 修改字段List
	 * @param saveOrUpdateMap 存放修改的数据
	 */
	private void putNewDyToMap(String entityName,String pageEntityName,List<String> updateFields, Map<String,DynamicObjectCollection> saveOrUpdateMap) {
		// Copies the given page fields onto every related record of the target entity and replaces
		// that entity's map entry.
		DynamicObject pageDy = this.getModel().getDataEntity();
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Object customParam = formShowParameter.getCustomParam("person");
		// The person id comes from the "person" parameter.
		Long id = HRJSONUtils.getLongValOfCustomParam(customParam);
		HRBaseServiceHelper personHelper = new HRBaseServiceHelper(entityName);
		DynamicObjectCollection objectCollection = new DynamicObjectCollection();
		// For the file entity, every active, current file of the person is updated.
		if ("hspm_ermanfile".equals(entityName)) {
			//文件过滤业务状态， 正常
			Long fileIdParam = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
			// A missing "erfileid" becomes 0, which matches no file.
			long fileId = fileIdParam == null ? 0L : fileIdParam;
			QFilter busFilter = new QFilter("businessstatus", "=", "1");
			// Filter: current version, data status "1", person equals id, and business status "1".
			DynamicObject[] dbDys = personHelper.loadDynamicObjectArray(initFilter("person", id, busFilter));
			if (dbDys != null && dbDys.length > 0) {
				DynamicObject dynamicObject = null;
				// The already-built update for this entity, if any, is reused for the matching
				// file.
				DynamicObjectCollection dynamicObjects = saveOrUpdateMap.get(entityName);
				if (dynamicObjects != null && dynamicObjects.size() > 0 ) {
					dynamicObject = (DynamicObject)dynamicObjects.get(0);
				}
				// Each file gets the new values; the one matching the form's file id reuses the
				// existing update object.
				for (DynamicObject dbFileDy : dbDys) {
					//如果表单传递了文件id
					if (null != dynamicObject && fileId != 0 && dbFileDy.getLong("id") == fileId) {
						// Values are read from "<page entity>-<field>", for example
						// "hrpi_pernontsprop-name".
						for (String updateField : updateFields) {
							dynamicObject.set(updateField,pageDy.get(pageEntityName + "-" + updateField));
						}
						logger.info("putNewDyToMapHandleFile");
						objectCollection.add(dynamicObject);
					}else {
						// Other files get fresh copies with the same fields.
						buildSingleDy( pageEntityName, updateFields, pageDy, objectCollection, dbFileDy,personHelper);
					}
				}
			}
		}else {
			// Other targets are loaded by id equal to the person id.
			DynamicObject dbDy = personHelper.loadDynamicObject(initFilter("id", id, null));
			buildSingleDy(pageEntityName, updateFields, pageDy, objectCollection, dbDy,personHelper);
		}
		// The new collection replaces anything already stored for that entity.
		saveOrUpdateMap.put(entityName, objectCollection);
	}

	private void buildSingleDy(String pageEntityName, List<String> updateFields, DynamicObject pageDy, DynamicObjectCollection objectCollection, DynamicObject dbFileDy,HRBaseServiceHelper personHelper) {
		// A missing record adds nothing.
		if (dbFileDy == null) {
			return;
		}
		// Copies the database record into a new object and overwrites only the given fields.
		DynamicObject mulDbDy = personHelper.generateEmptyDynamicObject();
		HRDynamicObjectUtils.copy(dbFileDy, mulDbDy);
		// Values come from the prefixed page keys.
		for (String updateField : updateFields) {
			mulDbDy.set(updateField,pageDy.get(pageEntityName + '-' + updateField));
		}
		// initstatus "2" is set when the entity has it, as in the other builders.
		if (mulDbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
			mulDbDy.set("initstatus", "2");
		}
		objectCollection.add(mulDbDy);
	}

	private boolean fieldIsChange(DynamicObject dbDy, String entityName,DynamicObject dataEntity,String changeField) {
		// Reports whether a page field differs from the database value, compared as strings.
		boolean change = false;
		DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
		String propertyName = entityName + '-' + changeField;
		// Only counts when the page has the prefixed property.
		if (properties.containsKey(propertyName)) {
			String picField = dataEntity.getString( propertyName);
			String picDbField = dbDy.getString(changeField);
			// An empty page value never counts as a change, so clearing a field does not
			// propagate.
			if (HRStringUtils.isNotEmpty(picField) && ! picField.equals(picDbField)) {
				change = true;
			}
		}
		return change;
	}

	private QFilter[] initFilter(String field,Long id,QFilter busFilter) {
		// Standard filter of current version and data status "1", plus the given field equal to
		// id.
		QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
		QFilter statusFilter = new QFilter("datastatus", "=", "1");
		QFilter idFilter = new QFilter(field, "=", id);
		// An extra filter is ANDed onto the id filter.
		if (busFilter != null) {
			idFilter.and(busFilter);
		}
		return new QFilter[]{qFilter, statusFilter, idFilter};
	}

	/**
	 * 开始、结束日期需早于当前日期，开始日期不能晚于结束日期
	 */
	protected void dateChanged(PropertyChangedArgs propertyChangedArgs) {
		// Warns about invalid start and end dates as they change; the value is kept.
		String fieldKey = propertyChangedArgs.getProperty().getName();
		// Only the first change of the set is checked.
		Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
		// Clearing a date is not checked.
		if (newValue == null) {
			return ;
		}

		// Only the "startdate" and "enddate" fields are checked.
		switch ( fieldKey ) {
			case "startdate":
				// A start date must be before the value returned by getMidnight; otherwise a tip
				// is shown and the end-date check is skipped.
				if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
					// The tip time is recorded so validateStartEndDate stays silent within the
					// next second.
					cacheTipTime();
					getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期", "AbstractFormDrawEdit_12","sdk-hr",new Object[0]));
					break;
				}
				// The end date is read only when the model has that field.
				Date endDate = getDateIfExist("enddate");
				// Equal dates pass; only a start after the end warns, for example a start one day
				// after the end.
				if (endDate != null && !((Date) newValue).before(endDate) && !((Date) newValue).equals(endDate)) {
					cacheTipTime();
					getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13","sdk-hr",new Object[0]));
				}
				break;
			case "enddate":
				// Same rule for the end date against getMidnight.
				if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
					cacheTipTime();
					getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期", "AbstractFormDrawEdit_14","sdk-hr",new Object[0]));
					break;
				}
				// The start date is read only when the model has that field.
				Date startDate = getDateIfExist("startdate");
				// Equal dates pass here too.
				if (startDate != null && !startDate.before((Date) newValue) && !startDate.equals((Date) newValue)) {
					cacheTipTime();
					getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13","sdk-hr",new Object[0]));
				}
				break;
			default :
				// ignore
		}
	}

	/**
	 * 校验开始、结束日期需早于当前日期，开始日期不能晚于结束日期
	 */
	protected boolean validateStartEndDate() {
		// Returns false at the first failed rule, in the order start, end, then range.
		Date startDate = getDateIfExist("startdate");
		Date endDate = getDateIfExist("enddate");
		// A tip shown within the last 1000 ms suppresses messages, but the result is still false;
		// for example a tip 400 ms earlier gives a silent false.
		boolean isTip = checkTipTime();
		// A start date not before getMidnight fails.
		if (startDate != null && !startDate.before(HspmDateUtils.getMidnight()) ) {
			if (isTip) {
				getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期", "AbstractFormDrawEdit_12","sdk-hr",new Object[0]));
			}
			return false;
		}
		if (endDate != null && !endDate.before(HspmDateUtils.getMidnight())) {
			if (isTip) {
				getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期", "AbstractFormDrawEdit_14","sdk-hr",new Object[0]));
			}
			return false;
		}

		// A start after the end fails; equal dates pass.
		if (startDate != null && endDate != null && !startDate.before(endDate) && !startDate.equals(endDate)) {
			if (isTip) {
				getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13","sdk-hr",new Object[0]));
			}

			return false;
		}
		return true;
	}

	protected boolean validDate(Date before,Date after,boolean isTip,String tipString) {

		// Unlike the checks above, equal dates fail here because the first date must be strictly
		// before the second.
		if (before != null && after != null && !before.before(after)) {
			if (isTip) {
				cacheTipTime();
				getView().showTipNotification(tipString);
			}
			return false;
		}
		return true;
	}

	protected boolean isFieldExist(String key) {
		// Checks all fields of the model type, entry fields included.
		return getModel().getDataEntityType().getAllFields().containsKey(key);
	}

	/**
	 * Returns null when the field does not exist.
	 */
	protected Date getDateIfExist(String key) {
		return isFieldExist(key) ? getModel().getDataEntity().getDate(key) : null;
	}

	/**
	 * The int from getInt is boxed, so existing fields give a number and missing ones null.
	 */
	protected Integer getIntegerIfExist(String key) {
		return isFieldExist(key) ? getModel().getDataEntity().getInt(key) : null;
	}

	protected BigDecimal getBigDecimalIfExist(String key) {
		return isFieldExist(key) ? getModel().getDataEntity().getBigDecimal(key) : null;
	}

	protected void cacheTipTime() {
		// Stores the time in milliseconds as a string.
		getPageCache().put("dateTipTime", String.valueOf(System.currentTimeMillis()));
	}

	protected boolean checkTipTime() {
		String dateTipTime = getPageCache().get("dateTipTime");
		// Tips are allowed when none was recorded or more than 1000 ms have passed.
		return HRStringUtils.isEmpty(dateTipTime) || System.currentTimeMillis() - Long.parseLong(dateTipTime) > 1000;
	}

	/**
	 * 基础数据如果是币别字段触发renderproxy更新币别
	 * 相关逻辑，同一个页面，不同位置的基础数据可能存在引用到此币别字段的情况，修改一个触发另一个更新逻辑
	 * 相关的动态属性(声明getEntityType方法的时候，新增的动态属性)无法触发PropertyChanged
	 *
	 * @param evt
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs evt) {
		// After the parent's handling, base-data changes are checked for currency fields.
		super.propertyChanged(evt);
		// 如果有动态属性的情况 无法触发
		IDataEntityProperty property1 = evt.getProperty();
		// Only BasedataProp properties are passed on.
		if (property1 instanceof BasedataProp) {
			currencyChange(evt);
		}
	}

	private void currencyChange(PropertyChangedArgs evt) {
		// Reformats fields that depend on a currency when the currency changes.
		BasedataProp property = (BasedataProp) evt.getProperty();
		// Only currency references ("bd_currency") are handled.
		if ("bd_currency".equals(property.getBaseEntityId())) {
			ChangeData[] changeSet = evt.getChangeSet();
			// The new currency is taken from the last change in the set.
			DynamicObject object = (DynamicObject) changeSet[changeSet.length - 1].getNewValue();
			String name = property.getName();
			// The currency control is rebound for every changed row.
			for (ChangeData changeData : changeSet) {
				BasedataEdit basedataEdit = (BasedataEdit) getView().getControl(name);
				basedataEdit.bindData(new BindingContext(changeData.getDataEntity(), changeData.getRowIndex()));
			}
			// Without parameters or groups, the format update is not sent.
			Map<String, Object> params = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
			if (HRMapUtils.isEmpty(params)) {
				logger.info("AbstractFormDrawEdit#propertyChanged param is null");
				return;
			}
			List<Map<String, Object>> groupList = ParamAnalysisUtil.getGroups(params);
			if (CollectionUtils.isEmpty(groupList)) {
				logger.info("AbstractFormDrawEdit#propertyChanged groupList is null");
				return;
			}
			// Maps each currency field to the field that references it, from the fields whose type
			// is "27".
			Map<String, String> relMap = new HashMap<>(4);
			for (Map<String, Object> groupMap : groupList) {
				List<Map<String, Object>> groups = ParamAnalysisUtil.getFields(groupMap);
				// A group without fields ends the method before any format is sent.
				if (CollectionUtils.isEmpty(groups)) {
					logger.info("AbstractFormDrawEdit#propertyChanged groups is null");
					return;
				}
				for (Map<String, Object> group : groups) {
					// For example, a type-"27" field "amount" with refkey "cur" gives {"cur":
					// "amount"}.
					if ( "27".equals(group.get("type"))) {
						relMap.put((String) group.get("refkey"), (String) group.get("number"));
					}
				}
			}
			IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
			// The currency field's own number format comes from the new currency.
			clientViewProxy.setNumFmtInfo(name, FmtInfoUtils.getCurrencyFmt(object));
			// diffDialogOrForm returns the shared diffMap, which this local variable only names.
			Map<String, Object> diffMap = diffDialogOrForm();
			String acrossEntity = (String) diffMap.get("across_entity");
			// In cross-entity mode the part after the first "-" is looked up.
			String findName = name;
			if (HRStringUtils.isNotEmpty(acrossEntity) && name.contains("-")) {
				findName = name.substring(name.indexOf("-") + 1);
			}
			// The related field is sent as the "updateFmt" action; with no match the argument is
			// null.
			clientViewProxy.addAction("updateFmt", relMap.get(findName));
		}
	}
}
