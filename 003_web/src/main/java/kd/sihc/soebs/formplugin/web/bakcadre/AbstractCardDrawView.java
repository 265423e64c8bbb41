/*
 * Draws a vertical or row list of record cards on an HR form page and handles the edit, delete,
 * add and attachment clicks on them. At bind time, beforeBindData lays out one card per row of
 * dataList, reading field roles from cardViewVo and layout switches and button lists from timeMap.
 * Subclasses are expected to fill these three fields (setChildFieldVo, defineSpecial,
 * queryAndAssDataFromDb) before drawing, because several timeMap values are unboxed to boolean and
 * fail when absent. Control keys built while drawing carry the record id after their last
 * underscore or in dash-separated parts. The click handlers, the permission check and the delete
 * confirmation parse those keys back. Edit and delete take a mutex on the record first, and
 * confirmCallBack releases it when the delete dialog closes.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.business.service.PageRegConfigService;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.enums.BaseRefEnum;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.CardViewVo;
import kd.sdk.hr.hspm.common.vo.ContentApVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sdk.hr.hspm.common.vo.TimeApVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * Form plugin base class that subclasses extend with their own field lists, query and layout
 * settings. Its hook methods (prefix/suffix handlers, controlNameDisplay, customChangeLabelValue,
 * customChangeLabelStyle, dyCreateNewField, isImageAttachment) return neutral defaults here.
 */
@SdkPlugin(name="后备记录卡片父类")
public class AbstractCardDrawView extends AbstractFormPlugin implements AttachConstants {

	private static final Log logger=LogFactory.getLog(AbstractCardDrawEdit.class);

	/**
	 * 代码样例：公用展示卡片组件绘制所需字段
	 * */
	private CardViewVo cardViewVo=new CardViewVo();

	/**
	 * 代码样例：查询数据库数据列表
	 * */
	private List<Map<String,Object>> dataList=new ArrayList<>();

	/**
	 * 代码样例：按钮、标题列表
	 * */
	private Map<String,Object> timeMap=new HashMap<>();

	/**
	 * Runs once before the page binds data: prepares the page config, shows a placeholder when no
	 * group has fields, otherwise draws every card into the content panel and then hides buttons
	 * according to the page's custom parameters.
	 */
	@Override
	public void beforeBindData(EventObject args) {
		/**
		 * 代码样例->(无需改动,子类抽象方法)：准备数据
		 * */
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		// The returned vo carries the tab configuration map whose "groups" list drives the
		// no-field check below.
		PreBindDataVo preBindDataVo=prefixHandlerBeforeBindData(args);
		//代码样例->(需要改动)：是否为第二页面
		String contentApStr=childPlanAp();
		/**
		 *代码样例->(无需改动)：如果是无字段则走该方法退出
		 * */
		FlexPanelAp noDataPanel=noFieldHiddenPlane(preBindDataVo.getDataMap());
		if(noDataPanel!=null){
			logger.info("AbstractCardDrawEdit#noFields");
			this.getView().setVisible(false,"button_add","button_adjust");
			// Return early: the placeholder already replaced the content panel, and drawing cards
			// would overwrite it.
			MultiViewTemplateService.getInstance().setApToView(noDataPanel,"contentap"+contentApStr,this.getView());
			return;
		}
		/**
		 *代码样例->(可换可不换)：子类填入信息
		 * */
		new CardExtCommon().modifyDiffMap(new CardBindDataDTO(this.getModel(),this.getView(),args,getTimeMap()));
		/**
		 *代码样例->(无需改动)：正式绘制卡片
		 * */
		FlexPanelAp contentAp=ApCreateUtils.createFlexAp("contentap"+contentApStr,"contentap"+contentApStr);
		// With outIndex 0 and maxsize 0 the two values are equal, so loadCardAp finishes the
		// layout and pushes the panel to the view in this single call.
		loadCardAp(dataList,contentAp,contentApStr,0,0);
		//代码样例->(无需修改)：子类拓展
		suffixHandlerBeforeBindData(args,dataList);
		/**
		 *代码样例->(无需修改)：通用显示逻辑，为了保证详情页面下 【添加业务数据】 按钮隐藏
		 * */
		String businessstatus=(String)formShowParameter.getCustomParam("businessstatus");
		// A business status of "-1" on the page parameters hides the whole operation panel.
		if(HRStringUtils.equals(businessstatus,"-1")){
			this.getView().setVisible(false, "oppanelap");
		}
		String isOnlyView=(String)formShowParameter.getCustomParam("isOnlyView");
		String params=(String)this.getView().getFormShowParameter().getCustomParam("params");
		// The "params" custom parameter is a JSON object; its targetkey decides whether an
		// only-view page still keeps its add button.
		Map<String,Object> tabList=SerializationUtils.fromJsonString(params,Map.class);
		Object targetkey=tabList.get("targetkey");
		// Pages whose targetkey is one of these three numbers keep the add button and operation
		// panel even when isOnlyView is "true"; createOperationAp applies the same exemption to
		// card buttons.
		Set<String> pageNums=Sets.newHashSet("1062_S","1064_S","1068_S");
		if(HRStringUtils.equals(isOnlyView,"true") && !pageNums.contains(targetkey)){
			this.getView().setVisible(false, "button_add","oppanelap");
		}
	}

