/*
 * Dialog plugin for a professional-experience card in hrpi_empproexp, whose attachment panel state
 * lives in the page cache. upload and remove keep a JSON list of attachment maps and a JSON set of
 * removed uids in that cache, and both raise the isAttachChanged flag. beforeBindData loads the
 * record and its attachments in edit or view status. Saving goes through the do_save operation:
 * afterDoOperation checks the dates, then adds or updates the record according to the cus_status
 * custom parameter, and hands the saved id to successAfterSave.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

public class EmpProExpCardEditPlugin extends AbstractFormDrawEdit {

    /**
     * 删除附件回调事件
     *
     * @param evt 附件上传控件事件
     */
    public void remove(UploadEvent evt){
        // Only the first entry of the event is treated as removed, even if the event carries
        // several.
        final Object[] attachs = evt.getUrls();
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = this.getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if(!HRStringUtils.isEmpty(removeUidString)){
            // Removed uids accumulate across events in the page cache; removing a and then b
            // leaves {a, b} under removeUid.
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        String attachJsonString = this.getPageCache().get(evt.getCallbackKey());
        this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        // Entries whose uid equals the removed one are dropped, so a cached [a, b] minus a becomes
        // [b]. The result is stored under the fixed key attachmentpanelap_std, not under the
        // callback key it was read from.
        List<Map<String, Object>> saveAttachments = attachments.stream()
                .filter(attach -> !attach.get("uid").equals(removeUid)).collect(Collectors.toList());
        this.getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
        getPageCache().put("isAttachChanged", "1");
    }


    /**
     * 附件上传控件执行回调前事件，即上传附件
     *
     * @param evt 事件，包含已上传文件信息
     */
    public void upload(UploadEvent evt){
        final Object[] attachs = evt.getUrls();
        // Starts empty and is replaced by the cached list when one exists, so new files append to
        // earlier uploads: one cached entry plus two uploaded gives three.
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        final String callbackKey = evt.getCallbackKey();
        String attachJsonString = this.getPageCache().get(callbackKey);
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        final List<Map<String, Object>> finalAttachments = attachments;
        Arrays.stream(attachs).map(attObj -> (Map<String, Object>) attObj).forEach(attachment -> finalAttachments.add(attachment));
        this.getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        getPageCache().put("isAttachChanged", "1");
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("btnsave");
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Only edit and view load stored data and echo the attachments; addnew starts from an
        // empty form.
        if (OperationStatus.EDIT.equals(formShowParameter.getStatus()) || OperationStatus.VIEW.equals(formShowParameter.getStatus())) {
            setValueFromDb(formShowParameter,"hrpi_empproexp",null);
            setAttachment("hrpi_empproexp", "attachmentpanelap_std");//回显附件
        }
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("do_save".equals(operateKey)) {
            // Set on every do_save before the result is examined, so it is set even when the save
            // failed.
            this.getView().getPageCache().put("isNotAllowedExe", "1");
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String status = (String) formShowParameter.getCustomParam("cus_status");
            // Nothing below runs when the operation returned no result or did not succeed.
            if ((operationResult != null) && operationResult.isSuccess()) {
                /**
                 * 校验开始结束时间
                 */
                if (!validateStartEndDate()) {
                    // A failed date check stops here, after the operation has already succeeded,
                    // so no attachment data is written.
                    return;
                }
                // Any cus_status other than cus_addnew or cus_edit ends the save without
                // attachment handling.
                if ("cus_addnew".equals(status)) {
                    DynamicObject dataEntity = getModel().getDataEntity();
                    Map<String, Object> result = addAttachData("hrpi_empproexp", getView(), dataEntity, true);
                    if ((Boolean) result.get("success")) {
                        // The new id is the first entry of the ids list inside the first map of
                        // data, cast to Long.
                        HashMap succData = (HashMap) (((List) result.get("data")).get(0));
                        Long newInsertSkillId = (Long) ((List) succData.get("ids")).get(0);
                        successAfterSave(newInsertSkillId, result, "attachmentpanelap_std", "hrpi_empproexp");

                    }
                }
                /**
                 * 修改附件保存
                 */
                else if ("cus_edit".equals(status)) {
                    Map<String, Object> result = updateAttachData("hrpi_empproexp", getView(), true,null);
                    if ((Boolean) result.get("success")) {
                        // An edit keeps the existing key, taken from the pkid custom parameter,
                        // instead of a new id.
                        Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
                        successAfterSave(pkId, result, "attachmentpanelap_std","hrpi_empproexp");
                    }
                }
            }
        }
    }

    /**
     * 属性改变事件
     *
     * @param propertyChangedArgs
     */
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        // Every property change goes to the inherited dateChanged; super.propertyChanged is not
        // called.
        dateChanged(propertyChangedArgs);
    }


}
