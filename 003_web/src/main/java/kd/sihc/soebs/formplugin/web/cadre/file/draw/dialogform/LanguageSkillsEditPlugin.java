/*
 * Edits a record in hrpi_languageskills and ties the certificate field to the chosen language. The
 * selected language's id is kept in the page cache under "language", set on load and on change.
 * beforeF7Select uses that id to limit the languagecert picker to certificates of that
 * languagetype, and with no language the certificate field is disabled and emptied. On a btnsave
 * click the certificate issue date must come before HspmDateUtils.getMidnight(). The record and
 * attachments are then updated or inserted, and successAfterSave runs. upload and remove keep the
 * attachment list as JSON in the page cache.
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
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 外语能力编辑界面插件，语种证书根据语种变换
 */
public class LanguageSkillsEditPlugin extends AbstractFormDrawEdit implements BeforeF7SelectListener {

    private static Log logger = LogFactory.getLog(LanguageSkillsEditPlugin.class);

    /**
     * 编辑状态从数据库赋值到界面
     *
     * @param eventObject the event object
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Only edit and view load the stored record and its attachments, after the parent's
        // binding.
        if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
            setValueFromDb(formShowParameter, "hrpi_languageskills",null);
            setAttachment("hrpi_languageskills", "attachmentpanelap_std");
            // 不为空，记住id
            if (isFieldExist("language")) {
                DynamicObject language = dataEntity.getDynamicObject("language");
                if (language != null) {
                    this.getPageCache().put("language", language.getString("id"));
                } else {
                    this.getView().setEnable(Boolean.FALSE, new String[]{"languagecert"});
                }
            }
        } else if (status.equals(OperationStatus.ADDNEW)) {
            // 语种证书禁用，因为供选择项依赖语种，新增单据暂未选择
            this.getView().setEnable(Boolean.FALSE, new String[]{"languagecert"});
        }
        // Clears the dirty flag so values loaded from the database are not seen as user edits.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final Control source = (Control) evt.getSource();
        String key = source.getKey();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (key.equals("btnsave")) {
            Date certIssueDate = this.getDateIfExist("certissuedate");
            // An issue date that is not strictly before HspmDateUtils.getMidnight() blocks the
            // save, so a date equal to that instant is rejected too.
            if (certIssueDate != null && !certIssueDate.before(HspmDateUtils.getMidnight())) {
                // The tip appears only when checkTipTime allows it; propertyChanged calls
                // cacheTipTime when it shows the same tip. The save is blocked either way.
                if (checkTipTime()) {
                    this.getView().showTipNotification(ResManager.loadKDString("证书签发日期需早于当前日期",
                            "LanguageSkillsEditPlugin_0", "sihc-soebs-formplugin"));
                }
                return;
            }
            // 判断是编辑还是新增
            if (status.equals(OperationStatus.EDIT)) {
                Map<String, Object> result = updateAttachData("hrpi_languageskills", this.getView(), true,null);
                // The success value is cast straight to Boolean, so the result map must carry a
                // Boolean under "success".
                if (((Boolean) result.get("success"))) {
                    Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
                    successAfterSave(pkId, result, "attachmentpanelap_std", "hrpi_languageskills");
                }
            } else if (status.equals(OperationStatus.ADDNEW)) {
                Map<String, Object> result = addAttachData("hrpi_languageskills", this.getView(), this.getModel().getDataEntity(), true);
                if (((Boolean) result.get("success"))) {
                    // The new id sits at data[0].ids[0]. For a data list holding one map with ids
                    // [101], 101 is passed to successAfterSave.
                    Long newInsertSkillId = (Long) ((List) ((List<HashMap>) result.get("data")).get(0).get("ids")).get(0);
                    successAfterSave(newInsertSkillId, result, "attachmentpanelap_std", "hrpi_languageskills");
                }
            }
        }
    }

    /**
     * 处理语种证书，语种相联动
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Only the first entry of the change set is read.
        String fieldKey = args.getProperty().getName();
        Object newValue = args.getChangeSet()[0].getNewValue();
        if (newValue != null) {
            switch (fieldKey){
                // 签发日期
                case "certissuedate":
                    // 签发日期状态改变
                    if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
                        // 提示维度缓存起来
                        this.cacheTipTime();
                        this.getView().showTipNotification(ResManager.loadKDString("证书签发日期需早于当前日期",
                                "LanguageSkillsEditPlugin_0", "sihc-soebs-formplugin"));
                    }
                    break;
                // 语种变化
                case "language":
                    // 设置证书可选择、置空证书
                    DynamicObject language = (DynamicObject) newValue;
                    // Picking a language enables and empties the certificate, since the picker is
                    // now filtered by the new language. The new id then replaces the cached one.
                    this.getView().setEnable(Boolean.TRUE, new String[]{"languagecert"});
                    this.setValueIfExist("languagecert", "");
                    // 暂存缓存
                    this.getPageCache().put("language", language.getString("id"));
                    break;
                default:
                    break;
            }
        } else {
            // 清空了语种
            if (HRStringUtils.equals(fieldKey, "language")) {
                // Clearing the language disables and empties the certificate; the cached language
                // id is left in place.
                this.getView().setEnable(Boolean.FALSE, new String[]{"languagecert"});
                this.setValueIfExist("languagecert", "");
            }
        }
    }

    /**
     * 注册监听
     *
     * @param eventObject the event object
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners(new String[]{"btnsave"});
        // Forms drawn without a languagecert control get no F7 listener, so the picker is not
        // filtered.
        BasedataEdit control = this.getControl("languagecert");
        if (control == null) {
            return;
        }
        control.addBeforeF7SelectListener(this);
    }

    public void remove(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        // Only the first entry of the event's urls is removed, matched by its uid.
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        // Removed uids build up across calls as a JSON set under removeUid; removing a and then b
        // leaves the set {a, b}.
        String removeUidString = this.getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        String attachJsonString = this.getPageCache().get(evt.getCallbackKey());
        this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        // The list is read from the event's callback key, but the filtered result is written under
        // attachmentpanelap_std, and isAttachChanged is set to "1".
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        // Drops every entry whose uid equals the removed one, so a list with uids a, b and c keeps
        // a and c when b is removed.
        List<Map<String, Object>> saveAttachments = attachments.stream().filter(attach -> !attach.get("uid").equals(removeUid)).collect(Collectors.toList());
        this.getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
        this.getPageCache().put("isAttachChanged", "1");
    }

    public void upload(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String callbackKey = evt.getCallbackKey();
        // With nothing cached under the callback key, a new list is started. Otherwise each
        // uploaded entry is appended to the cached list, and the whole list is written back as
        // JSON.
        String attachJsonString = this.getPageCache().get(callbackKey);
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        List<Map<String, Object>> finalAttachments = attachments;
        Arrays.stream(attachs).map(attObj -> (Map<String, Object>) attObj).forEach(attachment -> finalAttachments.add(attachment));
        this.getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        this.getPageCache().put("isAttachChanged", "1");
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();
        // Adds the attachment panel key, mapped to itself, to the entries the parent returns.
        diffMap.put("attachmentpanelap_std", "attachmentpanelap_std");
        return diffMap;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String languageIdStr = this.getPageCache().get("language");
        String name = beforeF7SelectEvent.getProperty().getName();
        // Filters only when a language id is cached and the picker is for languagecert. The cached
        // id is read with Long.parseLong, so it must be a numeric string.
        if (HRStringUtils.isNotEmpty(languageIdStr) && HRStringUtils.equals(name, "languagecert")) {
            ArrayList<QFilter> qFilters = new ArrayList<>();
            // Keeps only certificates whose languagetype equals the cached language id.
            QFilter typeQFilter = new QFilter("languagetype", "=", Long.parseLong(languageIdStr));
            qFilters.add(typeQFilter);
            beforeF7SelectEvent.setCustomQFilters(qFilters);
        }
    }
}
