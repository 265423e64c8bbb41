/*
 * Backs a dialog for editing a personal practice qualification record. For edit or view status it
 * loads the stored record and its attachments, and it limits the registration date to yesterday.
 * Uploads and removals are kept in the page cache: the attachment list under the event's callback
 * key, the removed uids as a JSON set under "removeUid", and the "isAttachChanged" flag. Date
 * rules are checked as fields change and again on save. Save picks add or update from the custom
 * parameter cus_status rather than the form status, then hands the result to successAfterSave.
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
import kd.bos.form.field.DateEdit;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 个人任职资格-弹窗编辑界面插件
 */
public class PerPractQualCardEditPlugin extends AbstractFormDrawEdit {

    public void remove(UploadEvent evt) {
        // 为删除附件加准备
        Object[] attachs = evt.getUrls();
        // Only the first entry of the event's urls is treated as removed; its "uid" is the key for
        // both the removed set and the filter below.
        Map<String, Object> attachment = (Map<String, Object>)attachs[0];
        Object removeUid = attachment.get("uid");
        // Removed uids build up across calls: the cached JSON set is read back, the new uid is
        // added, and the set is written again, so removing a then b leaves {a, b}.
        String removeUidString = this.getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = (Set<String>)SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        String attachJsonString = this.getPageCache().get(evt.getCallbackKey());
        this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> attachments = (List<Map<String, Object>>)SerializationUtils
            .fromJsonString(attachJsonString, List.class);
        // Keeps every cached attachment whose uid differs from the removed one; with cached uids
        // a, b, c and b removed, the list becomes a, c.
        List<Map<String, Object>> saveAttachments = attachments.stream().filter(attach -> !attach.get("uid").equals(removeUid))
            .collect(Collectors.toList());
        // The filtered list is written under the fixed panel key, not under the callback key the
        // list was read from.
        this.getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));

        this.getPageCache().put("isAttachChanged", "1");

    }

    public void upload(UploadEvent evt) {
        // 文件上传后触发
        Object[] attachs = evt.getUrls();
        // Starts empty when nothing is cached yet for this callback key, so the first upload
        // creates the list.
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = this.getPageCache().get(callbackKey);
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = (List<Map<String, Object>>)SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        // The lambda below needs an effectively final reference, and attachments may be reassigned
        // above.
        List<Map<String, Object>> finalAttachments = attachments;
        // New uploads are appended after earlier ones; with one cached entry and two new files,
        // the cached list then holds three.
        Arrays.stream(attachs).map(attObj -> (Map<String, Object>)attObj).forEach(attachment -> finalAttachments.add(attachment));
        this.getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        this.getPageCache().put("isAttachChanged", "1");
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 注册按钮
        this.addClickListeners(new String[] {"btnsave"/* 保存 */});
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // 获取表单的参数
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (OperationStatus.EDIT.equals(formShowParameter.getStatus())
            || OperationStatus.VIEW.equals(formShowParameter.getStatus())) {
            // Only edit and view load a stored record; in other statuses the fields start blank.
            this.setValueFromDb(formShowParameter, "hrpi_perpractqual", null);
            this.setAttachment("hrpi_perpractqual", "attachmentpanelap_std");
        }
        if (isFieldExist("registratedate")) {
            DateEdit date = (DateEdit)getControl("registratedate");
            // Max date is today minus one day, so the picker accepts nothing later than yesterday.
            date.setMaxDate(HRDateTimeUtils.addDay(new Date(), -1L));
        }
        // Clears the changed flag after loading, so the values set here are not reported as
        // unsaved edits.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // 获取参数
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The save branch reads this custom parameter; if it is neither "cus_addnew" nor
        // "cus_edit", the save click does nothing after validation.
        String status = (String)formShowParameter.getCustomParam("cus_status");
        Control source = (Control)evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            // 保存
            if (!validateDate()) {
                return;
            }
            if ("cus_addnew".equals(status)) {
                // 新增
                DynamicObject dataEntity = this.getModel().getDataEntity();
                // 存数据
                Map<String, Object> result = addAttachData("hrpi_perpractqual", this.getView(), dataEntity, true);
                if ((boolean)result.get("success")) {
                    // The new record id is the first entry of "ids" in the first element of the
                    // result's "data" list.
                    Long newInsertSkillId =
                        (Long)((List)((HashMap)((List)result.get("data")).get(0)).get("ids")).get(0);
                    successAfterSave(newInsertSkillId, result, "attachmentpanelap_std", "hrpi_perpractqual");
                }
            } else if ("cus_edit".equals(status)) {
                Map<String, Object> result = updateAttachData("hrpi_perpractqual", this.getView(), true, null);
                if ((boolean)result.get("success")) {
                    // For edit, the id comes from the "pkid" custom parameter, not from the save
                    // result.
                    Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
                    successAfterSave(pkId, result, "attachmentpanelap_std", "hrpi_perpractqual");
                }
            }

        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String fieldKey = propertyChangedArgs.getProperty().getName();
        // Only the first entry of the change set is examined; clearing a field yields null and
        // skips all checks.
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        if (newValue == null) {
            return;
        }
        switch (fieldKey) {
            case "gettime":
                // The check is strict, so a date equal to the value of HspmDateUtils.getMidnight
                // fails just like a later one.
                if (!((Date)newValue).before(HspmDateUtils.getMidnight())) {
                    // Each failing change calls cacheTipTime before showing its tip; validateDate
                    // reads checkTipTime to decide whether to show its own.
                    cacheTipTime();
                    this.getView()
                        .showTipNotification(ResManager.loadKDString("获取日期需早于当前日期", "PerPractQualCardEditPlugin_0", "sihc-soebs-formplugin"));
                }
                break;
            case "registratedate":
                Date endDate = getDateIfExist("enddate");
                // Equal registration and end dates fail, because before is strict.
                if (endDate != null && !((Date)newValue).before(endDate)) {
                    cacheTipTime();
                    this.getView().showTipNotification(
                        ResManager.loadKDString("聘任或注册日期需早于聘任终止日期", "PerPractQualCardEditPlugin_1", "sihc-soebs-formplugin"));
                }
                break;
            case "enddate":
                Date startDate = getDateIfExist("registratedate");
                if (startDate != null && !startDate.before((Date)newValue)) {
                    cacheTipTime();
                    this.getView().showTipNotification(
                        ResManager.loadKDString("聘任或注册日期需早于聘任终止日期", "PerPractQualCardEditPlugin_1", "sihc-soebs-formplugin"));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs the same rules as propertyChanged, in order, and stops at the first failure. isTip only
     * controls whether a message appears; a failing rule returns false either way. A missing date
     * skips every rule that uses it.
     */
    private boolean validateDate() {
        boolean isTip = checkTipTime();
        Date getTime = getDateIfExist("gettime");
        if (getTime != null && !getTime.before(HspmDateUtils.getMidnight())) {
            if (isTip) {
                this.getView()
                    .showTipNotification(ResManager.loadKDString("获取日期需早于当前日期", "PerPractQualCardEditPlugin_0", "sihc-soebs-formplugin"));
            }
            return false;
        }
        Date startDate = getDateIfExist("registratedate");
        Date endDate = getDateIfExist("enddate");
        if (startDate != null && endDate != null && !startDate.before(endDate)) {
            if (isTip) {
                this.getView().showTipNotification(
                    ResManager.loadKDString("聘任或注册日期需早于聘任终止日期", "PerPractQualCardEditPlugin_1", "sihc-soebs-formplugin"));
            }
            return false;
        }

        return true;
    }

}
