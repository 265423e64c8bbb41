/*
 * Backs the dialog for one patent or invention record stored in hrpi_rsmpatinv, with its
 * attachments. In edit or view status, the record and attachments are loaded before binding. Start
 * and end dates are checked twice: as each value changes, showing tips only, and again on save,
 * where a failure blocks the save. A save adds or updates the record depending on the form's
 * OperationStatus, then clears the attachment panel and closes the dialog.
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
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * hr-sihc-formplugin
 * 专利发明信息plugin
 *
 */
public class RsmpatinvDrawPlugin extends AbstractFormDrawEdit {
    /**
     * Field keys for the patent term start and end dates, used in both the live check and the save
     * check.
     */
    private static final String PT_START_DATE = "ptstartdate";
    private static final String PT_ENDING_DATE = "ptendingdate";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Button btnsave = this.getView().getControl("btnsave");
        btnsave.addClickListener(this);

    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        if (OperationStatus.EDIT.equals(status)||OperationStatus.VIEW.equals(status)) {
            // 查询对应表中的数据值进行填充
            this.setValueFromDb(formShowParameter, "hrpi_rsmpatinv", null);
            //附件
            this.setAttachment("hrpi_rsmpatinv","attachmentpanelap_std");
        }
        //清除数据变更标记
        getModel().setDataChanged(false);
    }
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Add versus edit is read from the form's OperationStatus. Any other status leaves
        // resultMap as an empty map, which is still passed to the attachment cleanup and to
        // closeView.
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if ("btnsave".equals(key)) {
            if(!validateDate()){
                return;
            }
            Map<String, Object> resultMap = new HashMap<>(16);
            if(OperationStatus.EDIT.equals(status)) {
                resultMap = updateAttachData("hrpi_rsmpatinv", this.getView(),false,null);
            }else if(OperationStatus.ADDNEW.equals(status)) {
                resultMap = addAttachData("hrpi_rsmpatinv",this.getView(),this.getModel().getDataEntity(),false);
            }
            //保存后清空对应附件面板
            Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
            successAfterSave(pkId,resultMap,"attachmentpanelap_std","hrpi_rsmpatinv");
            AttacheHandlerService.getInstance().closeView(this.getView(), resultMap,this.getView().getParentView());
        }
    }
    /**
     * 删除附件
     */
    public void remove(UploadEvent evt){
        defaultRemoveAttachment(evt);
    }

    /**
     * 新增附件
     */
    public void upload(UploadEvent evt){
        defaultUploadAttachment(evt);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        // Only the first change set entry is examined. A cleared date ends the check early.
        // super.propertyChanged is not called here.
        String fieldKey = propertyChangedArgs.getProperty().getName();
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        if (newValue == null) {
            return;
        }
        switch (fieldKey) {
            case PT_START_DATE:
                // A start later than HspmDateUtils.getLastSecond() is reported first. The
                // comparison with the end date runs only when that check passes.
                if (((Date) newValue).after(HspmDateUtils.getLastSecond())) {
                    // cacheTipTime runs before each tip here; validateDate later asks checkTipTime
                    // whether to show its own tip.
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("专利期限开始日期不得晚于当前日期", "RsmpatinvDrawPlugin_0", "sihc-soebs-formplugin"));

                } else {
                    Date endDate = getDateIfExist(PT_ENDING_DATE);
                    if (endDate != null && ((Date) newValue).after(endDate)) {
                        cacheTipTime();
                        this.getView().showTipNotification(ResManager.loadKDString("专利期限开始日期不得晚于专利期限结束日期", "RsmpatinvDrawPlugin_1", "sihc-soebs-formplugin"));
                    }
                }
                break;
            case PT_ENDING_DATE:
                Date startDate = getDateIfExist(PT_START_DATE);
                // The same start-after-end rule is checked from the end date side, so it fires
                // whichever date is edited last.
                if (startDate != null && startDate.after((Date) newValue)) {
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("专利期限开始日期不得晚于专利期限结束日期", "RsmpatinvDrawPlugin_1", "sihc-soebs-formplugin"));

                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验日期 开始日期不可晚于当前日期及结束日期
     */
    private boolean validateDate() {
        // Applies the same two rules as propertyChanged, but returns false to stop the save. The
        // tip is shown only when checkTipTime allows it; a missing date skips the rule that needs
        // it.
        boolean isTip = checkTipTime();
        Date startDate = getDateIfExist(PT_START_DATE);
        Date endDate = getDateIfExist(PT_ENDING_DATE);
        if (startDate != null && startDate.after(HspmDateUtils.getLastSecond())) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("专利期限开始日期不得晚于当前日期", "RsmpatinvDrawPlugin_0", "sihc-soebs-formplugin"));
            }
            return false;
        }
        if (startDate != null && endDate != null && startDate.after(endDate)) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("专利期限开始日期不得晚于专利期限结束日期", "RsmpatinvDrawPlugin_1", "sihc-soebs-formplugin"));
            }
            return false;
        }
        return true;
    }


    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String,Object> diffMap = super.diffDialogOrForm();
        // Adds the attachment panel key, mapped to itself, on top of the base class mapping.
        diffMap.put("attachmentpanelap_std","attachmentpanelap_std");
        return diffMap;
    }
}
