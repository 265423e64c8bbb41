/*
 * Handles the qualification certificate card, covering its "hrpi_perocpqual" record, its
 * attachment panel and a set of date rules. Uploads and removals are kept as JSON in the page
 * cache, and isAttachChanged is set to "1" after either one. Date fields are checked as they
 * change, with cacheTipTime called before each tip, and validateDate repeats most of those checks
 * as a gate on save. Saving adds or updates according to the "cus_status" custom parameter and
 * then calls successAfterSave.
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
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 资质证书
 *
 */
public class PerOcpQualCardEditPlugin extends AbstractFormDrawEdit {

    private static final Log LOGGER = LogFactory.getLog(PerOcpQualCardEditPlugin.class);

    /**
     * Only the first entry in the event's urls is handled. Its uid is added to the JSON set cached
     * under "removeUid", so removals build up across calls. The list cached under the callback key
     * is then filtered to drop that uid, and the result is written under the fixed
     * "attachmentpanelap_std" key.
     */
    public void remove(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = getPageCache().get("removeUid");
        // This empty set is used only when nothing is cached yet. Otherwise it is replaced by the
        // deserialized set.
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        String attachJsonString = getPageCache().get(evt.getCallbackKey());
        getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));

        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);

        List<Map<String, Object>> saveAttachments = attachments.stream().filter(attach -> {
            return !attach.get("uid").equals(removeUid);
        }).collect(Collectors.toList());
        getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
        getPageCache().put("isAttachChanged", "1");
    }

    /**
     * Appends every uploaded entry to the list cached under the callback key, starting a new list
     * when that entry is empty, and writes the whole list back.
     */
    public void upload(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = getPageCache().get(callbackKey);
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        // The lambda below needs an effectively final variable, so the list, which may have been
        // reassigned, is copied into one.
        List<Map<String, Object>> finalAttachments = attachments;
        Arrays.stream(attachs).map(attObj -> (Map<String, Object>) attObj).forEach(attachment -> {
            finalAttachments.add(attachment);
        });
        getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        getPageCache().put("isAttachChanged", "1");
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addClickListeners(new String[]{"btnsave"});
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Records and their attachments are loaded only in EDIT or VIEW. The isnofixedterm helper
        // runs in every status, with true here and false when the checkbox changes later.
        if (OperationStatus.EDIT.equals(formShowParameter.getStatus()) || OperationStatus.VIEW.equals(formShowParameter.getStatus())) {
            setValueFromDb(formShowParameter, "hrpi_perocpqual", null);
            setAttachment("hrpi_perocpqual", "attachmentpanelap_std");
        }
        BusinessUtils.dateChangedAfterSelected(this.getView(), "isnofixedterm", "expirationdate", true);
        this.getModel().setDataChanged(false);
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String status = (String) formShowParameter.getCustomParam("cus_status");
        Control source = (Control) evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            // Date checks gate both save paths, and a failure returns before anything is written.
            if(!validateDate()){
                return;
            }
            if ("cus_addnew".equals(status)) {
                DynamicObject dataEntity = getModel().getDataEntity();
                Map<String, Object> result = addAttachData("hrpi_perocpqual", this.getView(), dataEntity, true);
                LOGGER.info("PerOcpQualCardEditPluginResult=={}", result);
                if ((boolean) result.get("success")) {
                    // The new id is read from the first data entry's ids list; for example, data =
                    // [{ids=[42]}] gives 42.
                    Long newInsertSkillId = (Long) ((List<HashMap<String, List<Long>>>) result.get("data")).get(0).get("ids").get(0);
                    successAfterSave(newInsertSkillId, result, "attachmentpanelap_std", "hrpi_perocpqual");
                }
            } else if ("cus_edit".equals(status)) {
                Map<String, Object> result = updateAttachData("hrpi_perocpqual", this.getView(), true, null);
                if ((boolean) result.get("success")) {
                    // Edit mode has no new id, so the existing key comes from the "pkid" custom
                    // parameter.
                    Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
                    successAfterSave(pkId, result, "attachmentpanelap_std", "hrpi_perocpqual");
                }
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String fieldKey = propertyChangedArgs.getProperty().getName();
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        // A cleared field, whose new value is null, is not checked at all.
        if(newValue == null){
            return;
        }
        switch (fieldKey){
            case "gettime":
                Date date = (Date) newValue;
                // The acquisition date must be before getMidnight() and strictly after any
                // registration date. Both tips can appear for one change, and a value equal to the
                // registration date fails the second test.
                if (!date.before(HspmDateUtils.getMidnight())) {
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("证书获得日期需早于当前日期", "PerOcpQualCardEditPlugin_0", "sihc-soebs-formplugin"));
                }
                Date sDate = getDateIfExist("registratedate");
                if (sDate != null && !((Date) newValue).after(sDate)){
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("证书获得日期应大于聘任或注册日期", "PerOcpQualCardEditPlugin_5", "sihc-soebs-formplugin"));
                }
                break;
            case "expirationdate":
                // The value must be strictly after getLastSecond(), so a value equal to it still
                // triggers the tip.
                if (!((Date)newValue).after(HspmDateUtils.getLastSecond())) {
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("证书有效期需晚于当前日期", "PerOcpQualCardEditPlugin_1", "sihc-soebs-formplugin"));
                }
                break;
            case "registratedate":
                Date endDate = getDateIfExist("enddate");
                // The end-date test and the midnight test are joined by else-if, so at most one of
                // them shows. Because the midnight test uses after, a value equal to getMidnight()
                // passes here, while the same value for gettime fails. The gettime comparison then
                // runs on its own.
                if (endDate != null && !((Date) newValue).before(endDate)) {
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("聘任或注册日期需早于聘任终止日期", "PerOcpQualCardEditPlugin_2", "sihc-soebs-formplugin"));
                } else if (((Date) newValue).after(HspmDateUtils.getMidnight())) {
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("聘任或注册日期应小于当前日期", "PerOcpQualCardEditPlugin_3", "sihc-soebs-formplugin"));
                }
                Date getDate = getDateIfExist("gettime");
                if (getDate != null && !((Date) newValue).before(getDate)){
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("聘任或注册日期应小于证书获得日期", "PerOcpQualCardEditPlugin_4", "sihc-soebs-formplugin"));
                }
                break;
            case "enddate":
                Date startDate = getDateIfExist("registratedate");
                // Applies the same rule from the other side: the registration date must be
                // strictly before the new end date.
                if (startDate != null && !startDate.before((Date) newValue)){
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("聘任或注册日期需早于聘任终止日期", "PerOcpQualCardEditPlugin_2", "sihc-soebs-formplugin"));
                }
                break;
            case "isnofixedterm":
                BusinessUtils.dateChangedAfterSelected(this.getView(), "isnofixedterm", "expirationdate", false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at the first rule that fails, in this order: acquisition date before midnight,
     * expiration after getLastSecond(), registration before end, and registration not after
     * acquisition. A tip shows only when checkTipTime returns true, so save can be blocked with no
     * message. A registration date equal to the acquisition date passes here, although
     * propertyChanged flags it.
     */
    private boolean validateDate(){
        boolean isTip = checkTipTime();

        Date getTime = getDateIfExist("gettime");
        if (getTime != null && !getTime.before(HspmDateUtils.getMidnight())) {
            if(isTip){
                this.getView().showTipNotification(ResManager.loadKDString("证书获得日期需早于当前日期", "PerOcpQualCardEditPlugin_0", "sihc-soebs-formplugin"));
            }
            return false;
        }
        Date expirationDate = getDateIfExist("expirationdate");
        if (expirationDate != null && !expirationDate.after(HspmDateUtils.getLastSecond())) {
            if(isTip){
                this.getView().showTipNotification(ResManager.loadKDString("证书有效期需晚于当前日期", "PerOcpQualCardEditPlugin_1", "sihc-soebs-formplugin"));
            }
            return false;
        }
        Date startDate = getDateIfExist("registratedate");
        Date endDate = getDateIfExist("enddate");
        if (startDate != null && endDate != null && !startDate.before(endDate)) {
            if(isTip){
                this.getView().showTipNotification(ResManager.loadKDString("聘任或注册日期需早于聘任终止日期", "PerOcpQualCardEditPlugin_2", "sihc-soebs-formplugin"));
            }
            return false;
        }
        if (startDate != null && getTime != null && startDate.after(getTime)){
            if(isTip){
                this.getView().showTipNotification(ResManager.loadKDString("聘任或注册日期应小于证书获得日期", "PerOcpQualCardEditPlugin_4", "sihc-soebs-formplugin"));
            }
            return false;
        }

        return true;
    }


}
