/*
 * Backs the edit dialog for a reward/punishment record card. In edit or view mode it loads the
 * record and its attachments from hrpi_perrprecord. Upload and remove events keep the attachment
 * list as JSON in the page cache, together with a cached set of removed uids and an
 * "isAttachChanged" flag. A reward date later than HspmDateUtils.getLastSecond() raises a tip when
 * the field changes and also blocks the save. A valid save adds or updates the record through the
 * base class, depending on the "cus_status" custom parameter.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 奖惩卡片编辑页
 */
public class PerRpRecordCardEditPlugin extends AbstractFormDrawEdit {

	/** 奖惩日期 */
	private static final String REWARD_DATE = "rewarddate";

	/**
	 * 移除附件事件
	 *
	 * @param evt
	 */
	public void remove(UploadEvent evt){
		// Only the first entry of the event's URL array is treated as the removed attachment.
		Object[] attachs = evt.getUrls();
		Map<String,Object> attachment = (Map<String,Object>)attachs[0];
		//获取被删除附件uid
		Object removeUid = attachment.get("uid");

		//从缓存中获取已被删除的附件uid
		String removeUidString = getPageCache().get("removeUid");
		// This empty set is used only when no earlier removal is cached; otherwise the JSON set
		// from the cache replaces it, so uids accumulate across removals.
		Set<String> removeUidSet = new HashSet(attachs.length);
		//如果不为空，则变成set
		if(!HRStringUtils.isEmpty(removeUidString)){
			removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
		}
		//添加进删除的
		removeUidSet.add(removeUid.toString());
		//缓存中
		String attachJsonString = this.getPageCache().get(evt.getCallbackKey());
		// The cached list is read under the event's callback key, but the filtered result is
		// written under "attachmentpanelap_std". A remove therefore only finds uploads cached
		// under whatever callback key the panel uses.
		getPageCache().put("removeUid",SerializationUtils.toJsonString(removeUidSet));

		//获取已上传附件
		List<Map<String,Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
		//过滤掉被删除的附件
		List<Map<String,Object>> saveAttachments = attachments.stream().filter(attach -> !attach.get("uid").equals(removeUid)).collect(Collectors.toList());
		//设置附件数据到缓存
		getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
		// "1" marks the attachments as changed for this page; both remove and upload set it.
		getPageCache().put("isAttachChanged","1");
	}
	/**
	 * 上传附件事件
	 *
	 * @param evt
	 */
	public void upload(UploadEvent evt) {
		Object[] attachs = evt.getUrls();
		// Starts empty and is replaced by the cached list when one exists. New uploads are
		// appended, so earlier uploads under the same callback key are kept.
		List<Map<String,Object>> attachments = new ArrayList(attachs.length);
		String callbackKey = evt.getCallbackKey();
		String attachJsonString = this.getPageCache().get(callbackKey);
		if(!HRStringUtils.isEmpty(attachJsonString)){
			attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
		}
		// The lambda below needs an effectively final reference, and attachments may be reassigned
		// above.
		List<Map<String, Object>> finalAttachments = attachments;
		Arrays.stream(attachs).map(attObj -> (Map<String,Object>)attObj).forEach(
				attachment -> finalAttachments.add(attachment));
		getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
		getPageCache().put("isAttachChanged","1");
	}


	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		addClickListeners("btnsave");
	}

	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		/** 编辑或者查看状态 **/
		if (OperationStatus.EDIT.equals(formShowParameter.getStatus())
				|| OperationStatus.VIEW.equals(formShowParameter.getStatus())) {
			// Form fields are filled from the stored record only for existing records; a new
			// record starts from the model defaults.
			setValueFromDb(formShowParameter, "hrpi_perrprecord", null);
			setAttachment("hrpi_perrprecord","attachmentpanelap_std");
		}
		// Clears the dirty flag, so values written while loading do not count as user edits.
		getModel().setDataChanged(false);
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		// The add/edit branch below follows this custom parameter, not the form's own
		// OperationStatus.
		String status = (String) formShowParameter.getCustomParam("cus_status");
		Control source = (Control) evt.getSource();
		if (HRStringUtils.equals("btnsave",source.getKey())){
			//保存校验
			Date rewardDate = getDateIfExist(REWARD_DATE);
			// The save is abandoned whenever the date is too late. The tip itself appears only
			// when checkTipTime() allows it, which keeps it from repeating a tip just shown by
			// propertyChanged.
			if(null != rewardDate && rewardDate.after(HspmDateUtils.getLastSecond())){
				if(checkTipTime()) {
					this.getView().showTipNotification(ResManager.loadKDString("奖惩日期不得晚于当前日期",
							"PerRpRecordCardEditPlugin_0", "sihc-soebs-formplugin"));
				}
				return;
			}
			//保存操作
			if ("cus_addnew".equals(status)){
				//附件弹窗页面新增
				DynamicObject dataEntity = getModel().getDataEntity();
				Map<String,Object> result = addAttachData("hrpi_perrprecord",this.getView(),dataEntity,true);
				boolean isSuccess = (boolean) result.get("success");
				if(isSuccess){
					// The new id is taken from result "data", then the first map's "ids" list,
					// then its first element; the cast assumes this shape.
					Long newInsertSkillId = (Long)((List<HashMap<String,List<Long>>>)result.get("data")).get(0).get("ids").get(0);
					successAfterSave(newInsertSkillId,result,"attachmentpanelap_std","hrpi_perrprecord");
				}
			}else if ("cus_edit".equals(status)){
				//附件弹窗页面修改
				Map<String,Object> result = updateAttachData("hrpi_perrprecord",this.getView(),true,null);
				boolean isSuccess = (boolean) result.get("success");
				if(isSuccess){
					Object pkId = getView().getFormShowParameter().getCustomParam("pkid");
					// An edit reuses the primary key passed in by the parent form as "pkid".
					successAfterSave(pkId,result,"attachmentpanelap_std","hrpi_perrprecord");
				}
			}
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
		String fieldKey = propertyChangedArgs.getProperty().getName();
		// Only the first change-set entry is examined.
		Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
		switch (fieldKey){
			case REWARD_DATE:
				//奖惩日期变化时校验
				if (null != newValue && ((Date) newValue).after(HspmDateUtils.getLastSecond())) {
					// Records the tip time before showing it, so the save check in click can avoid
					// showing it a second time.
					cacheTipTime();
					this.getView().showTipNotification(ResManager.loadKDString("奖惩日期不得晚于当前日期",
							"PerRpRecordCardEditPlugin_0", "sihc-soebs-formplugin"));
				}
				break;
			default:
				break;
		}
	}
}
