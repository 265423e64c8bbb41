/*
 * Backs the edit dialog for a prior work experience card stored in hrpi_preworkexp. Loading,
 * attachment upload/remove and date-change handling are delegated to AbstractFormDrawEdit helpers.
 * Saving first validates the start and end dates. It then adds or updates according to the form's
 * OperationStatus, runs successAfterSave, and closes the dialog through AttacheHandlerService with
 * the parent view.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 任职经历卡片·编辑页面
 */
public class PreWorkExpEditPlugin extends AbstractFormDrawEdit {

	@Override
	public void beforeBindData(final EventObject eventObject) {
		super.beforeBindData(eventObject);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		OperationStatus status = formShowParameter.getStatus();
		// Only existing records are loaded from the database and attachment panel; an add starts
		// blank.
		if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
			setValueFromDb(formShowParameter, "hrpi_preworkexp", null);
			setAttachment("hrpi_preworkexp","attachmentpanelap_std");
		}
		getModel().setDataChanged(false);
	}

	/**
	 * 监听保存按钮
	 * @param eventObject
	 */
	@Override
	public void registerListener(final EventObject eventObject) {
		super.registerListener(eventObject);
		addClickListeners("btnsave");
	}

	/**
	 * 点击保存按钮 保存操作
	 * @param evt
	 */
	@Override
	public void click(final EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		OperationStatus status = this.getView().getFormShowParameter().getStatus();
		if ("btnsave".equals(key)) {
			// 开始和截至时间校验
			boolean isValidate = validateStartEndDate();
			// An invalid date range stops the save before any data is written.
			if (!isValidate) {
				return;
			}
			//保存操作
			Map<String, Object> resultMap = new HashMap<>(16);
			if(OperationStatus.EDIT.equals(status)){
				resultMap = updateAttachData("hrpi_preworkexp", this.getView(),false,null);
			}else if(OperationStatus.ADDNEW.equals(status)){
				resultMap = addAttachData("hrpi_preworkexp",this.getView(),this.getModel().getDataEntity(),false);
			}
			// "pkid" is read for both add and edit, so in add mode it is whatever the parent
			// passed, possibly null.
			Object pkId = getView().getFormShowParameter().getCustomParam("pkid");
			successAfterSave(pkId,resultMap,"attachmentpanelap_std","hrpi_preworkexp");
			//关闭

			AttacheHandlerService.getInstance().closeView(this.getView(),resultMap,this.getView().getParentView());
		}
	}

	/**
	 * 移除附件事件
	 * @param evt
	 */
	public void remove(UploadEvent evt){
		defaultRemoveAttachment(evt);
	}
	/**
	 * 上传附件事件
	 * @param evt
	 */
	public void upload(UploadEvent evt) {
		defaultUploadAttachment(evt);
	}

	@Override
	public void propertyChanged(final PropertyChangedArgs propertyChangedArgs) {
		dateChanged(propertyChangedArgs);
	}

	/**
	 * 在差异比较映射中加入附件面板
	 * @return
	 */
	@Override
	protected Map<String,Object> diffDialogOrForm(){
		// Adding the attachment panel key means attachment changes are included when the base
		// class compares the dialog with the stored data.
		Map<String,Object> diffMap =  super.diffDialogOrForm();
		diffMap.put("attachmentpanelap_std", "attachmentpanelap_std");
		return diffMap;
	}


}
