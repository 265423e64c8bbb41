/*
 * Drives a form for one bakcadre period record, with two entry grids, recominfo and traininfo,
 * whose rows are added and edited through modal dialogs. Button operations named "<grid>_add",
 * "<grid>_edit" or "<grid>_delete" are routed by dealButtonEvent. The add and edit dialogs send
 * their results back through closedCallBack, which writes them into the grid row. Saving first
 * passes permission and file-change checks in beforeDoOperation, which also hands the period id
 * and file id to validators. After a successful save, afterDoOperation stores the attachments,
 * notifies the parent and opens the detail form. When the form opens in view or edit status,
 * createNewData and afterBindData rebuild the record and its attachments from the
 * Base64-serialized period in the SIHC_BAKCADREPEROID custom parameter.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

/**
 * Most state lives in the view's model and show parameters rather than in fields, so each handler
 * re-reads the grids and parameters it needs.
 */
public class AddBakCadrePeriodPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
    }

    /**
     * Runs after any operation, but acts only on successful ones: grid button keys open dialogs,
     * and "save" triggers attachment storage and navigation.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        // A missing or failed result ends here, so no dialog is opened and no attachment is stored
        // after a failed save.
        if (result == null || !result.isSuccess()) {
            return;
        }
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        // A fresh parameter is built for the grid dialogs; the open style is null-guarded here,
        // while getKeyEventFormParameter later sets Modal without that guard.
        FormShowParameter formShowParameter = new FormShowParameter();
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
        String operateKey = operate.getOperateKey();
        // Keys like "save" that don't end in _add, _edit or _delete fall through every branch of
        // dealButtonEvent, so calling it for all keys is harmless.
        dealButtonEvent(formShowParameter, operateKey);

        if ("save".equals(operateKey) && result.isSuccess()) {
        	// Reuses this form's own show parameter, so the detail form inherits the same
        	// SIHCBAKCADREID or SIHC_BAKCADREPEROID custom params.
        	FormShowParameter parameter = this.getView().getFormShowParameter();
            // Resolved before the parameter's form id is changed; the value must be numeric text,
            // or Long.parseLong below throws.
            String bakFileId = getBakFileId(parameter);
            // Carries the just-saved start date to the detail form.
            parameter.setCustomParam("idesstartdate", getModel().getDataEntity().getDate("idesstartdate"));
            parameter.setFormId("soebs_addbakcadreperi_det");
            AttachmentPanel attachmentPanel = (AttachmentPanel) this.getView().getControl("attachmentpanelap");
            List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
            BakCadrePeroidService.saveAttachment(Long.parseLong(bakFileId), attachmentData);
            // Order matters: the parent gets "1" as its close result, this form refreshes, and
            // only then is the detail form shown.
            this.getView().returnDataToParent("1");
            this.getView().invokeOperation("refresh");
            this.getView().showForm(parameter);
        }
    }

    /**
     * The text after the last underscore picks the action, and the full key picks the grid and
     * dialog. For example, "train_edit" gives suffix "edit", the traininfo grid and dialog
     * soebs_traininfo_dg.
     */
    public void dealButtonEvent(FormShowParameter formShowParameter, String operateKey) {
        if ("add".equals(StringUtils.substringAfterLast(operateKey,"_"))) {
            // Report type and report org id are sent only to add dialogs; edit dialogs get the
            // row's own values instead.
            String reporgtype =getModel().getDataEntity().getString("reporttype");
		     formShowParameter.setCustomParam("reporgtype",reporgtype);
		      formShowParameter.setCustomParam("reportorg",getModel().getDataEntity().get("reportorg.id"));
            if ("recom_add".equals(operateKey)) {
                showNewKeyEventDlg(formShowParameter,  "soebs_recominfo_dg");
            } else if ("train_add".equals(operateKey)) {
                showNewKeyEventDlg(formShowParameter,  "soebs_traininfo_dg");
            }
        } else if ("edit".equals(StringUtils.substringAfterLast(operateKey,"_"))) {
            // Replaced by the recominfo or traininfo control when the key is recom_edit or
            // train_edit.
            EntryGrid entryGrid = new EntryGrid();
            if ("recom_edit".equals(operateKey)) {
                entryGrid = (EntryGrid) this.getView().getControl("recominfo");
            }	else if ("train_edit".equals(operateKey)) {
            	entryGrid = (EntryGrid) this.getView().getControl("traininfo");
            } 

            // Editing needs exactly one selected row: none and more than one each show a tip and
            // stop.
            int[] selectRows = entryGrid.getSelectRows();
            if (ArrayUtils.isEmpty(selectRows)) {
                this.getView().showTipNotification(
                        ResManager.loadKDString("请选择要执行的数据。", "InpConvoMultiPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            if (selectRows.length > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("仅支持操作一条数据。", "BakCadreSelectMultiRowPlugin_0",
                        "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            // showEditDlg then takes the row from the model's current row index rather than from
            // selectRows.
            if ("recom_edit".equals(operateKey)) {
                showEditDlg(formShowParameter, "soebs_recominfo_dg");
            }else	if ("train_edit".equals(operateKey)) {
            	showEditDlg(formShowParameter,"soebs_traininfo_dg");
			}

        } else if ("delete".equals(StringUtils.substringAfterLast(operateKey,"_"))) {
            // Replaced by the recominfo or traininfo control when the key is recom_delete or
            // train_delete.
            EntryGrid entryGrid = new EntryGrid();
            if ("recom_delete".equals(operateKey)) {
            	entryGrid = (EntryGrid) this.getView().getControl("recominfo");
            }	else if ("train_delete".equals(operateKey)) {
            	entryGrid = (EntryGrid) this.getView().getControl("traininfo");
            } 
            // Deleting accepts several rows. The count goes into the message, so selecting 3 rows
            // asks to confirm deleting 3 records.
            int[] selectRows = entryGrid.getSelectRows();
            if (ArrayUtils.isEmpty(selectRows)) {
                this.getView().showTipNotification(
                        ResManager.loadKDString("请选择要执行的数据。", "InpConvoMultiPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            // The operate key becomes the callback id, which is how confirmCallBack tells a recom
            // delete from a train delete.
            this.getView().showConfirm(
                    ResManager.loadKDString("删除选中的" + selectRows.length + "条记录后将无法恢复，\r\n确定要删除该记录吗？",
                            "BakCadreDeletePlugin_0", "sihc-soebs-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, ConfirmTypes.Delete, new ConfirmCallBackListener(operateKey, this));
        }
    }

    /**
     * Rows are removed only when the user answers "Yes". The selection is read again at that
     * moment, so the rows deleted are the ones selected when the box closes.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if ("recom_delete".equals(messageBoxClosedEvent.getCallBackId())
                && "Yes".equals(messageBoxClosedEvent.getResultValue())) {
            EntryGrid recomInfo = (EntryGrid) this.getView().getControl("recominfo");
            int[] selectRows = recomInfo.getSelectRows();
            getModel().deleteEntryRows("recominfo", selectRows);
		 }else	if ("train_delete".equals(messageBoxClosedEvent.getCallBackId())
        		&& "Yes".equals(messageBoxClosedEvent.getResultValue())) {
        	EntryGrid trainInfo = (EntryGrid) this.getView().getControl("traininfo");
            int[] selectRows = trainInfo.getSelectRows();
            getModel().deleteEntryRows("traininfo", selectRows);
		}
    }

    /**
     * The dialog is prefilled from the current grid row. The row index travels as
     * key_event_entry_row, so closedCallBack overwrites that same row instead of appending one.
     */
    private void showEditDlg(FormShowParameter formShowParameter, String formId) {
        FormShowParameter showParameter = getKeyEventFormParameter(formShowParameter, formId);
        int currentRowIndex = 0 ;
		// If formId matches neither dialog, only the row index 0 is put into the parameters.
		Map<String, Object> customParam = new HashMap<>(10);
		if ("soebs_recominfo_dg".equals(formId)) {
			currentRowIndex = getModel().getEntryCurrentRowIndex("recominfo");
            customParam = getRecomCurrentRowData(currentRowIndex);
		} else if ("soebs_traininfo_dg".equals(formId)) {
			currentRowIndex = getModel().getEntryCurrentRowIndex("traininfo");
            customParam = getTrainCurrentRowData(currentRowIndex);
		}
		customParam.put("key_event_entry_row", currentRowIndex);
		showParameter.getCustomParams().putAll(customParam);
		// Must come after getKeyEventFormParameter, which sets ADDNEW; this line turns the dialog
		// into edit mode.
		showParameter.setStatus(OperationStatus.EDIT);
		this.getView().showForm(showParameter);
	}

	/**
	 * Reads from the full data entity, so currentRowIndex must be a valid index in recominfo.
	 */
	private Map<String, Object> getRecomCurrentRowData(int currentRowIndex) {
		DynamicObject dataEntity = getModel().getDataEntity(true);
		DynamicObject curRowObj = dataEntity.getDynamicObjectCollection("recominfo").get(currentRowIndex);
		Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(5);
		customParam.put("recomorgtype",curRowObj.get("recomorgtype"));
		customParam.put("recomeva", curRowObj.get("recomeva"));
        customParam.put("recomdate",curRowObj.get("recomdate"));
        // When recomorgtype is "1", the text org and the outside recommender are sent; for any
        // other type the org and recommender references are sent. Each branch sends five keys in
        // all.
        if("1".equals(curRowObj.get("recomorgtype"))){
        	customParam.put("recomorgtext",curRowObj.get("recomorgtext"));
        	customParam.put("recomerout", curRowObj.get("recomerout"));
        } else {
        	customParam.put("recomorg",curRowObj.get("recomorg"));
        	customParam.put("recomer",curRowObj.get("recomer"));
        }
        return customParam;
	}
	
	/**
	 * Target and measure are sent as their ids, while result and description are sent as plain
	 * values.
	 */
	private Map<String, Object> getTrainCurrentRowData(int currentRowIndex) {
		DynamicObject dataEntity = getModel().getDataEntity(true);
		DynamicObject curRowObj = dataEntity.getDynamicObjectCollection("traininfo").get(currentRowIndex);
		 Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(4);
		 customParam.put("traintarget",curRowObj.get("traintarget.id"));
		 customParam.put("trainmeasure", curRowObj.get("trainmeasure.id"));
	     customParam.put("trainresult", curRowObj.get("trainresult"));
	     customParam.put("traindesc",curRowObj.get("traindesc"));
	     return customParam;
	}

	/**
	 * The row index -1 tells closedCallBack to create a new row rather than overwrite one.
	 */
	private void showNewKeyEventDlg(FormShowParameter formShowParameter,  String formId) {
        FormShowParameter showParameter = getKeyEventFormParameter(formShowParameter, formId);
        showParameter.setCustomParam("key_event_entry_row", -1);
        this.getView().showForm(showParameter);
    }

    /**
     * Changes and returns the same instance it was given. The close callback's action id is the
     * form id, which closedCallBack compares against the two dialog ids.
     */
    private FormShowParameter getKeyEventFormParameter(FormShowParameter formShowParameter, String formId) {
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setSendToClient(true);
        formShowParameter.setStatus(OperationStatus.ADDNEW);

        formShowParameter.setCloseCallBack(new CloseCallBack(this, formId));

        return formShowParameter;
    }

    /**
     * For save and checksave, a failed permission check cancels the operation. Save additionally
     * runs checkBakCadreStatus, which can cancel on its own even when the permission check passes.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate)args.getSource();
        if ("save".equals(operate.getOperateKey())|| "checksave".equals(operate.getOperateKey())) {
        	String permType = "0";
        	boolean hasPerm = true;
        	if("save".equals(operate.getOperateKey())) {
        		hasPerm = permShowClickError(this.getView(), "4715a0df000000ac", args, permType,operate.getOperateKey());
        		checkBakCadreStatus(this.getView(),args);
        	} else if("checksave".equals(operate.getOperateKey())) {
        		hasPerm = permShowClickError(this.getView(), "47156aff000000ac", args, permType,operate.getOperateKey());
        	}
        	// permShowClickError may already have cancelled; cancelling again here keeps the
        	// result the same whichever branch failed.
        	if(!hasPerm) {
        		args.setCancel(true);
        		return;
        	}
        }
        // For save, the period id is passed as JSON, together with the file id, in the operation's
        // option variables, where the save validators read them. The "id" custom param must be a
        // Long or absent.
        OperateOption option = operate.getOption();
        //传参数到校验器中
        if (HRStringUtils.equals("save", operate.getOperateKey())) {
        	FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            Long id = (Long)formShowParameter.getCustomParam("id");
            option.setVariableValue("id", SerializationUtils.toJsonString(id));
            option.setVariableValue("bakFileId", getBakFileId(formShowParameter));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
    }

    /**
     * Each dialog's result is routed by its action id. Null return data means the dialog was
     * closed without confirming, and the grid is left unchanged.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if ("soebs_recominfo_dg".equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (Objects.isNull(returnData)) {
                return;
            }
            Map<String, Object> returnDataMap = (Map<String, Object>)returnData;
            setKeyEventDataToCardEntry(returnDataMap);
        }
        if ("soebs_traininfo_dg".equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (Objects.isNull(returnData)) {
                return;
            }
            Map<String, Object> returnDataMap = (Map<String, Object>)returnData;
            setTrainKeyEventDataToCardEntry(returnDataMap);
        }
    }

    /**
     * A key_event_entry_row of -1 inserts a new row at index 0, so new entries appear at the top;
     * any other value overwrites that row. recomdate comes from the returned recomData entity,
     * while the other fields come from the map itself.
     */
    private void setKeyEventDataToCardEntry(Map<String, Object> returnDataMap) {
        int entryRow = (int) returnDataMap.get("key_event_entry_row");
        DynamicObject keyEventDataEntity = (DynamicObject) returnDataMap.get("recomData");
        EntryGrid control = (EntryGrid)this.getControl("recominfo");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        int appendRowIndex = 0;

        if (entryRow == -1) {
            appendRowIndex = this.getView().getModel().createNewEntryRow("recominfo", 0, null);
        } else {
            appendRowIndex = entryRow;
        }
        this.getView().getModel().setValue("recomeva", returnDataMap.get("recomeva"),
                appendRowIndex);
        this.getView().getModel().setValue("recomorgtype", returnDataMap.get("recomorgtype"), appendRowIndex);
        this.getView().getModel().setValue("recomerout", returnDataMap.get("recomerout"), appendRowIndex);
        this.getView().getModel().setValue("recomer", returnDataMap.get("recomer"), appendRowIndex);
        this.getView().getModel().setValue("recomorg", returnDataMap.get("recomorg"), appendRowIndex);
        this.getView().getModel().setValue("recomorgtext", returnDataMap.get("recomorgtext"), appendRowIndex);
        this.getView().getModel().setValue("recomdate", keyEventDataEntity.getDate("recomdate"), appendRowIndex);
        // After the row is written, the label is hidden and the "recommend" panel is shown only if
        // recominfo now has rows.
        getView().setVisible(false, new String[]{"labelap"});
        eventDataFlexVisible("recommend");
    }
    
    /**
     * Same new-row or overwrite rule as the recommendation handler, but every field is read from
     * the returned trainData entity.
     */
    private void setTrainKeyEventDataToCardEntry(Map<String, Object> returnDataMap) {
        int entryRow = (int) returnDataMap.get("key_event_entry_row");
        DynamicObject keyEventDataEntity = (DynamicObject) returnDataMap.get("trainData");
        int appendRowIndex = 0;

        if (entryRow == -1) {
            appendRowIndex = this.getView().getModel().createNewEntryRow("traininfo", 0, null);
        } else {
            appendRowIndex = entryRow;
        }
        this.getView().getModel().setValue("traintarget", keyEventDataEntity.get("traintarget"), appendRowIndex);
        this.getView().getModel().setValue("trainmeasure", keyEventDataEntity.get("trainmeasure"), appendRowIndex);
        this.getView().getModel().setValue("trainresult", keyEventDataEntity.get("trainresult"), appendRowIndex);
        this.getView().getModel().setValue("traindesc", keyEventDataEntity.get("traindesc"), appendRowIndex);
    }

    /**
     * Shows the given panel only while recominfo has at least one row, and hides it when the grid
     * is empty.
     */
    public void eventDataFlexVisible(String dataFlex) {
        boolean dataEmpty = this.eventDataEmpty();
        this.getView().setVisible(!dataEmpty, new String[] {dataFlex});
    }

    /**
     * Checks recominfo only, whatever panel the caller toggles.
     */
    public boolean eventDataEmpty() {
        DynamicObjectCollection keyEventEntry = this.getKeyEventEntry();
        return keyEventEntry.size() == 0 ? true : false;
    }

    /**
     * 获取关键事件分录数据
     */
    private DynamicObjectCollection getKeyEventEntry() {
        return this.getModel().getEntryEntity("recominfo");
    }

    /**
     * New records default their start date to today. When opened from soebs_bakcadreinfo_dv, the
     * date is then replaced by the serialized period's idestartdate, so that order decides which
     * value wins.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        getView().setVisible(false, new String[]{"unitout"});
        IDataModel model = this.getModel();
        FormShowParameter viewParameter = this.getView().getFormShowParameter();
        if (viewParameter.getStatus() == OperationStatus.ADDNEW) {
           model.setValue("idesstartdate", new Date());
          }
        if (null != viewParameter.getCustomParam("source")&&"soebs_bakcadreinfo_dv".equals(viewParameter.getCustomParam("source"))) {
        	String base64String = viewParameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            DynamicObject peroid = (DynamicObject) SerializationUtils.deSerializeFromBase64(base64String);
            model.setValue("idesstartdate", peroid.getDate("idestartdate"));
        }
         FormShowParameter formShowParameter= this.getView().getFormShowParameter();
		 // For new records opened from any other non-null source, the toolbar is hidden. A null
		 // source keeps it.
		 if (OperationStatus.ADDNEW == formShowParameter.getStatus()) {
	            if ((null != formShowParameter.getCustomParam("source")
	                    && !"soebs_bakcadreinfo_dv".equals(formShowParameter.getCustomParam("source")))) {
	                this.getView().setVisible(false, new String[] {"toolbarap"});
	            }
	        }
		// The label is always hidden at bind time; setKeyEventDataToCardEntry hides it again after
		// a dialog writes a row.
		this.getView().setVisible(false, new String[] {"labelap"});
	 }
	 
    /**
     * In view and edit status, the stored attachments of the serialized period are loaded into the
     * panel. This requires SIHC_BAKCADREPEROID, or toString on the missing value throws.
     */
    @Override
    public void afterBindData(EventObject e) {
		super.afterBindData(e);
		FormShowParameter parameter = this.getView().getFormShowParameter();
		OperationStatus status = parameter.getStatus();
		// 编辑，查看时附件加载
		if (OperationStatus.VIEW == status || OperationStatus.EDIT == status) {
			String base64String = parameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
			DynamicObject peroid = (DynamicObject) SerializationUtils.deSerializeFromBase64(base64String);
			AttachmentPanel attachmentPanel = (AttachmentPanel) this.getView().getControl("attachmentpanelap");
			List<Map<String, Object>> attachments = AttachmentServiceHelper
					.getAttachments("soecs_bakcadreperiod", peroid.getPkValue(), "attachmentpanelap", false);
			attachmentPanel.upload(attachments);
			this.getView().updateView("attachmentpanelap");
		}
	}

    /**
     * In view and edit status, the form does not show the passed period directly. It loads the
     * current, effective version sharing the period's boid and shows a copy made by
     * BakCadrePeroidService.copyPeroid.
     */
    @Override
    public void createNewData(BizDataEventArgs eventObject) {
        super.createNewData(eventObject);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        OperationStatus status = parameter.getStatus();
        if (OperationStatus.VIEW == status || OperationStatus.EDIT == status) {
            String base64String = parameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            DynamicObject peroid = (DynamicObject) SerializationUtils.deSerializeFromBase64(base64String);
            long boId = peroid.getLong("boid");
            DynamicObject[] dynamicObjects =
                    new HRBaseServiceHelper("soecs_bakcadreperiod").loadDynamicObjectArray(
                        new QFilter("boid", "=", boId)
                            .and(SIHCGeneralHisQFilters.CURRENTVERSION)
                            .and(SIHCGeneralHisQFilters.EFFECTED).toArray());
            // Assumes the query found at least one row; an empty result makes index 0 throw.
            DynamicObject newPeroid = BakCadrePeroidService.copyPeroid(dynamicObjects[0]);
            eventObject.setDataEntity(newPeroid);
        }
    }

    /**
     * Picks the permission entity from the flag, and returns false without cancelling when the
     * flag is neither save nor checksave. It then cancels with a message if an ancestor view has
     * cancelled data rights, and finally checks the permission item for that entity and app.
     */
    public static boolean permShowClickError(IFormView view, String permItemId, BeforeDoOperationEventArgs evt,
            String currentPage, String flag) {
        String entityName = "";
        if ("save".equals(flag)) {
            entityName = "soebs_bakcadreinfo_dv";
        } else if ("checksave".equals(flag)) {
        	entityName = "soebs_bakcadrefile";
        }
        if (HRStringUtils.isEmpty(entityName)) {
            return false;
        }
        // Save reads the data-right flag from the great-grandparent view, and checksave reads it
        // from the grandparent view.
        if (Objects.nonNull(view.getParentView().getParentView().getParentView())) {
            boolean cancelDataRight = false;
            if ("save".equals(flag)) {
            	cancelDataRight = view.getParentView().getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            } else if ("checksave".equals(flag)) {
            	cancelDataRight = view.getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            }
            if (cancelDataRight) {
                evt.setCancel(true);
                view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。",
                    "CadreFileListPlugin_12", "sihc-soebs-formplugin"), MessageBoxOptions.None);
                return false;
            }
        }
        // The permission check uses the app id of this form's show parameter.
        String appId = view.getFormShowParameter().getAppId();
        boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }
    
    /**
     * Asks the query service whether the bakcadre file has changed since the page opened; if it
     * has, shows a tip and cancels the save.
     */
    public static void checkBakCadreStatus(IFormView view,BeforeDoOperationEventArgs args) {
    	FormShowParameter formShowParameter = view.getFormShowParameter();
		String bakCadreId = getBakFileId(formShowParameter);
		CadreFileQueryService cadreFileQueryService = new CadreFileQueryService();
		Boolean cadreFileChanged = cadreFileQueryService.getCadreFileChanged("soebs_bakcadrefile",
				Long.parseLong(bakCadreId));
		if (cadreFileChanged) {
			view.showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。",
					"AddBakCadrePeriodPlugin_0", "sihc-soebs-formplugin"));
			args.setCancel(true);
		}
    }

    // 新增（后备干部档案页的新增）传后备干部档案 id，修改传期间
    private static String getBakFileId(FormShowParameter formShowParameter) {
        // Returns text that callers parse with Long.parseLong. With neither SIHCBAKCADREID nor
        // SIHC_BAKCADREPEROID present, the toString call throws.
        Object bakFileId = formShowParameter.getCustomParam("SIHCBAKCADREID");
        if (bakFileId != null) {
            return String.valueOf(bakFileId);
        }
        String base64String = formShowParameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
        DynamicObject peroid = (DynamicObject) SerializationUtils.deSerializeFromBase64(base64String);
        return String.valueOf(peroid.getLong("bakcadre"));
    }
}
