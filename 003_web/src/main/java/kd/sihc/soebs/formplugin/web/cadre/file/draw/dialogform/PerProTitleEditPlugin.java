/*
 * Backs a dialog for editing a personal professional title record. For edit or view status it
 * loads the stored record and its attachments. Upload and remove are delegated to the base class's
 * default handlers. The award date and the first and second review dates are checked against the
 * value of HspmDateUtils.getMidnight and against each other, both when a field changes and before
 * save. Save branches on the form's OperationStatus, passes the result to successAfterSave, and
 * then closes the dialog through AttacheHandlerService with the parent view.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 个人专业职称-弹窗编辑界面插件
 */
public class PerProTitleEditPlugin extends AbstractFormDrawEdit {


    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // 获取表单的参数
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
            this.setValueFromDb(formShowParameter, "hrpi_perprotitle", null);
            this.setAttachment("hrpi_perprotitle", "attachmentpanelap_std");
        }
        // Clears the changed flag after loading, so the values set here are not reported as
        // unsaved edits.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 注册按钮
        this.addClickListeners(new String[] {"btnsave"/* 保存 */});
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if ("btnsave".equals(key)) {
            if (!validateDate()) {
                return;
            }
            // Stays an empty map when the status is neither EDIT nor ADDNEW; the two calls after
            // the branch still receive it.
            Map<String, Object> resultMap = new HashMap<>(16);
            if (OperationStatus.EDIT.equals(status)) {
                resultMap = updateAttachData("hrpi_perprotitle", this.getView(), false, null);
            } else if (OperationStatus.ADDNEW.equals(status)) {
                // 先存数据
                resultMap = addAttachData("hrpi_perprotitle", this.getView(), this.getModel().getDataEntity(), false);
            }
            // The "pkid" custom parameter is passed for both add and edit, not an id taken from
            // the save result.
            Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
            successAfterSave(pkId, resultMap, "attachmentpanelap_std", "hrpi_perprotitle");
            // Closing runs after successAfterSave and receives the same result map and the parent
            // view.
            AttacheHandlerService.getInstance().closeView(this.getView(), resultMap, this.getView().getParentView());
        }
    }

    public void remove(UploadEvent evt) {
        super.defaultRemoveAttachment(evt);
    }

    public void upload(UploadEvent evt) {
        super.defaultUploadAttachment(evt);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String fieldKey = propertyChangedArgs.getProperty().getName();
        // Only the first entry of the change set is examined; clearing a date skips all checks.
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        if (newValue == null) {
            return;
        }
        switch (fieldKey) {
            case "awardtime":
                validOnAwardTimeChanged((Date)newValue);
                break;
            case "firsttime":
                validOnFirstTimeChanged((Date)newValue);
                break;
            case "secondtime":
                validOnSecondTimeChanged((Date)newValue);
                break;
            default:
                break;
        }
    }

    /**
     * Six checks are chained with && and stop at the first failure. The first three compare the
     * award date and the two review dates with the current day; the last three order award, first
     * review and second review. In each call the argument expected to be earlier comes first, as
     * its message states. isTip decides only whether a message is shown.
     */
    private boolean validateDate() {
        boolean isTip = checkTipTime();
        Date secondTime = getDateIfExist("secondtime");
        Date firstTime = getDateIfExist("firsttime");
        Date awardTime = getDateIfExist("awardtime");
        Date lastSecond = HspmDateUtils.getMidnight();
        return validDate(awardTime, lastSecond, isTip,
            ResManager.loadKDString("授予日期需早于当前日期", "PerProTitleEditPlugin_0", "sihc-soebs-formplugin"))
            && validDate(lastSecond, firstTime, isTip,
            ResManager.loadKDString("第一次复审日期需晚于当前日期", "PerProTitleEditPlugin_3", "sihc-soebs-formplugin"))
            && validDate(lastSecond, secondTime, isTip,
            ResManager.loadKDString("第二次复审日期需晚于当前日期", "PerProTitleEditPlugin_5", "sihc-soebs-formplugin"))
            && validDate(awardTime, firstTime, isTip,
            ResManager.loadKDString("授予日期需早于第一次复审日期", "PerProTitleEditPlugin_1", "sihc-soebs-formplugin"))
            && validDate(awardTime, secondTime, isTip,
            ResManager.loadKDString("授予日期需早于第二次复审日期", "PerProTitleEditPlugin_2", "sihc-soebs-formplugin"))
            && validDate(firstTime, secondTime, isTip,
            ResManager.loadKDString("第一次复审日期需早于第二次复审日期", "PerProTitleEditPlugin_4", "sihc-soebs-formplugin"));
    }

    /**
     * Runs only the three rules that involve the award date, with tips always shown; the same tip
     * key as in validateDate is used with slightly different text.
     */
    private boolean validOnAwardTimeChanged(Date awardTime) {
        Date secondTime = getDateIfExist("secondtime");
        Date firstTime = getDateIfExist("firsttime");
        Date lastSecond = HspmDateUtils.getMidnight();
        return validDate(awardTime, lastSecond, true,
            ResManager.loadKDString("授予日期需早于当前日期", "PerProTitleEditPlugin_0", "sihc-soebs-formplugin"))
            && validDate(awardTime, firstTime, true,
            ResManager.loadKDString("授予日期需早于于第一次复审日期", "PerProTitleEditPlugin_1", "sihc-soebs-formplugin"))
            && validDate(awardTime, secondTime, true,
            ResManager.loadKDString("授予日期需早于第二次复审日期", "PerProTitleEditPlugin_2", "sihc-soebs-formplugin"));
    }

    /**
     * Runs only the rules that involve the first review date: after today, after the award date,
     * and before the second review date.
     */
    private boolean validOnFirstTimeChanged(Date firstTime) {
        Date secondTime = getDateIfExist("secondtime");
        Date awardTime = getDateIfExist("awardtime");
        Date lastSecond = HspmDateUtils.getMidnight();
        return validDate(lastSecond, firstTime, true,
            ResManager.loadKDString("第一次复审日期需晚于当前日期", "PerProTitleEditPlugin_3", "sihc-soebs-formplugin"))
            && validDate(awardTime, firstTime, true,
            ResManager.loadKDString("授予日期需早于于第一次复审日期", "PerProTitleEditPlugin_1", "sihc-soebs-formplugin"))
            && validDate(firstTime, secondTime, true,
            ResManager.loadKDString("第一次复审日期需早于第二次复审日期", "PerProTitleEditPlugin_4", "sihc-soebs-formplugin"));
    }

    /**
     * Runs only the rules that involve the second review date, in the same order as the
     * first-review method.
     */
    private boolean validOnSecondTimeChanged(Date secondTime) {
        Date firstTime = getDateIfExist("firsttime");
        Date awardTime = getDateIfExist("awardtime");
        Date lastSecond = HspmDateUtils.getMidnight();
        return validDate(lastSecond, secondTime, true,
            ResManager.loadKDString("第二次复审日期需晚于当前日期", "PerProTitleEditPlugin_5", "sihc-soebs-formplugin"))
            && validDate(awardTime, secondTime, true,
            ResManager.loadKDString("授予日期需早于第二次复审日期", "PerProTitleEditPlugin_2", "sihc-soebs-formplugin"))
            && validDate(firstTime, secondTime, true,
            ResManager.loadKDString("第一次复审日期需早于第二次复审日期", "PerProTitleEditPlugin_4", "sihc-soebs-formplugin"));
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();
        // Adds the attachment panel key, mapped to itself, to the map the base class builds.
        diffMap.put("attachmentpanelap_std", "attachmentpanelap_std");
        return diffMap;
    }
}
