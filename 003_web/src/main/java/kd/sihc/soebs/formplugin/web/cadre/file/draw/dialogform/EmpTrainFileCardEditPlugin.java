/*
 * Dialog plugin for a training-record card in hrpi_emptrainfile. It keeps the same page-cache
 * attachment bookkeeping as the experience card, but saves directly on the btnsave click.
 * beforeBindData loads the record and its attachments in edit or view status, and upload and
 * remove maintain the cached attachment list and the removed uids. On save, validateDate must pass
 * first. The cus_status custom parameter then chooses between addAttachData and updateAttachData,
 * and successAfterSave receives the new or existing id. propertyChanged checks each date as it is
 * entered, using the same rules and tip texts.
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
 * @Description: 培训档案
 */
public class EmpTrainFileCardEditPlugin extends AbstractFormDrawEdit{
    /**
     * 删除附件回调事件
     *
     * @param evt 附件上传控件事件
     */
    public void remove(UploadEvent evt){
        final Object[] attachs = evt.getUrls();
        // Each event removes only its first entry.
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = this.getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if(!HRStringUtils.isEmpty(removeUidString)){
            // Removed uids pile up across events; removing a and then b caches the set {a, b}.
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        String attachJsonString = this.getPageCache().get(evt.getCallbackKey());
        this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        List<Map<String, Object>> saveAttachments = attachments.stream()
                .filter(attach -> !attach.get("uid").equals(removeUid)).collect(Collectors.toList());
        // The surviving entries go under attachmentpanelap_std whatever the callback key was;
        // removing a from [a, b] stores [b].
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
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        final String callbackKey = evt.getCallbackKey();
        String attachJsonString = this.getPageCache().get(callbackKey);
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            // An existing cached list is extended rather than replaced, so uploading the same file
            // twice leaves two entries.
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
        if (OperationStatus.EDIT.equals(formShowParameter.getStatus()) || OperationStatus.VIEW.equals(formShowParameter.getStatus())) {
            setValueFromDb(formShowParameter,"hrpi_emptrainfile",null);
            setAttachment("hrpi_emptrainfile", "attachmentpanelap_std");//回显附件
        }
        // Cleared in every status so the bound data does not count as edited.
        this.getModel().setDataChanged(false);
    }

    /**
     * 点单保存按钮，更新，或者重新保存
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // cus_status, not the form's OperationStatus, decides between adding and updating below.
        String status = (String) formShowParameter.getCustomParam("cus_status");
        Control source = (Control)evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            /**
             * 校验起始时间
             */
            if (!validateDate()) {
                // A failed date check stops the click before anything is written.
                return;
            }
            // With a cus_status other than cus_addnew or cus_edit, the click does nothing beyond
            // validation.
            if ("cus_addnew".equals(status)) {
                DynamicObject dataEntity = getModel().getDataEntity();
                Map<String, Object> result = addAttachData("hrpi_emptrainfile", getView(), dataEntity, true);
                if ((Boolean) result.get("success")) {
                    HashMap succData = (HashMap) (((List) result.get("data")).get(0));
                    // The new record's id is the first entry of the ids list inside the first map
                    // of data.
                    Long newInsertSkillId = (Long) ((List) succData.get("ids")).get(0);
                    successAfterSave(newInsertSkillId, result, "attachmentpanelap_std", "hrpi_emptrainfile");

                }
            }
            /**
             * 修改附件保存
             */
            else if ("cus_edit".equals(status)) {
            Map<String, Object> result = updateAttachData("hrpi_emptrainfile", getView(), true,null);
                if ((Boolean) result.get("success")) {
                    // An edit saves against the existing record, whose id comes from the pkid
                    // custom parameter.
                    Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
                    successAfterSave(pkId, result, "attachmentpanelap_std","hrpi_emptrainfile");
                }
            }
        }
    }


    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String fieldKey = propertyChangedArgs.getProperty().getName();
        // Only the first change in the set is inspected; a cleared field gives null and skips
        // validation entirely.
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        if (newValue == null) {
            return;
        }
        switch (fieldKey) {
            // 开始时间改变时校验时间是否正确
            case "startdate":
                // The boolean result is dropped; any tip shown during the check is the only
                // effect.
                validOnStartDateChanged((Date) newValue);
                break;
            // 结束时间改变时校验时间是否正确
            case "enddate":
                validOnEndDateChanged((Date) newValue);
                break;
            default:
                break;
        }
    }

    /**
     * 当开始日期更改时，校验值是否正确
     *
     */
    private boolean validOnStartDateChanged(Date startDate) {
        // endDate may be null, and validDateAllowEqual then passes, leaving only the check against
        // lastSecond.
        Date endDate = getDateIfExist("enddate");
        Date lastSecond = HspmDateUtils.getLastSecond();
        // When validDate returns false, the && skips the start-end comparison, so at most one tip
        // appears per change.
        return validDate(startDate, lastSecond, true,
                ResManager.loadKDString("开始日期不得晚于当前日期","EmpTrainFileCardEditPlugin_0","sihc-soebs-formplugin",new Object[0])) &&
                validDateAllowEqual(startDate, endDate, true,
                ResManager.loadKDString("开始日期不得晚于结束日期","EmpTrainFileCardEditPlugin_2","sihc-soebs-formplugin",new Object[0]));
    }
    /**
     * 当结束日期更改时，校验值是否正确
     *
     */
    private boolean validOnEndDateChanged(Date endDate) {
        Date startDate = getDateIfExist("startdate");
        Date lastSecond = HspmDateUtils.getLastSecond();
        return validDate(endDate, lastSecond, true,
                ResManager.loadKDString("结束日期不得晚于当前日期","EmpTrainFileCardEditPlugin_1","sihc-soebs-formplugin",new Object[0])) &&
                validDateAllowEqual(startDate, endDate, true,
                ResManager.loadKDString("开始日期不得晚于结束日期","EmpTrainFileCardEditPlugin_2","sihc-soebs-formplugin",new Object[0]));
    }

    /**
     * 校验开始时间
     * @return
     */
    protected boolean validateDate() {
        Date startDate = getDateIfExist("startdate");
        Date endDate = getDateIfExist("enddate");
        Date lastSecond = HspmDateUtils.getLastSecond();
        // In the save path, checkTipTime decides whether tips show, whereas the change handlers
        // always pass true.
        boolean isTip = checkTipTime();
        // Only the end date goes to validDate with lastSecond here; the start date meets that
        // bound only in validOnStartDateChanged.
        return validDate(endDate, lastSecond, isTip,
                ResManager.loadKDString("结束日期不得晚于当前日期","EmpTrainFileCardEditPlugin_1","sihc-soebs-formplugin",new Object[0])) &&
                validDateAllowEqual(startDate, endDate, isTip,
                ResManager.loadKDString("开始日期不得晚于结束日期","EmpTrainFileCardEditPlugin_2","sihc-soebs-formplugin",new Object[0]));
    }

    /**
     * 校验开始时间不能晚于结束时间，允许相等
     * @param before
     * @param after
     * @param isTip 是否需要提示(避免多次提示)
     * @param tipString 提示信息
     * @return
     */
    private boolean validDateAllowEqual(Date before, Date after, boolean isTip, String tipString) {
        // The test amounts to before.after(after). Both dates on 5 May passes; a start of 6 May
        // with an end of 5 May fails; a missing date on either side always passes.
        if (before != null && after != null && !before.before(after) && !before.equals(after)) {
            if (isTip) {
                // cacheTipTime is called only when a tip is actually shown, never on a silent
                // failure.
                cacheTipTime();
                this.getView().showTipNotification(tipString);
            }
            return false;
        }
        return true;
    }


}