	/**
	 * 代码样例：如果空方法直接退出
	 * */
	private FlexPanelAp noFieldHiddenPlane(Map<String,Object> paramMap){
		// Counts groups whose "fields" list is empty. For example, two groups that both have no
		// fields give a count of 2, which equals the group count, so the placeholder is returned.
		int fieldZeroSize=0;
		List<Map<String,Object>> groups=(List)paramMap.get("groups");
		for(Map<String,Object> group:groups){
			List<Map<String,Object>> list=(List)group.get("fields");
			if(CollectionUtils.isEmpty(list)){
				fieldZeroSize++;
			}
		}
		// The emptiness guard matters: with no groups at all the count 0 equals size 0, yet no
		// placeholder should be shown.
		if(!CollectionUtils.isEmpty(groups) && fieldZeroSize==groups.size()){
			return this.createNoDataPanel();
		}
		return null;
	}

	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		this.addClickListeners("button_add");
	}

	@Override
	public void onGetControl(OnGetControlArgs args) {
		super.onGetControl(args);
		String key=args.getKey();
		// This prefix must be tested before the broader "content" check, because card body keys
		// also contain "content" and would otherwise become containers instead of clickable
		// labels.
		if(key.startsWith("contentbigsubtwoap")) {
			Label label=new Label();
			label.setView(this.getView());
			label.setKey(key);
			label.addClickListener(this);
			args.setControl(label);
		}else if(key.contains("content")){
			Container container=new Container();
			container.setKey(key);
			container.setView(this.getView());
			container.addClickListener(this);
			args.setControl(container);
		}else if(key.contains("shamedit_") || key.contains("shamdel_") || key.contains("image") || key.contains("shamview_contract_") || key.contains("attach")){
			Label label=new Label();
			label.setKey(key);
			if(key.contains("shamedit_")){
				label.setOperationKey("do_edit");
			}else if(key.contains("shamdel_")){
				label.setOperationKey("do_del");
			}else if(key.contains("shamview_contract_")){
				label.setOperationKey("do_viewcontract");
			}
			label.setView(this.getView());
			label.addClickListener(this);
			args.setControl(label);
		}
	}

	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
		// Both label and button clicks go through the same key-based permission check before click
		// runs.
		if(evt.getSource() instanceof Label){
			this.checkPerm(evt,((Label)evt.getSource()).getKey());
		}else if(evt.getSource() instanceof Button){
			this.checkPerm(evt,((Button)evt.getSource()).getKey());
		}
	}

	/**
	 * 代码样例：权限检查
	 * */
	private void checkPerm(BeforeClickEvent evt,String operateKey){
		/**
		 * 代码样例->(无需修改)：判断是否是文件上传
		 * */
		if(operateKey.contains("attach")){
			// Attachment labels first need the attachment permission item; without it the click is
			// cancelled and no further checks run.
			if (!CommonUtil.hasPerm(this.getView().getEntityId(), "47150e89000000ac")) {
				evt.setCancel(true);
				this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
				return;
			}
			// Attachment keys have the form "type-page-id-panelName-formidattachN_M", for example
			// "0-hrpi_percre-1024-attachmentpanelap_std-hspm_percre_dvattach0_0", which splits
			// into 5 parts; part 3 is the name passed to the field permission check.
			String[] paramArr=operateKey.split("-");
			if(paramArr.length>4){
				//代码样例->(无需修改)：当前用户表是否拥有以下字段权限
				if(!FieldPermHelper.hasViewFieldPerm(this.getView().getEntityId(),paramArr[3])){
					FieldPermHelper.showMessage(this.getView());
					evt.setCancel(true);
				}
			}
		}
		/**
		 * 代码样例->(无需改动,子类改动实体)：权限判断
		 * */
		boolean validatePerm=false;
		// Each operation key substring selects its own permission item id; keys matching none of
		// them skip the item check.
		String PermItemId=null;
		if(operateKey.contains("shamedit_")){
			validatePerm=true;
			PermItemId="4715a0df000000ac";
		}else if(operateKey.contains("shamdel_")){
			validatePerm=true;
			PermItemId="4715e1f1000000ac";
		}else if(operateKey.contains("button_add")){
			validatePerm=true;
			PermItemId="47156aff000000ac";
		}else if(operateKey.contains("button_adjust")){
			validatePerm=true;
			PermItemId="2JJAYR7AWAX=";
		}else if(operateKey.contains("shamview_contract_")){
			validatePerm=true;
			PermItemId="2PAWSCYV2YAE";
		}
		if(validatePerm){
			// Delegates the check and, when it fails, the error message and event cancel to
			// CommonUtil.
			CommonUtil.permShowClickError(this.getView(),PermItemId,evt,"1");
		}
		/**
		 * 代码样例->(无需改动,子类改动实体)：选择权限
		 * */
		if(operateKey.contains("shamdel_")){
			// The record id is the last underscore segment, e.g. "hspm_pereduexp_dv_shamdel_1024"
			// gives 1024; the service checks it against the id set cached under "cardpkidset" and
			// a true answer cancels the delete.
			String pkIdStr=operateKey.split("_")[operateKey.split("_").length-1];
			long id=Long.parseLong(pkIdStr);
			boolean permData=AttacheHandlerService.getInstance().checkPkId(this.getView(),id,"cardpkidset");
			if(permData){
				evt.setCancel(true);
			}
		}
	}

	@Override
	public void click(EventObject evt) {
		// Reads key and operation key from whichever control was clicked; other sources are
		// ignored.
		String key;
		String operationKey;
		if(evt.getSource() instanceof Label){
			Label label=(Label)evt.getSource();
			key=label.getKey();
			operationKey=label.getOperationKey();
			this.handleClickEvent(key,operationKey);
		}else if(evt.getSource() instanceof Button){
			Button button=(Button)evt.getSource();
			key=button.getKey();
			operationKey=button.getOperationKey();
			this.handleClickEvent(key,operationKey);
		}
	}

	private void handleClickEvent(String key,String operationKey){
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		/**
		 * 代码样例-》(无需改动)：组件锁释放
		 * */
		String pkId;
		StringBuilder errMsg=new StringBuilder();
		// Edit and delete both lock the record under the same "do_edit" name, so they exclude each
		// other on one record; the delete path releases the lock at the end of confirmCallBack.
		if("do_edit".equals(operationKey) || "do_del".equals(operationKey)){
			// The id after the last underscore is the lock key, e.g. "..._shamedit_1024" locks
			// "1024".
			int index=key.lastIndexOf('_');
			pkId=key.substring(index+1);
			boolean isSuccess=MutexHelper.require(this.getView(),formShowParameter.getFormId(),pkId,"do_edit",true,errMsg);
			// When another session holds the lock, its message is shown and no form or dialog
			// opens.
			if(!isSuccess){
				this.getView().showErrorNotification(errMsg.toString());
				return;
			}
		}
		/**
		 * 代码样例-》(无需改动)：编辑和删除
		 * */
		if(key.contains("shamedit_")){
			handlerEdit(formShowParameter,key);
		}else if(key.contains("shamdel_")){
			handlerDel(key);
		}else if(key.contains("button_add") || key.equals("button_adjust")){
			this.showModuleAddFrom(formShowParameter,key);
		} else if(key.contains("attach")){
			this.showAttachmentForm(key);
		} else if(key.startsWith("contentbigsubtwoap")){
			// A click on a card body goes through the edit path, which turns it into a read-only
			// view only when viewshowdialog is "1".
			handlerEdit(formShowParameter,key);
		}
	}

	/**
	 * 代码样例(无需改动,有些子类做修改)：准备数据
	 * */
	protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args){
		// The form view is taken from the event source, so this must be called with the bind
		// event.
		FormView view=(FormView)args.getSource();
		FormShowParameter formShowParameter=view.getFormShowParameter();
		/**
		 * 代码样例-》(无需修改)：非俩层字典配置表直接去tab配置
		 * */
		Map<String,Object> paramMap=AttacheHandlerService.getInstance().getPageCustomParam(formShowParameter,this.getView().getEntityId());
		/**
		 * 代码样例-》(无需修改)：判断预览
		 * */
		String preView= (String)formShowParameter.getCustomParam("preview");
		// In preview mode the add button is hidden; loadCardAp and createOperationAp hide the
		// other operations.
		if(HRStringUtils.isNotEmpty(preView)){
			this.getView().setVisible(Boolean.FALSE, "button_add");
		}
		// Field rules may change the config map in place before it is wrapped.
		FieldPermHelper.adjustConfigParamByFieldRules(paramMap,null);
		return new PreBindDataVo(paramMap,view,formShowParameter);
	}

	/**
	 * 代码样例(可改可不改)
	 * */
	protected void childPointModify(CardBindDataDTO cardBindDataDTO){
		new CardExtCommon().prefixHandleModify(cardBindDataDTO);
	}

	/**
	 * 代码样例(无需修改)
	 * */
	protected void suffixHandlerBeforeBindData(EventObject args,List<Map<String,Object>> dataList){
		// Caches the ids of all drawn rows as JSON under "cardpkidset", read back by the delete
		// permission check; with no rows nothing is cached.
		try{
			Set<Long> pkIds=dataList.stream().map(map->(Long)map.get("id")).collect(Collectors.toSet());
			if(pkIds.size()>0){
				this.getView().getPageCache().put("cardpkidset", SerializationUtils.toJsonString(pkIds));
			}

		}catch (Exception esc){
			// A failure here, such as an id that is not a Long, is only logged so the drawn page
			// stays usable.
			logger.error("suffixHandlerBeforeBindData",esc);
		}
	}

	/**
	 * 代码样例（无需改动）：编辑
	 * */
	protected void handlerEdit(FormShowParameter formShowParameter,String labelName){
		// Edit always starts in EDIT status; showModuleFrom may switch it to VIEW for card body
		// clicks.
		OperationStatus status=OperationStatus.EDIT;
		this.showModuleFrom(formShowParameter, labelName, status);
	}

	/**
	 * 代码样例（无需改动）：删除
	 * */
	protected void handlerDel(String labelName){
		/**
		 * 删除弹框
		 * */
		this.getView().showConfirm(ResManager.loadKDString("删除选中的1条记录后将无法恢复,确定要删除该记录吗？","AbstractCardDrawEdit_0","sdk-hr",new Object[0]),MessageBoxOptions.OKCancel,new ConfirmCallBackListener(labelName,this));
	}

	/**
	 * 代码样例（无需改动）：展示form
	 * */
	private void showModuleFrom(FormShowParameter oldForm, String labelName,OperationStatus status) {
		// Calls defineSpecial with a fresh vo and reads viewshowdialog from the returned map; the
		// base defineSpecial writes into the shared timeMap as it does so.
		Map<String,Object> defineMap=defineSpecial(new DefineSpecialVo());
		String viewshowdialog=(String)defineMap.get("viewshowdialog");
		// When no form type is returned nothing is shown.
		FormShowParameter form = MultiViewTemplateService.getInstance().showFormType("3");
		if(form==null){
			return;
		}
		// Card body clicks open only when viewshowdialog is "1", and then always read-only.
		if(labelName.startsWith("contentbigsubtwoap")){
			if(!"1".equals(viewshowdialog)){
				return;
			}
			form.setCustomParam("viewshowdialog","viewshowdialog");
			status=OperationStatus.VIEW;
		}
		// The record id is the last underscore segment, e.g. "contentbigsubtwoaphspm_x_dv0_1024"
		// gives "1024".
		String pkIdStr=labelName.split("_")[labelName.split("_").length-1];
		// The target form id comes from the page's "dialogpagenumber" setting, not from the
		// clicked key.
		String formId=AttacheHandlerService.getInstance().getRealFormId(this.getView(),"dialogpagenumber",true);
		logger.info(MessageFormat.format("inputEditPkId===={0}===={1}" ,formId, labelName));
		MultiViewTemplateService.getInstance().commonForm(form,formId,null, ShowType.Modal);
		form.setCloseCallBack(new CloseCallBack(this, labelName));
		form.setCustomParam("pkid",pkIdStr);
		/**
		 * 快照页面参数传递
		 */
		SoeBsMultiViewSnapHelper.setFileSnapParam(oldForm, form);
		// For this entity the segment just before the id is also passed as the report type.
		if("hspm_empsuprel_dv".equals(this.getView().getEntityId())) {
			String reportType=labelName.split("_")[labelName.split("_").length-2];
			form.setCustomParam("reporttype", reportType);
		}
		form.setCustomParam("params",oldForm.getCustomParam("params"));
		form.setCustomParam("erfileid",oldForm.getCustomParam("erfileid"));
		// Opened forms receive "cus_view" when read-only and "cus_status"="cus_edit" otherwise.
		if(OperationStatus.VIEW.equals(status)) {
			form.setCustomParam("cus_view","cus_view");
		}else {
			form.setCustomParam("cus_status","cus_edit");
		}
		form.setStatus(status);
		PageRegConfigService.getInstance().setCommonCustomParam(form, this.getView());
		/**
		 * 代码样例-》(无需改动)：调整查看权限
		 * */
		if(OperationStatus.VIEW.equals(status)){
			try{
				this.getView().showForm(form);
			}catch (Exception ex){
				logger.error("notHavePage");
			}
		}else{
			this.getView().showForm(form);
		}
	}

	/**
	 * 代码样例（无需改动）：展示form
	 * */
	private void showModuleAddFrom(FormShowParameter oldForm, String labelName) {
		// Mirrors showModuleFrom but always opens in ADDNEW status with no record id.
		FormShowParameter form = MultiViewTemplateService.getInstance().showFormType("3");
		if(form==null){
			return;
		}
		String formId=AttacheHandlerService.getInstance().getRealFormId(this.getView(),"dialogpagenumber",true);
		logger.info(MessageFormat.format("inputEditPkId===={0}===={1}" ,formId, labelName));
		MultiViewTemplateService.getInstance().commonForm(form,formId,null,ShowType.Modal);
		form.setCloseCallBack(new CloseCallBack(this, labelName));
		form.setCustomParam("params",oldForm.getCustomParam("params"));
		form.setCustomParam("erfileid",oldForm.getCustomParam("erfileid"));
		form.setCustomParam("cus_status","cus_addnew");
		form.setStatus(OperationStatus.ADDNEW);
		// Only the adjust button passes its key as "opKey", which lets the opened form tell adjust
		// from plain add.
		if("button_adjust".equals(labelName)){
			form.setCustomParam("opKey",labelName);
		}
		PageRegConfigService.getInstance().setCommonCustomParam(form, this.getView());
		/**
		 * 代码样例（无需改动）：走自定义的newform
		 * */
		this.getView().showForm(form);
	}

	/**
	 * 代码样例（无需改动）：展示附件form
	 * */
	private void showAttachmentForm(String labelName) {
		// Opens the attachment viewer by splitting the clicked key on dashes: part 0 is the type,
		// 1 the page form id, 2 the record id, 3 the attachment panel name.
		FormShowParameter form = new FormShowParameter();
		form.setFormId("hspm_attachment_dyview");
		form.setStatus(OperationStatus.VIEW);
		form.getOpenStyle().setShowType(ShowType.Modal);
		String[] paramArr=labelName.split("-");
		form.setCustomParam("type",paramArr[0]);
		form.setCustomParam("formid",paramArr[1]);
		form.setCustomParam("pkid",paramArr[2]);
		form.setCustomParam("attach",paramArr[3]);
		IPageCache pageCache=this.getView().getPageCache();
		// Passes the face image url that hideImageUrl cached for this record id.
		form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
		//复制附件样式和反面图片+证件类型
		String typeStr=paramArr[0];
		String[] relType=typeStr.split("_");
		// Image attachment keys start with "1_side", e.g. "1_faceimage"; the credential type
		// cached by setCardName under "faceimage1024faceimage" for record 1024 is passed as
		// typenumber. Keys starting with "0" have no second part and skip this.
		if("1".equals(relType[0])){
			form.setCustomParam("typenumber" ,pageCache.get(relType[1]+paramArr[2]+relType[1]));
		}
		form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
		form.setCustomParam("imagetypeback" + paramArr[2], pageCache.get("imagetypeback" + paramArr[2]));
		// Marks the opened form as already permitted; the attachment permission was checked in
		// checkPerm.
		form.setHasRight(true);
		this.getView().showForm(form);
	}

	/**
	 * Lays out all rows into contentAp. Callers can call it several times with rising outIndex,
	 * and the panel reaches the view only when outIndex equals maxsize; an empty row list instead
	 * puts the placeholder straight into the view.
	 */
	protected void loadCardAp(List<Map<String,Object>> dataList,FlexPanelAp contentAp,String contentApStr,
							  int outIndex,int maxsize){
		/**
		 * 预览时不显示按钮
		 * */
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		String preView=(String)formShowParameter.getCustomParam("preview");
		if(HRStringUtils.isNotEmpty(preView)){
			this.getView().setVisible(Boolean.FALSE, "oppanelap");
		}
		/**
		 * 构件
		 * */
		AttacheHandlerService.containFlex(this.getView(),"contentap"+contentApStr);
		// With no rows, the placeholder is wrapped in a fresh panel with the same content key so
		// the view keeps the expected structure.
		if(dataList==null || dataList.size()==0){
			FlexPanelAp noDataPanel=this.createNoDataPanel();
			FlexPanelAp tempContentAp=ApCreateUtils.createFlexAp("contentap"+contentApStr,"contentap"+contentApStr);
			//为了保持结构，只能创建临时ap
			tempContentAp.getItems().add(noDataPanel);
			MultiViewTemplateService.getInstance().setApToView(tempContentAp,"contentap"+contentApStr,this.getView());
			return;
		}
		String top=null;
		// The top margin is only set when margintop is defined; these three content keys then
		// override it with 4px.
		String marginTop=(String)getDefineSpecial("margintop");
		if(HRStringUtils.isNotEmpty(marginTop)){
			top=marginTop;
			//代码样例->(无需修改)：调整3个vo的margintop
			if("empposorgrel".equals(contentApStr) || "managingscope".equals(contentApStr) || "empentrel".equals(contentApStr)){
				top="4px";
			}
		}
		// The main page gets no left margin, other pages 12px.
		boolean main=AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter());
		String left="12px";
		if(main){
			left=null;
		}
		AttacheHandlerService.getInstance().setMargin(contentAp,top,null,left,"10px");
		contentAp.setGrow(0);
		contentAp.setAlignItems("stretch");
		int dataSize=dataList.size();
		// Each row adds up to two children in order: its timeline head, then its card.
		for(int index=0;index<dataList.size();index++){
			Map<String,Object> dataMap=dataList.get(index);
			//代码样例->(无需修改)：左侧时间轴
			this.drawTimeHeadFlex(new TimeApVo(dataMap,contentAp,index, outIndex));
			//代码样例->(无需修改)：核心卡片
			this.drawMainFlex(new ContentApVo(dataMap,contentAp,index,dataSize, outIndex));
		}
		// A non-empty "card" setting lays cards side by side, otherwise they stack in one
		// non-wrapping column.
		if(HRStringUtils.isNotEmpty((String)getDefineSpecial("card"))){
			contentAp.setDirection("row");
		}else {
			contentAp.setDirection("column");
			contentAp.setWrap(false);
		}
		//代码样例：调整逻辑--排版
		if(outIndex!=maxsize){
			return;
		}
		// Rows may all end up empty; then the placeholder is shown instead of an empty panel.
		if(contentAp.getItems().size()==0){
			FlexPanelAp noDataPanel=this.createNoDataPanel();
			MultiViewTemplateService.getInstance().setApToView(noDataPanel,"contentap"+contentApStr,this.getView());
		}else {
			MultiViewTemplateService.getInstance().setApToView(contentAp,"contentap"+contentApStr,this.getView());
		}
	}

	/**
	 * 代码样例：调整pagenumber,使之能够映射配置属性
	 * */
	protected String childPlanAp(){
		// Derives the content key suffix from the mapped form id: "hrpi_pereduexp" gives
		// "pereduexp", and the certificate form is mapped to the same suffix so both use one panel
		// key.
		Map<String,Object> tabList=ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
		String formId=ParamAnalysisUtil.getMappingFormId(tabList);
		if(HRStringUtils.isNotEmpty(formId)){
			if("hrpi_pereduexpcert".equals(formId)){
				formId="hrpi_pereduexp";
			}
			int lastIndex=formId.lastIndexOf('_');
			return formId.substring(lastIndex+1);
		}
		return null;
	}

	/**
	 * 代码样例：获取-mainSubAp
	 * */
	private FlexPanelAp getMainSubAp(String forId,int index,FlexPanelAp mainAp,Map<String,Object> dataMap){
		// "resetap" is unboxed, so timeMap must hold it; when true the sub panel becomes a rounded
		// stretched column.
		boolean reSetAp=(boolean)getDefineSpecial("resetap");
		FlexPanelAp commonAp=this.createCommonAp("contentsuboneap"+forId+index,"contentsuboneap"+forId+index,mainAp,"all",index,dataMap);
		if(reSetAp){
			commonAp.setDirection("column");
			commonAp.setAlignItems("stretch");
			commonAp.setRadius("2px");
			return commonAp;
		}
		return commonAp;
	}

	/**
	 * 代码样例：获取-mainAp
	 * */
	private FlexPanelAp getMainAp(String forId,int index,Long pkStr){
		// The key ends in "_" plus the record id so click handlers can parse it; its prefix makes
		// onGetControl bind it as a clickable label.
		boolean reSetAp=(boolean)getDefineSpecial("resetap");
		String key="contentbigsubtwoap"+forId+index+"_"+pkStr;
		FlexPanelAp mainAp= ApCreateUtils.createOriginalFlexAp(key,key);
		// With resetap the card keeps a fixed size taken from cardwidth and cardheight.
		if(reSetAp){
			mainAp.setGrow(0);
			mainAp.setShrink(0);
			mainAp.setWidth(new LocaleString((String)getDefineSpecial("cardwidth")));
			mainAp.setHeight(new LocaleString((String)getDefineSpecial("cardheight")));
			return mainAp;
		}
		return mainAp;
	}

	/**
	 * 代码样例：绘制mainAp
	 * 数据ap
	 * */
	protected void drawMainFlex(ContentApVo contentApVo){
		FlexPanelAp contentAp=contentApVo.getContentAp();
		contentAp.setGrow(1);
		contentAp.setShrink(0);
		Map<String,Object> dataMap=contentApVo.getDataMap();
		int index=contentApVo.getIndex();
		// forId is the entity id that defineSpecial stored under "formid", which keeps control
		// keys unique per page.
		String forId=(String)timeMap.get("formid");
		Long pkStr=(Long)dataMap.get("id");
		/**
		 * 代码样例：组件拼装
		 * */
		FlexPanelAp mainAp=this.getMainAp(forId,index,pkStr);
		mainAp.setClickable(true);
		mainAp.setGrow(0);
		// The returned style belongs to the outer card panel; setLeftTimeAxis adds the timeline
		// border and margins to it.
		Style mainStyle=AttacheHandlerService.getInstance().setPadding(mainAp,null,"16px",null,null);
		mainAp.setDirection("row");
		//mainSubAp
		FlexPanelAp mainSubAp=this.getMainSubAp(forId,index,mainAp,dataMap);
		//调整左侧线
		this.setLeftTimeAxis(mainSubAp,mainStyle,index,contentApVo);
		//头部内容 topAp
		FlexPanelAp topAp=this.createCommonAp("contentsubtopap"+forId+index,"contentsubtopap"+forId+index,mainSubAp,"top",index,dataMap);
		topAp.setWidth(new LocaleString("100%"));
		topAp.setHeight(new LocaleString("28px"));
		topAp.setGrow(0);
		topAp.setWrap(false);
		//topLeftMainAp topLeftAp
		FlexPanelAp leftAp=this.createCommonAp("contentthreetopleftap"+forId+index,"contentthreetopleftap"+forId+index,topAp,"head",index,dataMap);
		leftAp.setGrow(0);
		leftAp.setWrap(false);
		AttacheHandlerService.getInstance().setMargin(leftAp,"4px",null,null,"4px");
		//top-right
		FlexPanelAp rightAp=this.createCommonAp("contentthreetoprightap"+forId+index,"contentthreetoprightap"+forId+index,topAp,"text",index,dataMap);
		rightAp.setOverflow("visible");
		//默认情况
		Boolean timeFlex=(boolean)getDefineSpecial("timeflex");
		Boolean timeOutBut=(boolean)getDefineSpecial("timeOutBut");
		if(!timeFlex){
			// With no text labels on the right, the head labels take 90% of the row.
			if(rightAp.getItems().size()==0){
				leftAp.setWidth(new LocaleString("90%"));
			}
			addOperationAp(dataMap,index,forId,topAp);
			if(topAp.getItems().size()>0){
				topAp.setDirection("row");
				mainSubAp.getItems().add(topAp);
				mainSubAp.setAlignItems("stretch");
			}
		}else if(timeFlex && !timeOutBut){
			addOperationAp(dataMap,index,forId,topAp);
			if(topAp.getItems().size()>0){
				topAp.setDirection("row");
				mainSubAp.getItems().add(topAp);
				mainSubAp.setAlignItems("stretch");
			}
		}else if(leftAp.getItems().size()>0 || rightAp.getItems().size()>0){
			mainSubAp.getItems().add(topAp);
		}
		//中间内容 topCenterAp
		this.createCommonAp("contentsubcenterap"+forId+index,"contentsubcenterap"+forId+index,mainSubAp,"content",index,dataMap);
		//底部内容 topBotAp
		List<Map<String,Object>> attachFields=cardViewVo.getAttachFields();
		// The attachment bar is drawn when the "attach" switch is on or attachment fields are
		// configured.
		if((boolean)getDefineSpecial("attach") || (attachFields!=null && attachFields.size()>0)){
			this.createAttachAp(mainSubAp,dataMap,index);
		}
		if(mainAp.getItems().size()!=0){
			contentAp.getItems().add(mainAp);
		}
	}

	/**
	 * The "operation" type falls into createCommonAp's default branch and has no children yet, so
	 * it is never attached there; it is added to the header here only after createOperationAp
	 * filled it.
	 */
	private void addOperationAp(Map<String,Object> dataMap,int index, String forId,FlexPanelAp topAp){
		List<String> butCount=getButList();
		if(butCount!=null && butCount.size()>0){
			FlexPanelAp opAp=this.createCommonAp("contenttthreeoperationap"+forId+index,"contenttthreeoperationap"+forId+index,topAp,"operation",index,dataMap);
			opAp.setGrow(1);
			opAp.setWrap(false);
			opAp.setWidth(new LocaleString("110px"));
			AttacheHandlerService.getInstance().setMargin(opAp,null,null,null,"11px");
			this.createOperationAp(opAp,(String)getDefineSpecial("formid"),butCount,dataMap);
			if(opAp.getItems().size()>0){
				topAp.getItems().add(opAp);
			}
		}
	}

	/**
	 * Picks which stored button list applies: timeline pages use "timebut", or "timeinbut" when a
	 * view-contract button is set; other pages use "headbut". Returns null when the list was never
	 * stored.
	 */
	private List<String> getButList() {
		String viewContract=(String)getDefineSpecial("viewmapcontract");
		Boolean timeFlex=(boolean)getDefineSpecial("timeflex");
		List<String> butCount=null;
		if(timeFlex){
			if(HRStringUtils.isEmpty(viewContract)){
				butCount=(List)getDefineSpecial("timebut");
			}else{
				butCount=(List)getDefineSpecial("timeinbut");
			}
		} else{
			butCount=(List)getDefineSpecial("headbut");
		}
		return butCount;
	}

	/**
	 * 代码样例：绘制CommonAp
	 * */
	private FlexPanelAp createCommonAp(String key,String name,FlexPanelAp parentAp,String type,int index,Map<String,Object> dataMap){
		// Creates a sub panel and fills it with labels for its role. "all" panels are always
		// attached to the parent; other roles only when they received at least one child, e.g. a
		// content panel whose fields were all skipped is left out.
		FlexPanelAp mainSubAp= ApCreateUtils.createOriginalFlexAp(key,name);
		switch (type){
			case "all":
				//mainSubAp
				mainSubAp.setDirection("column");
				mainSubAp.setBackColor("#F5F5F5");
				break;
			case "top":
				//topAp
				AttacheHandlerService.getInstance().setMargin(mainSubAp,null,"8px",null,null);
				break;
			case "head":
				//topLeftMainAp
				this.setFieldView(cardViewVo.getHeadFields(),mainSubAp,dataMap,"head",index);
				break;
			case "text":
				//rightAp
				this.setFieldView(cardViewVo.getTextFields(),mainSubAp,dataMap,"text",index);
				break;
			case "content":
				mainSubAp.setWidth(new LocaleString("98%"));
				this.setFieldView(cardViewVo.getContentFields(),mainSubAp,dataMap,"content",index);
				break;
			default:break;
		}
		if("all".equals(type)){
			parentAp.getItems().add(mainSubAp);
		}else if(mainSubAp.getItems().size()>0){
			parentAp.getItems().add(mainSubAp);
		}
		return mainSubAp;
	}

	/**
	 * 代码样例：绘制左侧线
	 * */
	protected void setLeftTimeAxis(FlexPanelAp mainSubAp,Style style,int index,ContentApVo contentApVo){
		// Styles the card's left side. Without a timeline it gives either a bordered white card
		// with a round avatar ("specialcard") or plain padding. With a timeline it draws the
		// vertical line on the outer panel.
		int dataSize=contentApVo.getDataSize();
		/**
		 * 代码样例:调整左侧圆圈
		 * */
		Boolean timeFlag=(boolean)getDefineSpecial("timeflex");
		String pad="10px";
		// "specialcard" also raises the padding from 10px to 16px.
		if(HRStringUtils.isNotEmpty((String)getDefineSpecial("specialcard"))){
			pad="16px";
		}
		if(!timeFlag){
			if(HRStringUtils.isNotEmpty((String)getDefineSpecial("specialcard"))){
				Style style1=AttacheHandlerService.getInstance().setBorder(mainSubAp,"#D9D9D9 solid 1px","#D9D9D9 solid 1px","#D9D9D9 solid 1px","#D9D9D9 solid 1px");
				this.setCommonStyle(mainSubAp,style1,pad);
				mainSubAp.setBackColor("#ffffff");
				mainSubAp.setRadius("4px");
				FlexPanelAp originalFlexAp=ApCreateUtils.createOriginalFlexAp("headap","headap");
				AttacheHandlerService.getInstance().setMargin(originalFlexAp,null,"12px",null,null);
				Map<String,Object> dataMap= contentApVo.getDataMap();
				// The avatar image key is read from the row's "superior.headsculpture" value.
				String pic=(String)dataMap.get("superior.headsculpture");
				ImageAp attachImageAp = new ImageAp();
				attachImageAp.setKey("image" + index);
				attachImageAp.setWidth(new LocaleString("40px"));
				attachImageAp.setHeight(new LocaleString("40px"));
				attachImageAp.setRadius("50%");
				attachImageAp.setImageKey(pic);
				originalFlexAp.getItems().add(attachImageAp);
				mainSubAp.getItems().add(originalFlexAp);
			}else {
				Style style1=new Style();
				this.setCommonStyle(mainSubAp,style1,pad);
			}
			return;
		}
		Boolean drawLine=Boolean.TRUE;
		// The line is left off the last row so the timeline ends at the last card, except when
		// there is one row. For 3 rows, indices 0 and 1 get a line and 2 does not; for 1 row,
		// index 0 still gets one.
		if(index==dataList.size()-1){
			drawLine=Boolean.FALSE;
		}
		Margin margin=new Margin();
		margin.setRight("6px");
		margin.setLeft("6px");
		Style style1;
		if(drawLine || dataSize==1){
			Border border =new Border();
			border.setLeft("#E5E5E5 solid 1px");
			style.setBorder(border);
		}
		style.setMargin(margin);
		style1=new Style();
		Padding padding=new Padding();
		padding.setLeft(pad);
		padding.setTop(pad);
		Margin margin1=new Margin();
		margin1.setLeft("14px");
		style1.setPadding(padding);
		style1.setMargin(margin1);
		// The sub panel gets a new style, so any style it had before is replaced.
		mainSubAp.setStyle(style1);
	}

	/**
	 * Sets the shared padding (px on left and top) and fixed 6px/10px side margins, then assigns
	 * the style to the panel.
	 */
	private void setCommonStyle(FlexPanelAp mainSubAp,Style style1,String px){
		Padding padding=new Padding();
		padding.setLeft(px);
		padding.setTop(px);
		Margin margin=new Margin();
		margin.setLeft("6px");
		margin.setRight("10px");
		style1.setMargin(margin);
		style1.setPadding(padding);
		mainSubAp.setStyle(style1);
	}

	//处理字段展示
	private void setFieldView(List<Map<String,Object>> headField,FlexPanelAp topLeftMainAp,Map<String,Object> dataMap,String apType,int idx){
		// Adds one label per field of a role. beforeCreateLabel fills the label text and returns
		// true when the field must be skipped.
		if(headField==null || headField.size()==0){
			return;
		}
		String ope="";
		boolean preCreate=false;
		for(int index=0;index<headField.size();index++){
			Map<String,Object> filedMap=headField.get(index);
			ope=(String)filedMap.get("formid");
			String number=(String)filedMap.get("number");
			Map<String,String> valueMap=new HashMap<>(16);
			// Seeding the text with an empty string makes sure the lookup below finds a value even
			// if no formatter writes one.
			valueMap.put(number,"");
			/**
			 * 代码样例：过滤填入valueMap
			 * */
			boolean createFlag=beforeCreateLabel(new BeforeCreatVo(filedMap,valueMap,apType,dataMap,idx,topLeftMainAp));
			/**
			 * 代码样例：创建
			 * */
			if(!createFlag){
				/**
				 * 代码样例:分隔符
				 * */
				if(index!=0 && preCreate && "head".equals(apType)){
					LabelAp cutAp=createCutAp("cut_"+ope+index,"|");
					topLeftMainAp.getItems().add(cutAp);
				}
				/**
				 * 代码样例：调整二次加工后数据获取方式
				 * */
				String labelName=valueMap.get(number);
				// Fields listed as full-line fields have their line breaks removed so the label
				// stays on one line.
				if(CommonUtil.fullLineField().contains(number)){
					labelName=labelName.replaceAll("\r\n|\r|\n", "");
				}
				// Empty text is dropped only for "text" labels; head and content labels are
				// created even when empty. The label key is the field number plus the row index.
				if(!HRStringUtils.isEmpty(labelName) || !"text".equals(apType)){
					LabelAp fieldAp=ApCreateUtils.createLabelAp(number+idx,labelName);
					/**
					 * 代码样例：设置##样式
					 * */
					this.afterCreateLabel(new AfterCreatVo(filedMap,fieldAp,apType,dataMap,topLeftMainAp));
					preCreate=true;
				}
			}
		}
	}

	/**
	 * Turns one field of one row into label text in relMap and decides whether to skip it (return
	 * true). Raw text comes from transferType; head and text labels are skipped when the value is
	 * empty unless the extension changes that; content labels get "name：value" forms. A
	 * non-skipped field still passes the customChangeLabelValue hook and its extension.
	 */
	protected boolean beforeCreateLabel(BeforeCreatVo beforeCreatVo){
		/**
		 * 数据组装
		 * */
		Map<String,Object> labMap=beforeCreatVo.getLabMap();
		Map<String,Object> dataMap=beforeCreatVo.getDataMap();
		Map<String,String> relMap=beforeCreatVo.getRelMap();
		String labType=beforeCreatVo.getLabType();
		String field=(String)labMap.get("number");
		String type=(String)labMap.get("type");
		String relStr=this.transferType(field,dataMap);
		relMap.put(field,relStr);
		boolean createFlag=false;
		switch (labType){
			case "text":
				createFlag=this.createLabel(beforeCreatVo);
				// The extension point may overturn the skip decision made by createLabel.
				createFlag=new CardExtCommon().createLabelModify(new CardBindDataDTO(this.getModel(),this.getView(),beforeCreatVo,createFlag));
				// Combo values that will be shown are replaced by the matching item's display
				// text.
				if(FieldTypeEnum.COMBO.getType().equals(type) && !createFlag){
					this.handlerReallyWord(beforeCreatVo);
				}
				break;
			case "head":
				createFlag=this.createLabel(beforeCreatVo);
				createFlag=new CardExtCommon().createLabelModify(new CardBindDataDTO(this.getModel(),this.getView(),beforeCreatVo,createFlag));
				if(!createFlag && FieldTypeEnum.COMBO.getType().equals(type)){
					this.handlerReallyWord(beforeCreatVo);
				}
				break;
			case "content":
				//由子类处理
				if(FieldTypeEnum.COMBO.getType().equals(type)){
					this.handlerReallyWord(beforeCreatVo);
					break;
				}
				//单独处理布尔
				if(FieldTypeEnum.BOOLEAN.getType().equals(type)){
					String displayname=(String)labMap.get("displayname");
					String number=(String)labMap.get("number");
					// transferType gives "1" or "0" for a Boolean, so "0" becomes the localized
					// "no", any other non-empty value "yes", and an empty value "-"; e.g. true
					// gives "name：yes".
					String value=HRStringUtils.isEmpty(relStr)?"-": ("0".equals(relStr)?ResManager.loadKDString("否", "AbstractCardDrawEdit_12", "sdk-hr", new Object[0]):ResManager.loadKDString("是", "AbstractCardDrawEdit_13", "sdk-hr", new Object[0]));
					String relLabStr=displayname+"："+value;
					relMap.put(number,relLabStr);
					break;
				}
				// Remaining content types get their "name：value" text from extracted.
				this.extracted(labMap,dataMap,relMap,field,relStr);
				break;
			default:break;
		}
		if(createFlag){
			return true;
		}
		createFlag=this.customChangeLabelValue(beforeCreatVo);
		createFlag=new CardExtCommon().changeLabelValueModify(new CardBindDataDTO(this.getModel(),this.getView(),beforeCreatVo,createFlag));
		return createFlag;
	}

	/**
	 * 代码样例：过滤空
	 * */
	private void extracted(Map<String,Object> labMap,Map<String,Object> dataMap,Map<String,String> relMap,String field,String relStr){
		String displayname=(String)labMap.get("displayname");
		String number=(String)labMap.get("number");
		String value=HRStringUtils.isEmpty(relStr)?"-":relStr;
		Object dateObj=dataMap.get(field);
		if(dateObj instanceof Date){
			Date endDate=(Date)dateObj;
			if(CommonUtil.getMaxDate(endDate)){
				value="-";
			}
		}
		// When the subclass hides the name, relMap keeps the raw text written in
		// beforeCreateLabel.
		if(controlNameDisplay(dataMap,number)){
			return;
		}
		String relLabStr=displayname+"："+value;
		//内容
		String recordNoteStr=ResManager.loadKDString("记录说明", "AbstractCardDrawView_1", "sihc-soebs-formplugin", new Object[0]);
		// A field whose display name is the localized "record note" shows only its value without a
		// name prefix.
		if(recordNoteStr.equals(displayname)){
			relLabStr=value;
		}
		relMap.put(number,relLabStr);
	}

	/**
	 * 代码样例：处理静态字段
	 * */
	private void handlerReallyWord(BeforeCreatVo beforeCreatVo){
		// Both the field number and its entity number are needed to look up the field's metadata.
		Map<String, Object> labMap = beforeCreatVo.getLabMap();
		String number = (String) labMap.get("number");
		String pnumber = (String) labMap.get("pnumber");
		if(HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)){
			IDataEntityProperty property=MetadataServiceHelper.getDataEntityType(pnumber).getAllFields().get(number);
			this.handlerShow(beforeCreatVo,property);
		}
	}

	/**
	 * 代码样例：处理静态字段
	 * */
	protected void handlerShow(BeforeCreatVo beforeCreatVo,IDataEntityProperty property){
		/**
		 * 代码样例(无需修改)：静态属性为空直接返回
		 * */
		if(!(property instanceof ComboProp)){
			return;
		}
		/**
		 * 代码样例-》(无需改动,以下实体值需替换/复用)：从列表获取值
		 * */
		String labType=beforeCreatVo.getLabType();
		Map<String,Object> labMap=beforeCreatVo.getLabMap();
		Map<String,Object> dataMap=beforeCreatVo.getDataMap();
		String number=(String)labMap.get("number");
		Map<String,String> relMap=beforeCreatVo.getRelMap();
		ComboProp comboProp=(ComboProp)property;
		List<ValueMapItem> values=comboProp.getComboItems();
		if(CollectionUtils.isEmpty(values)){
			return;
		}
		/**
		 * 代码样例(可能需要复用)：比较值
		 * */
		if(controlNameDisplay(dataMap,number)){
			return;
		}
		// All item values are collected first so an unknown stored value can be detected on the
		// first non-empty item.
		Set<String> valueItemSet=values.stream().map(ValueMapItem::getValue).collect(Collectors.toSet());
		for(ValueMapItem item:values){
			String pageValue=item.getValue();
			String dbValue=(String)dataMap.get(number);
			if(HRStringUtils.isEmpty(dbValue)){
				if(!"appsituation".equals(number)) {
					return;
				}
			}
			// Items with an empty value are skipped, so they can neither match nor trigger the "-"
			// case.
			if(HRStringUtils.isEmpty(pageValue)){
				continue;
			}
			String displayname=(String)labMap.get("displayname");
			if(!valueItemSet.contains(dbValue)){
				relMap.put(number,displayname+"："+"-");
				return;
			}
			if(pageValue.equals(dbValue)){
				String text=item.getName().getLocaleValue();
				/**
				 * 代码样例：内容区域带上显示名称
				 * */
				if("content".equals(labType)){
					text=displayname+"："+text;
				}
				relMap.put(number,text);
			}
		}
	}

	/**
	 * 代码样例：子类控制字段是否不展示
	 * */
	public boolean controlNameDisplay(Map<String,Object> dataMap,String number){
		return false;
	}

	/**
	 * 代码样例(无需修改)：
	 * 扩展
	 * */
	protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo){
		return false;
	}

	/**
	 * 代码样例：调整Ap的格式
	 * */
	protected void afterCreateLabel(AfterCreatVo afterCreatVo){
		//TopApForColor
		String labType=afterCreatVo.getLabType();
		LabelAp fieldAp=afterCreatVo.getFieldAp();
		Style style=new Style();
		afterCreatVo.setStyle(style);
		switch (labType){
			case "head":
				fieldAp.setForeColor("#212121");
				fieldAp.setFontWeight("600");
				fieldAp.setFontSize(14);
				fieldAp.setTextAlign("center");
				fieldAp.setAlignSelf("center");
				break;
			case "text":
				this.setLabelColorStyle(new TextColorVo(style,fieldAp,null,null,"100px"));
				break;
			case "content":
				boolean createWidth=true;
				/**
				 * 代码样例：调整宽度->和alignitems配合使用
				 * */
				if(HRStringUtils.isNotEmpty((String)getDefineSpecial("dyfield"))){
					createWidth=dyCreateNewField(afterCreatVo);
				}

				if(createWidth){
					// The default content width comes from "margincontent", which the base
					// defineSpecial sets to 24%, so about four fields fit per row.
					String width=(String)getDefineSpecial("margincontent");
					fieldAp.setWidth(new LocaleString(width));
				}
				Margin margin=new Margin();
				margin.setBottom("10px");
				style.setMargin(margin);
				fieldAp.setStyle(style);
				break;
			default:break;
		}
		/**
		 * 代码样例：处理二次加工
		 * */
		this.customChangeLabelStyle(afterCreatVo);
		new CardExtCommon().changeLabelStyleModify(new CardBindDataDTO(this.getModel(),this.getView(),afterCreatVo));
		/**
		 * 代码样例：添加进入ap
		 * */
		afterCreatVo.getMainAp().getItems().add(fieldAp);
	}

	/**
	 * 代码样例：调整前端是否动态展示
	 * */
	protected boolean dyCreateNewField(AfterCreatVo afterCreatVo){
		return true;
	}

	/**
	 * 代码样例：二次加工
	 * */
	protected void customChangeLabelStyle(AfterCreatVo afterCreatVo){

	}

	/**
	 * 代码样例：决定是否创建label
	 * */
	protected boolean createLabel(BeforeCreatVo beforeCreatVo){
		Map<String,Object> labMap=beforeCreatVo.getLabMap();
		Map<String,Object> dataMap=beforeCreatVo.getDataMap();
		String field=(String)labMap.get("number");
		Object obj=dataMap.get(field);
		if(obj instanceof DynamicObject){
			DynamicObject dy=(DynamicObject)obj;
			if(PropertyHelper.existProperty(dy,"name")){
				return HRStringUtils.isEmpty(dy.getString("name"));
			}
		}
		return CommonUtil.objIsEmpty(obj);
	}

	/**
	 * 代码样例：是否为图片附件
	 * */
	protected Boolean isImageAttachment(Map<String,Object> dataMap){
		return Boolean.FALSE;
	}

	/**
	 * 代码样例：附件构建
	 * */
	private void createAttachAp(FlexPanelAp mainAp,Map<String,Object> dataMap,int idx){
		List<Map<String,Object>> attachFields=cardViewVo.getAttachFields();
		Boolean isImageAttachment=isImageAttachment(dataMap);
		if(attachFields==null || attachFields.size()==0){
			return;
		}
		List<Map<String, Object>> attTotal=new ArrayList<>();
		FlexPanelAp attachPanelAp=new FlexPanelAp();
		for(int index=0;index<attachFields.size();index++){
			Map<String,Object> filedMap=attachFields.get(index);
			String page=(String)filedMap.get("pnumber");
			/**
			 * 代码样例：绘制公共conBotMainAp
			 * */
			if(index==0){
				if(isImageAttachment==null){
					initAttachAp(mainAp,attachPanelAp,page,idx,true);
					return;
				}
				Long pkId=(Long)dataMap.get("id");
				if(pkId==null || pkId==0){
					return;
				}
				attTotal=AttachmentServiceHelper.getAttachments(page,pkId,this.getAttachmentApName(page));
				initAttachAp(mainAp,attachPanelAp,page,idx,false);
			}
			this.createAttContentAp(index,attachPanelAp,attTotal,filedMap,idx,isImageAttachment,page,dataMap);
		}
	}

	/**
	 * 代码样例：附件apInit
	 * */
	private void initAttachAp(FlexPanelAp mainAp,FlexPanelAp attachPanelAp,String page,int idx,boolean emptyAtt){
		// The bar key uses the formid and row index, and the inner panel key is page plus row
		// index, so each card's bar is unique.
		String forId=(String)timeMap.get("formid");
		FlexPanelAp botMainAp=ApCreateUtils.createOriginalFlexAp("contentsubbottomap"+forId+idx,"contentsubbottomap"+forId+idx);
		AttacheHandlerService.getInstance().setMargin(botMainAp,null,null,"4px",null);
		botMainAp.setDirection("column");
		botMainAp.setHeight(new LocaleString("39px"));
		// An empty bar gets the grey card background; a real one gets a thin top divider instead.
		if(emptyAtt){
			botMainAp.setBackColor("#F5F5F5");
		}else {
			Style style1=new Style();
			Border border=new Border();
			border.setTop("#E5E5E5 solid 1px");
			style1.setBorder(border);
			botMainAp.setStyle(style1);
		}
		mainAp.getItems().add(botMainAp);
		//图片
		attachPanelAp.setKey(page+idx);
		attachPanelAp.setWidth(new LocaleString("100%"));
		attachPanelAp.setWrap(false);
		attachPanelAp.setGrow(0);
		attachPanelAp.setDirection("row");
		attachPanelAp.setAlignItems("flex-start");
		attachPanelAp.setJustifyContent("flex-start");
		AttacheHandlerService.getInstance().setMargin(attachPanelAp,"10px",null,null,null);
		botMainAp.getItems().add(attachPanelAp);
	}

	/**
	 * 代码样例：附件label
	 * */
	public void createAttContentAp(int index,FlexPanelAp attachPanelAp,List<Map<String, Object>> attachments,Map<String,Object> filedMap,int idx,Boolean isImageAttachment,String page,Map<String,Object> dataMap){
		Object id=dataMap.get("id");
	    String key=(String)filedMap.get("formid");
	    if("hspm_percre_dv".equals(key) && isImageAttachment){
			/**
			 * 代码样例：获取attachFields
			 * */
			String imageStr=this.hideImageUrl(filedMap,dataMap);
			String displayname=(String)filedMap.get("displayname");
			Tuple<Boolean,String> cardTp=setCardName(imageStr,dataMap,displayname,id);
			if(cardTp.item1){
				this.attacheImage(index,attachPanelAp,key);
				// The key starts with "1_" and the side tag, then dash-separated page, id, panel
				// name and formid; showAttachmentForm and checkPerm split it back on dashes.
				String labelKey=1+"_"+imageStr+"-"+page+"-"+id+"-"+getAttachmentApName(page)+"-"+key+"attach"+index+"_"+idx;
				LabelAp attachAp= createLabelAp(labelKey,cardTp.item2,null,"7px",12);
				attachPanelAp.getItems().add(attachAp);
			}
        }else{
			if(index!=0){
				return;
			}
			if(attachments.size()==0){
				return;
			}
			this.attacheImage(index,attachPanelAp,key);
			String attKey=0+"-"+page+"-"+id+"-"+getAttachmentApName(page)+"-"+key+"attach"+index+"_"+idx;
			LabelAp attachAp= createLabelAp(attKey, String.format(ResManager.loadKDString("附件(%s)", "AbstractCardDrawEdit_14", "sdk-hr", new Object[0]), attachments.size()),null,"7px",12);
			attachPanelAp.getItems().add(attachAp);
	    }

	}

	/**
	 * Returns the link text for an image side. Without a credential type, or with type id 0, the
	 * field's display name is used. Otherwise the type id is cached for showAttachmentForm and the
	 * service may give a type-specific name.
	 */
	private Tuple<Boolean,String> setCardName(String imageStr,Map<String,Object> dataMap,String displayname,Object id){
		Object typeObj=dataMap.get("credentialstype");
		if(typeObj==null){
			return Tuple.create(Boolean.TRUE,displayname);
		}
		if(typeObj instanceof DynamicObject){
			DynamicObject typeDy=(DynamicObject)typeObj;
			long type=typeDy.getLong("id");
			if(type==0){
				return Tuple.create(Boolean.TRUE,displayname);
			}
			this.getView().getPageCache().put(imageStr+id+imageStr, String.valueOf(type));
			Tuple<Boolean,String> imgName=AttacheHandlerService.getInstance().getCardCNByEN(imageStr,displayname,type);
			if(imgName!=null){
				return imgName;
			}
		}
		return Tuple.create(Boolean.TRUE,displayname);
	}

	/**
	 * Caches the face or back image url of this record in the page cache and returns the matching
	 * side tag, or an empty string for other fields. Both image field names must be in timeMap.
	 */
	private String hideImageUrl(Map<String,Object> filedMap,Map<String,Object> dataMap){
		IPageCache pageCache=this.getView().getPageCache();
		Object id=dataMap.get("id");
		String field=(String)filedMap.get("number");
		String imageTypeFace=(String)getDefineSpecial("imagetypeface");
		String imageTypeBack=(String)getDefineSpecial("imagetypeback");
        if(imageTypeFace.equals(field)){
			pageCache.put("imagetypeface"+id,(String)dataMap.get(field));
			return "faceimage";
		}else if(imageTypeBack.equals(field)){
			pageCache.put("imagetypeback"+id,(String)dataMap.get(field));
			return "reverseimage";
		}
        return "";
	}

	/**
	 * Adds a small paperclip icon before the attachment link; the key includes the formid and
	 * field index.
	 */
	private void attacheImage(int index,FlexPanelAp attachPanelAp,String key){
		ImageAp attachImageAp = new ImageAp();
		attachImageAp.setKey(key+"_"+"image" + index );
		attachImageAp.setWidth(new LocaleString("13px"));
		attachImageAp.setHeight(new LocaleString("16px"));
		attachImageAp.setImageKey("/icons/mobile/other/icon_attachment.png");
		attachPanelAp .getItems().add(attachImageAp);
		Margin imageMargin = new Margin();
		imageMargin.setBottom("7px");
		imageMargin.setRight("4px");
		Style imageStyle = new Style();
		imageStyle.setMargin(imageMargin);
		attachImageAp.setStyle(imageStyle);
	}

	/**
	 * 代码样例：获取附件的AP的name
	 * */
	protected String getAttachmentApName(String page){
		if("hrpi_percre".equals(page)){
			return "attachmentpanelap_std";
		}else if("hrpi_perocpqual".equals(page)){
			return "attachmentpanelap";
		}
		return "attachmentpanelap_std";
	}

	/**
	 * Builds a clickable blue link label; the left margin is set only when given.
	 */
	private static LabelAp createLabelAp(String key, String name,String marginLeft,String marginBottom,int fontSize){
		LabelAp lblName =  new LabelAp();
		lblName.setKey(key);
		lblName.setName(new LocaleString(name));
		lblName.setForeColor("#5E80EB");
		lblName.setFontSize(fontSize);
		lblName.setClickable(true);
		Style style=new Style();
		Margin margin=new Margin();
		if(HRStringUtils.isNotEmpty(marginLeft)){
			margin.setLeft(marginLeft);
		}
		margin.setRight("25px");
		margin.setBottom(marginBottom);
		style.setMargin(margin);
		lblName.setStyle(style);
		return lblName;
	}

	/**
	 * 代码样例：绘制TimeFlex
	 * */
	protected void drawTimeHeadFlex(TimeApVo timeApVo){
		List<String> butList=getButList();
		int index=timeApVo.getIndex();
		FlexPanelAp contentAp=timeApVo.getContentAp();
		Map<String,Object> dataMap=timeApVo.getDataMap();
		/**
		 * 代码样例：处理时间轴展示问题
		 * */
		FlexPanelAp headContentAp=ApCreateUtils.createOriginalFlexAp("contentbigsubap"+timeMap.get("formid")+index,"contentbigsubap"+timeMap.get("formid")+index);
		headContentAp.setJustifyContent("center");
		headContentAp.setAlignItems("center");
		headContentAp.setAlignContent("center");
		headContentAp.setOverflow("hidden");
		headContentAp.setGrow(0);
		AttacheHandlerService.getInstance().setMargin(headContentAp,"3px","8px",null,"12px");
		this.setTimeHeadDetail(headContentAp,dataMap,butList,index);
		if(headContentAp.getItems().size()!=0){
			contentAp.getItems().add(headContentAp);
		}
	}

	//处理头部
	private void setTimeHeadDetail(FlexPanelAp headContentAp,Map<String,Object> dataMap,List<String> butList,int idx){
		String ope=(String)getDefineSpecial("formid");
		List<Map<String,Object>> timeFields=cardViewVo.getTimeFields();
		// Without time fields the head shows only the operation labels, and only when a button
		// list exists.
		if(timeFields==null || timeFields.size()==0){
			FlexPanelAp rightAp= ApCreateUtils.createOriginalFlexAp("contentbigthreerightap"+idx,"contentbigthreerightap"+idx);
			this.createOperationAp(rightAp,ope,butList,dataMap);
			if(butList==null || butList.size()==0){
				return;
			}
			headContentAp.getItems().add(rightAp);
			return;
		}
		//创建圆圈
		LabelAp labelAp=this.getTimeLabelAp(idx);
		headContentAp.getItems().add(labelAp);
		//创建左右侧A
		FlexPanelAp leftAp= ApCreateUtils.createOriginalFlexAp("contentbigthreeeleftap"+idx,"contentbigthreeeleftap"+idx);
		leftAp.setAlignItems("center");
		leftAp.setAlignContent("center");
		headContentAp.getItems().add(leftAp);
		//处理具体展示
		for(int index=0;index<timeFields.size();index++){
			Map<String,Object> filedMap=timeFields.get(index);
			String number=(String)filedMap.get("number");
			String relStr=this.transferType(number,dataMap);
			boolean maxJudge=false;
			/**
			 * 代码样例:处理时间的展示
			 * maxJudge：是否是无限制日期
			 * */
			if("sysenddate".equals(number)||"enddate".equals(number)){
				// End dates are passed through handlerDate, which may show the localized "now"
				// text.
				Tuple<String,Boolean> tuple=handlerDate(filedMap,dataMap,number,relStr);
				relStr=tuple.item1;
				maxJudge=tuple.item2;
			}

			LabelAp fieldAp= ApCreateUtils.createLabelAp(number+"fixtimeid"+idx,relStr);
			// A "now" end date is pulled 5px left; other values get 5px on both sides.
			if(maxJudge){
				Style fieldStyle=new Style();
				Margin fieldMargin=new Margin();
				fieldStyle.setMargin(fieldMargin);
				fieldMargin.setLeft("-5px");
				fieldAp.setStyle(fieldStyle);
			}else{
				this.setLabelMargin(fieldAp,"5px","5px");
			}
			leftAp.getItems().add(fieldAp);
			// A localized "to" label goes after the first time field when there are two or more,
			// e.g. "start to end".
			if(index==0 && timeFields.size()>1){
				String tody = ResManager.loadKDString("至", "AbstractCardDrawEdit_9","sdk-hr", new Object[0]);
				LabelAp fixAp= ApCreateUtils.createLabelAp(number+"fix"+idx, tody);
				this.setLabelMargin(fixAp,"5px","5px");
				leftAp.getItems().add(fixAp);
			}
		}
	}

	private void setLabelMargin(LabelAp fixAp,String left,String right){
		Style style=new Style();
		Margin margin=new Margin();
		style.setMargin(margin);
		margin.setLeft(left);
		margin.setRight(right);
		fixAp.setStyle(style);
	}

	/**
	 * Decides how an end date is shown. Dates are cut to whole days by formatting and parsing. An
	 * end date after today, or equal to the maximum date, shows "now" with true; otherwise the
	 * date string with false.
	 */
	private Tuple<String,Boolean> handlerDate(Map<String,Object> filedMap,Map<String,Object> dataMap,String number,String relStr){
		Tuple<String,Boolean> tuple=Tuple.create(relStr,false);
		Object dateObj=dataMap.get(number);
		// A missing date keeps the text from transferType.
		if(dateObj==null){
			return tuple;
		}
		String dbDateStr,currDateStr;
		Date dbDate=null,currDate=null;
		Date date=(Date)dateObj;
		dbDateStr= HRDateTimeUtils.format(date, "yyyy-MM-dd");
		currDateStr= HRDateTimeUtils.format(new Date(), "yyyy-MM-dd");
		try {
			dbDate=HRDateTimeUtils.parseDate(dbDateStr, "yyyy-MM-dd");
			currDate=HRDateTimeUtils.parseDate(currDateStr, "yyyy-MM-dd");
		} catch (ParseException exc) {
			logger.error("handlerDateException",exc);
		}

		String pageNumber=(String)filedMap.get("pnumber");
		PersonModelClassificationEnum classification=PersonModelUtil.getClassification(pageNumber);
		//人员附属信息表用自己的数据中的
		if(PersonModelClassificationEnum.PERATTACHED==classification){
			return tuple;
		}
		if(dbDate==null){
			return Tuple.create(dbDateStr,false);
		}
		if(HRDateTimeUtils.dayAfter(dbDate,currDate)
				//在职信息中存储的是最大日期
				|| CommonUtil.getMaxDate(dbDate)){
			// An employment record with business status "2" shows its real date instead of "now".
			if("hrpi_empjobrel".equals(pageNumber) && "2".equals(dataMap.get("businessstatus"))){
				//离职记录
				return Tuple.create(dbDateStr,false);
			}
			relStr= ResManager.loadKDString("今", "AbstractCardDrawEdit_4", "sdk-hr", new Object[0]);
			return Tuple.create(relStr,true);
		}
		return Tuple.create(dbDateStr,false);
	}

	/**
	 * 代码样例：调整右侧的展示
	 * */
	private void createOperationAp(FlexPanelAp rightAp,String ope,List<String> butList,Map<String,Object> dataMap){
		/**
		 * 预览时不显示按钮
		 * */
		FormShowParameter formShowParameter=this.getView().getFormShowParameter();
		String preView=(String)formShowParameter.getCustomParam("preview");
		if(HRStringUtils.isNotEmpty(preView)){
			return;
		}

		String isOnlyView=(String)formShowParameter.getCustomParam("isOnlyView");
		String params=(String)this.getView().getFormShowParameter().getCustomParam("params");
		Map<String,Object> tabList=SerializationUtils.fromJsonString(params,Map.class);
		Object targetkey=tabList.get("targetkey");
		Set<String> pageNums=Sets.newHashSet("1062_S","1064_S","1068_S");
		if(HRStringUtils.equals(isOnlyView,"true") && !pageNums.contains(targetkey)){
			return;
		}

		String businessstatus=(String)formShowParameter.getCustomParam("businessstatus");
		String entityName=ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
		if(HRStringUtils.equals(businessstatus,"-1") && !"hrpi_empnonentrel".equals(entityName)){
			return;
		}

		/**
		 * 代码样例：如果集合没有东西
		 * */
		if(butList==null || butList.size()==0){
			return;
		}
		int actButCount=butList.size();
		for(int index=0;index<butList.size();index++){
			String but=butList.get(index);
			/**
			 * 代码样例：任职附属类信息在业务状态为2时不显示修改
			 * */
			if ("shamedit_".equals(but) && "2".equals(dataMap.get("businessstatus"))) {
				String mappingFormId=ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
				PersonModelClassificationEnum classification= PersonModelUtil.getClassification(mappingFormId);
				if(classification == PersonModelClassificationEnum.EMPATTACHED  || classification == PersonModelClassificationEnum.DEPEMPATTACHED) {
					actButCount--;
					continue;
				}
			}


			// A "|" separator goes before every label after the first only when exactly two
			// buttons remain. For [edit, delete] that gives "edit | delete"; with edit removed
			// only "delete" is shown.
			if(actButCount==2 && index!=0){
				LabelAp cutAp= createCutAp("cut_"+ope,"|");
				rightAp.getItems().add(cutAp);
			}

			Long pkStr=(Long)dataMap.get("id");
			// The key is formid, "_", the button prefix and the record id, e.g.
			// "hspm_pereduexp_dv_shamdel_1024"; click, permission and delete code parse the id
			// from its last segment.
			String labelKey=ope+"_"+but+pkStr;
			LabelAp editAp= ApCreateUtils.createLabelAp(labelKey,getRelButCn(but));
			//代码样例：业务操作绑定
			if("shamedit_".equals(but)){
				editAp.setOperationKey("do_edit");
			}else if("shamdel_".equals(but)){
				editAp.setOperationKey("do_del");
			}else if("shamview_contract_".equals(but)){
				editAp.setOperationKey("do_viewcontract");
			}

			editAp.setFontSize(12);
			editAp.setClickable(true);
			editAp.setForeColor("themeColor");
			rightAp.getItems().add(editAp);
		}
		rightAp.setJustifyContent("flex-end");
		rightAp.setDirection("row");
	}

	/**
	 * 代码样例：字典中文
	 * */
	private String getRelButCn(String but){
		if("shamedit_".equals(but)){
			return ResManager.loadKDString("修改", "AbstractCardDrawEdit_15", "sdk-hr", new Object[0]);
		}else if("shamdel_".equals(but)){
			return ResManager.loadKDString("删除", "AbstractCardDrawEdit_2", "sdk-hr", new Object[0]);
		}else if("shamview_contract_".equals(but)){
			return ResManager.loadKDString("查看最新合同协议", "AbstractCardDrawEdit_3", "sdk-hr", new Object[0]);
		}
		return null;
	}

	/**
	 * Builds a small centred separator label with 8px on each side.
	 */
	private LabelAp createCutAp(String cut, String value){
		LabelAp cutAp= ApCreateUtils.createLabelAp(cut, value);
		cutAp.setHeight(new LocaleString("8px"));
		cutAp.setTextAlign("center");
		cutAp.setAlignSelf("center");
		Style style=new Style();
		Margin margin=new Margin();
		style.setMargin(margin);
		margin.setLeft("8px");
		margin.setRight("8px");
		cutAp.setStyle(style);
		return cutAp;
	}

	/**
	 * 代码样例：实体转换成String
	 * **/
	protected String transferType(String number,Map<String,Object> dataMap){
		Object data=dataMap.get(number);
		if(data==null){
			return " ";
		}
		if("operatetime".equals(number)){
			String forma= "yyyy-MM-dd HH:mm";
			String formatDate= HRDateTimeUtils.format((Date)data, forma);
			return String.valueOf(formatDate);
		}
		Object realData=this.getRealData(data,number);
		if(realData==null){
			return " ";
		}
		return String.valueOf(realData);
	}

	/**
	 * Decimal pattern for BigDecimal values; "0.0" always shows one decimal, e.g. 12 becomes
	 * "12.0".
	 */
	protected String customDecimalFormat(){
		return "0.0";
	}

	/**
	 * 字段值转换为展示值
	 */
	private Object getRealData(Object data,String number) {

		if(data instanceof String) {
			return (String)data;
		}
		if(data instanceof ILocaleString) {
			return  ((ILocaleString)data).getLocaleValue();
		}
		if(data instanceof BigDecimal) {
			DecimalFormat decimalFormat = new DecimalFormat();
			decimalFormat.applyPattern(customDecimalFormat());
			return decimalFormat.format(data);
		}
		if(data instanceof Number) {
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(1);
			return format.format(data);
		}
		if(data instanceof  Date) {
			return HRDateTimeUtils.format((Date)data, "yyyy-MM-dd");
		}
		if(data instanceof Boolean) {
			return (boolean)data? "1" : "0";
		}
		if(data instanceof List) {
			return ValueConvertHelper.handleMulBaseData((List)data);
		}
		if(data instanceof DynamicObject) {
			DynamicObject dy=(DynamicObject)data;
			if(PropertyHelper.existProperty(dy,"name")){
				return ((DynamicObject) data).getString("name");
			}
			if(PropertyHelper.existProperty(dy,"number")){
				return ((DynamicObject) data).getString("number");
			}
			BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
			if(fieldTypeByCode != null) {
				long baseId = dy.getLong("id");
				// An unset base data reference (id 0) shows nothing.
				if(baseId==0){
					return "";
				}
				String relField=fieldTypeByCode.getField();
				String findField=number+"."+relField;
				// A related value already loaded through "number.relField" is used before querying
				// the base entity.
				if(PropertyHelper.existProperty(dy,findField)){
					return getBaseNameOrNumber(dy.get(findField));
				}
				HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(fieldTypeByCode.getBaseEntity());
				DynamicObject dynamicObject = baseServiceHelper.queryOne(relField, baseId);
				if(dynamicObject != null) {
					return getBaseNameOrNumber(dynamicObject.get(relField));
				}
			}
		}
		return " ";
	}

	/**
	 * Returns the name, else the number, of a related data object; anything else gives an empty
	 * string.
	 */
	private String getBaseNameOrNumber(Object subData){
		if(subData instanceof DynamicObject){
			DynamicObject subDataDy=(DynamicObject)subData;
			if(PropertyHelper.existProperty(subDataDy,"name")){
				return ((DynamicObject) subDataDy).getString("name");
			}
			if(PropertyHelper.existProperty(subDataDy,"number")){
				return ((DynamicObject) subDataDy).getString("number");
			}
		}
		return "";
	}

	/**
	 * 时间轴圆点
	 * */
	private LabelAp getTimeLabelAp(int index){
		LabelAp labelAp= ApCreateUtils.createLabelAp(" "+index," ");
		labelAp.setWidth(new LocaleString("13px"));
		labelAp.setHeight(new LocaleString("13px"));
		labelAp.setRadius("10px");
		labelAp.setBackColor("#ffffff");
		labelAp.setForeColor("#ffffff");
		Style style=new Style();
		Border border=new Border();
		String borderStyle="2px_solid_themeColor";
		border.setBottom(borderStyle);
		border.setTop(borderStyle);
		border.setLeft(borderStyle);
		border.setRight(borderStyle);
		style.setBorder(border);
		Margin margin=new Margin();
		style.setMargin(margin);
		margin.setRight("10px");
		labelAp.setStyle(style);
		return labelAp;
	}

	/**
	 * 代码样例：获取业务定义的中间量
	 * */
	protected Object getDefineSpecial(String key){
		return timeMap.get(key);
	}
	/**
	 * 代码样例：留给业务定义的中间量
	 * */
	protected Map<String,Object> defineSpecial(DefineSpecialVo dsVo){
		String viewContractBut=dsVo.getViewContractBut();
		if(dsVo.getTimeFlag()){
			if(HRStringUtils.isEmpty(viewContractBut)){
				this.putButCount(dsVo.getTimeEdit(),dsVo.getTimeDel(),timeMap,"timebut",true,dsVo);
			}else{
				// With a view-contract button, that button is passed in the delete slot, so
				// "timeinbut" holds it together with edit.
				this.putButCount(dsVo.getTimeEdit(),dsVo.getViewContractBut(),timeMap,"timeinbut",true,dsVo);
			}
		} else{
			this.putButCount(dsVo.getHeadEdit(),dsVo.getHeadDel(),timeMap,"headbut",false,dsVo);
		}
		timeMap.put("timeOutBut",dsVo.isTimeOutBut());
		//是否绘制附件
		timeMap.put("attach",false);
		//内容宽度
		timeMap.put("margincontent","24%");
		//formid
		timeMap.put("formid",this.getView().getEntityId());
		//是否调整Ap
		timeMap.put("resetap",false);
		//margintop
		timeMap.put("margintop","12px");
		return timeMap;
	}

	/**
	 * Stores the button list only when at least one button is non-empty, but always stores
	 * timeflex. With a view-contract button the order is reversed, e.g. [shamview_contract_,
	 * shamedit_].
	 */
	private void putButCount(String edit,String dell,Map<String,Object> timeMap,String headBut,boolean timeFlex,DefineSpecialVo dsVo){
		String viewContractBut=dsVo.getViewContractBut();
		if(HRStringUtils.isNotEmpty(edit) || HRStringUtils.isNotEmpty(dell)){
			List<String> butList=new ArrayList<>();
			if(HRStringUtils.isEmpty(viewContractBut)){
				if(HRStringUtils.isNotEmpty(edit)){
					butList.add(edit);
				}
				if(HRStringUtils.isNotEmpty(dell)){
					butList.add(dell);
				}
			}else{
				if(HRStringUtils.isNotEmpty(dell)){
					butList.add(dell);
				}
				if(HRStringUtils.isNotEmpty(edit)){
					butList.add(edit);
				}
			}
			timeMap.put(headBut,butList);
		}
		timeMap.put("timeflex",timeFlex);
	}

	/**
	 * 根据配置整理卡片字段
	 * */
	protected List<String> setChildFieldVo(FieldTransVo fieldTransVo){
		Map<String,Object> tabMap=fieldTransVo.getTabMap();
		CardViewCompareVo compareVo=fieldTransVo.getCompareVo();
		//返回值
		CardViewVo cardViewVo=new CardViewVo();
		List<String> fieldList=new ArrayList<>();
		List<String> timeFields = new ArrayList<>();
		List<String> headFields = new ArrayList<>();
		List<String> textFields = new ArrayList<>();
		List<String> contentFields = new ArrayList<>();
		List<String> attFields = new ArrayList<>();
		String formId=(String)tabMap.get("pagenumber");
		List<Map<String, Object>> groups =(List)tabMap.get("groups");
		for(Map<String,Object> filedMap:groups){
			List<Map<String,Object>> fields=(List)filedMap.get("fields");
			for(Map<String,Object> field:fields){
				String number=(String)field.get("number");
				/**
				 * 代码样例：基础资料引用字段需额外查询关联属性
				 * */
				BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
				if(fieldTypeByCode != null){
					String relField=fieldTypeByCode.getField();
					fieldList.add(number+"."+relField);
				}
				fieldList.add(number);
				/**
				 * 代码样例：设置代码vo
				 * */
				if(HRStringUtils.isNotEmpty(compareVo.getTimeFields())) {
					this.setDataToVoList(compareVo.getTimeFields(),field,timeFields,"time",cardViewVo,formId);
				}
				if(HRStringUtils.isNotEmpty(compareVo.getHeadFields()))  {
					this.setDataToVoList(compareVo.getHeadFields(),field,headFields,"head",cardViewVo,formId);
				}
				if(HRStringUtils.isNotEmpty(compareVo.getTextFields()))  {
					this.setDataToVoList(compareVo.getTextFields(),field,textFields,"text",cardViewVo,formId);
				}
				if(HRStringUtils.isNotEmpty(compareVo.getContentFields())) {
					this.setDataToVoList(compareVo.getContentFields(),field,contentFields,"content",cardViewVo,formId);
				}
				if(HRStringUtils.isNotEmpty(compareVo.getAttachFields())) {
					this.setDataToVoList(compareVo.getAttachFields(),field,attFields,"attach",cardViewVo,formId);
				}
			}
		}
		logger.info(MessageFormat.format("setChildVoToDataMap--{0}",fieldList));
		fieldList.add("id");
		String mappingFormId=ParamAnalysisUtil.getMappingFormId(tabMap);
		if(HRStringUtils.isNotEmpty(mappingFormId)){
			// "businessstatus" is queried only when the mapped entity has it, since
			// createOperationAp and handlerDate read it from the rows.
			if(MetadataServiceHelper.getDataEntityType(mappingFormId).getAllFields().containsKey("businessstatus")){
				fieldList.add("businessstatus");
			}
		}
		this.setCardViewVo(cardViewVo);
		return fieldList;
	}

	/**
	 * 按类型归入卡片字段
	 * **/
	private void setDataToVoList(String field,Map<String,Object> fieldMap,List<String> fieldCompare,String type,CardViewVo tempCardViewVo,String formId){
		// setFields returns a one-entry list only the first time a number matches this role, so a
		// field is added at most once per role.
		List<Map<String, Object>> list=setFields(field,fieldMap,fieldCompare,formId);
		if(list!=null && list.size()>0){
			if("time".equals(type)){
				List<Map<String, Object>> timeFields=tempCardViewVo.getTimeFields();
				String startStr=(String)fieldMap.get("number");
				// A start date goes in front of time fields already collected, so it is shown
				// before the end date.
				if(timeFields!=null && timeFields.size()>0 && "startdate".equals(startStr)){
					timeFields.addAll(0,list);
				}else{
					tempCardViewVo.setTimeFields(list);
				}
			}else if("head".equals(type)){
				tempCardViewVo.setHeadFields(list);
			}else if("text".equals(type)){
				tempCardViewVo.setTextFields(list);
			}else if("content".equals(type)){
				tempCardViewVo.setContentFields(list);
			}else if("attach".equals(type)){
				tempCardViewVo.setAttachFields(list);
			}
		}
	}

	/**
	 * Checks the field against a comma list, e.g. "startdate,enddate" with number "enddate"
	 * matches. On the first match it copies number, type, display name and entity number plus the
	 * page formid, and records the number so later matches return null.
	 */
	private List<Map<String, Object>> setFields(String field,Map<String, Object> filedMap,List<String> fields,String formId) {
		List<Map<String,Object>> tempGroups=new ArrayList<>();
		List<String> fieldList=Arrays.asList(field.split(","));
		String number=(String)filedMap.get("number");
		if(fieldList.contains(number) && !fields.contains(number)){
			Map<String, Object> tempMap = new HashMap<>(16);
			tempMap.put("number", filedMap.get("number"));
			tempMap.put("type", filedMap.get("type"));
			tempMap.put("displayname", filedMap.get("displayname"));
			tempMap.put("pnumber",filedMap.get("pnumber"));
			tempMap.put("formid",formId);
			tempGroups.add(tempMap);
			fields.add(number);
			return tempGroups;
		}
		return null;
	}

	/**
	 * 代码样例：调整TextLabel的展示样式
	 * **/
	protected void setLabelColorStyle(TextColorVo textColorVo){
		String radius=textColorVo.getRadius();
		LabelAp labelAp=textColorVo.getLabelAp();
		String forColor=textColorVo.getForColor();
		String backColor=textColorVo.getBackColor();
		Style style=textColorVo.getStyle();
		if(HRStringUtils.isNotEmpty(radius)){
			labelAp.setRadius(radius);
		}
		labelAp.setTextAlign("center");
		labelAp.setAlignSelf("center");
		if(HRStringUtils.isEmpty(forColor)){
			forColor="#666666";
		}
		if(HRStringUtils.isEmpty(backColor)){
			backColor="rgba(255,255,255,0.1)";
		}
		labelAp.setBackColor(backColor);
		labelAp.setForeColor(forColor);
		labelAp.setFontSize(12);
		String borderColor=forColor+" "+"solid"+" "+"1px";
		Border border=new Border();
		border.setBottom(borderColor);
		border.setTop(borderColor);
		border.setLeft(borderColor);
		border.setRight(borderColor);
		style.setBorder(border);
		Padding padding=new Padding();
		padding.setLeft("8px");
		padding.setRight("8px");
		padding.setBottom("2px");
		padding.setTop("2px");
		style.setPadding(padding);
		Margin margin=new Margin();
		margin.setLeft("10px");
		margin.setTop("2px");
		margin.setBottom("2px");
		style.setMargin(margin);
		labelAp.setStyle(style);
	}

	/**
	 * 创建暂无数据面板
	 **/
	protected FlexPanelAp createNoDataPanel(){
		FlexPanelAp parentPanelAp=new FlexPanelAp();
		parentPanelAp.setKey("emptyap");
		parentPanelAp.setDirection("column");
		parentPanelAp.setAlignItems("stretch");
		parentPanelAp.setWrap(false);
		/**
		 * showcharactorap-》nodatapanel
		 * */
		FlexPanelAp flexPanelAp=new FlexPanelAp();
		flexPanelAp.setKey("nodatapanel");
		flexPanelAp.setWrap(false);
		flexPanelAp.setGrow(1);
		flexPanelAp.setDirection("column");
		flexPanelAp.setAlignItems("center");
		flexPanelAp.setJustifyContent("center");
		FlexPanelAp showcharactorap=new FlexPanelAp();
		showcharactorap.setKey("showcharactorap");
		showcharactorap.setJustifyContent("center");
		showcharactorap.setGrow(1);
		showcharactorap.setShrink(0);
		showcharactorap.setAlignSelf("stretch");
		showcharactorap.setWidth(new LocaleString("220px"));
		/**
		 * 插入文字和图片
		 * */
		LabelAp textLbl=new LabelAp();
		textLbl.setKey("textlblap");
		textLbl.setName(new LocaleString(ResManager.loadKDString("暂无数据", "AbstractCardDrawEdit_16", "sdk-hr", new Object[0])));
		textLbl.setFontSize(14);
		textLbl.setForeColor("#666");
		textLbl.setTextAlign("center");
		ImageAp imageAp=new ImageAp();
		imageAp.setKey("imageap");
		imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
		flexPanelAp.getItems().add(imageAp);
		flexPanelAp.getItems().add(textLbl);
		parentPanelAp.getItems().add(flexPanelAp);
		//暂无数据居中显示
		String top="16px";
		if(!AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter())){
			top="10%";
		}
		AttacheHandlerService.getInstance().setMargin(parentPanelAp,top,null,null,null);
		return parentPanelAp;
	}

	/**
	 * 查询并组装卡片数据
	 **/
	protected List<Map<String,Object>> queryAndAssDataFromDb(QueryDbVo queryDbVo){
		String entityId=queryDbVo.getEntityId();
		HRBaseServiceHelper serviceHelper=new HRBaseServiceHelper(entityId);
		List<Map<String,Object>> result=new ArrayList<>();
		/**
		 * 准备-field
		 * */
		String fieldStr=CommonUtil.listToString(queryDbVo.getFields(),',');
		if(HRStringUtils.isEmpty(fieldStr)){
			return result;
		}
		/**
		 * 准备-fiiter
		 * */
		QFilter[] filters=queryDbVo.getFilters();
		// The caller's filters are copied into a new list so the version and status filters can be
		// added.
		ArrayList<QFilter> filterList=new ArrayList<>(Arrays.asList(filters));
		QFilter curFilter=new QFilter("iscurrentversion","=","1");
		QFilter dataFilter=new QFilter("datastatus","=","1");
		filterList.add(curFilter);
		filterList.add(dataFilter);
		QFilter[] qFilters=filterList.toArray(new QFilter[filterList.size()]);
		/**
		 * 准备-orderByStr
		 * **/
		DynamicObject[] query=null;
		try{
			boolean isFileSnap = SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter());
			if(isFileSnap){
				query = SoeBsMultiViewSnapHelper.getFileSnapObjById(entityId,serviceHelper,fieldStr,this.getView().getFormShowParameter(),
						queryDbVo.getOrderBy());
			}else if("preview".equals(this.getView().getFormShowParameter().getCustomParam("preview"))){
				query=new DynamicObject[]{this.getPreViewData(serviceHelper)};
			}else{
				if(HRStringUtils.isEmpty(queryDbVo.getOrderBy())){
					query=serviceHelper.query(fieldStr,qFilters);
				}else{
					query=serviceHelper.query(fieldStr,qFilters,queryDbVo.getOrderBy());
				}
			}

		}catch (Exception err){
			logger.error("queryAndAssDataFromDbExceptio-->",err);
		}
		if(HRObjectUtils.isEmpty(query)){
			return result;
		}
		/**
		 * 语言技能：填写了其他语言考试/认证情况时，以填写的文本展示
		 */
		boolean isLanguageSkills = entityId.equals("hrpi_languageskills");
		/**
		 * 学历/学位信息：毕业院校为其他时，以填写的院校文本展示
		 */
		boolean isEduExp = entityId.equals("hrpi_pereduexp");
		for(DynamicObject dynamicObject:query){
			// The field set of the first row's type is used for every row, since all rows come
			// from one entity.
			Map<String,IDataEntityProperty>allFields=((MainEntityType)query[0].getDataEntityType()).getAllFields();
			if(allFields.containsKey("otherlanguagecert")&& allFields.containsKey("languagecert")) {
				String otherValue = dynamicObject.getString("otherlanguagecert");
				// On language skills, a filled-in "other" certificate text replaces the
				// certificate value unless it is "-" or empty.
				if(isLanguageSkills && !otherValue.equals("-") && !otherValue.equals("")) {
					dynamicObject.set("languagecert", otherValue);
				}
			}
			if(allFields.containsKey("schoolrecord")&& allFields.containsKey("graduateschool")) {
				String otherSchool = dynamicObject.getString("schoolrecord");
				String school = dynamicObject.getString("graduateschool.number");
				// On education records, a filled-in school text replaces the graduate school when
				// the school's number is the fixed code checked here.
				if(HRStringUtils.isNotEmpty(otherSchool) && isEduExp && HRStringUtils.equals(school, "30000010_S")) {
					dynamicObject.set("graduateschool", otherSchool);
				}
			}

			/**
			 * 代码样例-》(无需修改)：关于VO问题不要在子实现中改动
			 * */
			this.controlFieldDisplay(entityId,dynamicObject,allFields);
			List<Map<String,Object>> resultList=new ArrayList<>();
			try{
				/**
				 * 代码样例-》(无需修改)：初始化数据
				 * */
				resultList.add(HRDynamicObjectUtils.convertDynamicObjectToMap(dynamicObject));
				result.addAll(resultList);
				/**
				 * 代码样例：缓存dataList
				 * */
				if(queryDbVo.getSetToList()){
					this.setDataList(resultList);
				}
			}
			catch(Exception err){
				logger.error("setDataToMapCardViewVoError-->",err);
			}
		}
		return result;
	}

	/**
	 * 代码样例：子类控制字段展示
	 * */
	public void controlFieldDisplay(String entityId,DynamicObject dynamicObject,Map<String,IDataEntityProperty>allFields){

	}


	/**
	 * 给预览数据空字段设置假数据
	 */
	private DynamicObject getPreViewData(HRBaseServiceHelper serviceHelper) {
		Map<String, Object> tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
		if (tabList != null) {
			List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
			if (!CollectionUtils.isEmpty(groups)) {
				List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
				if (!CollectionUtils.isEmpty(fields)) {
					Map<String, Map<String, Object>> map = fields.stream().collect(Collectors.toMap(val -> (String) val.get("number"), val -> val));
					return this.creatVirtualData(serviceHelper, map);
				}
			}
		}
		return serviceHelper.generateEmptyDynamicObject();
	}

	/**
	 * 根据字段映射填充查询不到数据
	 */
	private DynamicObject creatVirtualData(HRBaseServiceHelper serviceHelper, Map<String, Map<String, Object>> fieldMap) {
		DynamicObject virtualData = serviceHelper.generateEmptyDynamicObject();

		DataEntityPropertyCollection collection = virtualData.getDynamicObjectType().getProperties();

		Map<String, Object> fieldInfo = null;
		for (IDataEntityProperty dataEntityProperty : collection) {
			if (!CollectionUtils.isEmpty(fieldMap)) {
				fieldInfo = fieldMap.get(dataEntityProperty.getName());
			}
			this.fillField(virtualData, dataEntityProperty, fieldInfo);
		}
		return virtualData;
	}

	private void fillField(DynamicObject virtualData, IDataEntityProperty dataEntityProperty, Map<String, Object> fieldInfo) {
		String propName = dataEntityProperty.getName();
		// Base data from person ("hrpi") entities becomes a nested made-up object. Others get a
		// synthetic object named after the field's display name, or else the first enabled record
		// by id.
		if (dataEntityProperty instanceof BasedataProp) {
			BasedataProp basedataProp = (BasedataProp) dataEntityProperty;
			String entityName = basedataProp.getBaseEntityId();
			HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
			if (entityName.contains("hrpi")) {
				virtualData.set(propName, creatVirtualData(helper, null));
			} else {
				if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
					DynamicObject dy = helper.generateEmptyDynamicObject();
					dy.set("id", 1111L);
					if (PropertyHelper.existProperty(entityName, "number")) {
						dy.set("number", "1010_S");
					}
					if (PropertyHelper.existProperty(entityName, "name")) {
						dy.set("name", fieldInfo.get("displayname"));
					}
					virtualData.set(propName, dy);
				} else {
					QFilter filter = new QFilter("id", ">", 0L);
					if (PropertyHelper.existProperty(entityName, "enable")) {
						filter.and("enable", "=", "1");
					}
					DynamicObject[] dys = helper.query("id,number,name", new QFilter[]{filter}, "id", 1);
					if (dys != null && dys.length > 0) {
						virtualData.set(propName, dys[0]);
					}
				}
			}
		}else if(dataEntityProperty instanceof DateProp || dataEntityProperty instanceof DateTimeProp){
			//日期类型
			if(dataEntityProperty.getName().contains("end")){
				virtualData.set(propName, new Timestamp(HRDateTimeUtils.getSysMaxDate().getTime()));
			}else{
				virtualData.set(propName, new Timestamp(System.currentTimeMillis()));
			}
		}else if(dataEntityProperty instanceof  ComboProp){
			virtualData.set(propName, "1");
		}else if (dataEntityProperty instanceof TextProp) {
			String entityId=virtualData.getDynamicObjectType().getName();
			// These two "other" text fields stay empty so queryAndAssDataFromDb does not swap the
			// preview values they would replace.
			if("schoolrecord".equals(propName) && "hrpi_pereduexp".equals(entityId)){
				return;
			}
			if("otherlanguagecert".equals(propName) && "hrpi_languageskills".equals(entityId)){
				return;
			}
			// Text fields show the configured display name, or else the property's own display
			// name.
			if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
				virtualData.set(propName, fieldInfo.get("displayname"));
			} else {
				LocaleString localeString = dataEntityProperty.getDisplayName();
				if (localeString != null) {
					virtualData.set(propName, localeString.getLocaleValue());
				}
			}
		}
	}

	public AbstractCardDrawView() {
	}

	/**
	 * Lets a caller supply field roles up front instead of through setChildFieldVo.
	 */
	public AbstractCardDrawView(CardViewVo cardViewVo) {
		this.cardViewVo = cardViewVo;
	}

	public CardViewVo getCardViewVo() {
		return cardViewVo;
	}

	public void setCardViewVo(CardViewVo cardViewVo) {
		this.cardViewVo = cardViewVo;
	}

	public Map<String,Object> getTimeMap() {
		return timeMap;
	}

	public void setTimeMap(Map<String,Object> timeMap) {
		this.timeMap = timeMap;
	}

	public List<Map<String,Object>> getDataList() {
		return dataList;
	}

	/**
	 * dataList starts as an empty list, so each call appends rather than replaces.
	 */
	public void setDataList(List<Map<String,Object>> dataList) {
		if(this.dataList ==null){
			this.dataList=dataList;
		}else{
			this.dataList.addAll(dataList);
		}
	}

	/**
	 * Handles the delete confirmation. The callback id is the clicked label key. The lock taken in
	 * handleClickEvent is released at the end whatever the answer.
	 */
	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);
		MessageBoxResult result=messageBoxClosedEvent.getResult();
		if(MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result)){
			String key=(String)messageBoxClosedEvent.getCallBackId();
			// For "hspm_pereduexp_dv_shamdel_1024" the id is "1024" and split[1] gives entity
			// "hrpi_pereduexp".
			String[] split=key.split("_");
			String pkStr=split[split.length-1];
			String curEntity="hrpi_"+split[1];
			if (HRStringUtils.isNotEmpty(key)) {
				PersonModelClassificationEnum classification=PersonModelUtil.getClassification(curEntity);
				// When the guessed entity has no classification, the page's mapped form id is used
				// instead.
				if(classification==null){
					Map<String,Object> pageCustomParam=AttacheHandlerService.getInstance().getPageCustomParam(this.getView().getFormShowParameter(), this.getView().getEntityId());
					curEntity=(String)pageCustomParam.get("mappingFormid");
					classification=PersonModelUtil.getClassification(curEntity);
				}
				DynamicObject[] dyArr=null;
				// Person-attached and employment records are read before deletion, since their ids
				// are needed afterwards for the change record.
				if(PersonModelClassificationEnum.PERATTACHED==classification || "hrpi_empjobrel".equals(curEntity)){
					HRBaseServiceHelper serviceHelper=new HRBaseServiceHelper(curEntity);
					dyArr=serviceHelper.queryOriginalArray("person.id,boid,sourcevid",new QFilter[]{new QFilter("id","=",Long.parseLong(pkStr))});
				}
				Long personId=HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
				Map<Long,Long> pkPersonIdMap=new HashMap<>(16);
				pkPersonIdMap.put(Long.parseLong(pkStr),personId);
				// Sync fields are checked before deleting; the returned person ids get a user sync
				// after success.
				List<Long> personIds=AttacheHandlerService.getInstance().validateSyncFieldsDelChange(curEntity, pkPersonIdMap);
				Map<String,Object> resultMap = AttacheHandlerService.getInstance().invokeDel(Collections.singletonList(Long.parseLong(pkStr)), curEntity, true);
				if (AttacheHandlerService.isSuccess(resultMap)) {
					//处理主表关联的删除
					if("hrpi_pereduexp".equals(curEntity)){
						List<Long> eudCertIds=BusinessUtils.getEduCertIdByEduId(Long.parseLong(pkStr));
						if(!CollectionUtils.isEmpty(eudCertIds)){
							AttacheHandlerService.getInstance().invokeDel(eudCertIds,"hrpi_pereduexpcert",true);
						}
					}
					if(personIds!=null && personIds.size()>0){
						AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
					}
					// 数据变更中心变更明细赋值
					if (dyArr!= null && dyArr.length>0){
						String realFormId=AttacheHandlerService.getInstance().getRealFormId(this.getView(),"pagenumber",false);
						AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(dyArr,curEntity,realFormId);
					}
					this.getView().showSuccessNotification(ResManager.loadKDString("删除成功","AbstractCardDrawEdit_5","sdk-hr",new Object[0]));
					// The view is refreshed before the record's attachments are removed.
					this.getView().updateView();
					//删除对应附件数据
					this.delAttachMent(pkStr);
				}else{
					this.getView().showErrorNotification(ResManager.loadKDString("删除失败","AbstractCardDrawEdit_17","sdk-hr",new Object[0]));
				}
			}
		}
		MutexHelper.release(this.getView());
	}

	/**
	 * 删除对应附件
	 * @param pkStr 主键id
	 * */
	private void delAttachMent(String pkStr){
		String attKey=(String)this.getDefineSpecial("delattach");
		String delAttForm=(String)this.getDefineSpecial("delattachform");
		if(HRStringUtils.isNotEmpty(attKey)){
			try{
				List<Map<String, Object>> attachments=AttachmentServiceHelper.getAttachments(delAttForm,pkStr, attKey);
				if(attachments==null || attachments.size()==0){
					return;
				}
				Set<String> uidSet=attachments.stream().map(tem->(String)tem.get("uid")).collect(Collectors.toSet());
				uidSet.forEach(uid->{
					AttacheHandlerService.getInstance().invokeRemoveAttachment(delAttForm,pkStr,uid);
				});
			}catch (Exception esc){
				logger.error("delAttachFailPkIdIs",pkStr);
				logger.error("delAttachFail",esc);
			}
		}
	}

}
