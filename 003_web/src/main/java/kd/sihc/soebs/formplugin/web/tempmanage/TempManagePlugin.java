/*
 * Drives the edit form for a template record whose layout depends on the chosen usage scene. Under
 * PUBLICITY_KEY the content is a rich-text editor; under OUTMESSAGE_KEY it is a ten-row
 * element/copywriting grid plus a background picture. beforeBindData and propertyChanged both
 * route through setTemplateContentShow, which toggles panels and loads the editor text, while
 * setTemplateContentData reseeds the grid when the scene changes. Clicks on generated label
 * controls insert "{variable}" placeholders. Save is checked in beforeDoOperation and may be
 * re-run by confirmCallBack. The preview parses the template, puts the result into an app cache
 * and opens a modal form.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.application.service.tempmanage.ITempManageParser;
import kd.sihc.soebs.business.application.service.tempmanage.TempManageApplicationService;
import kd.sihc.soebs.business.queryservice.TempManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.TempManageConstants;
import kd.sihc.soebs.common.enums.TempManageEnum;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 模板管理
 */
public class TempManagePlugin extends HRDataBaseEdit implements BeforeF7SelectListener, TempManageConstants {
    /**
     * Logger used to trace the picture path, template and parsed result during preview.
     */
    private static Log LOG = LogFactory.getLog(TempManagePlugin.class);
    /**
     * Shared across all form instances; supplies a scene's initial template format and the
     * variable names behind label controls.
     */
    private static final TempManageQueryService tempManageQueryService = (TempManageQueryService) ServiceFactory.getService(TempManageQueryService.class);
    /**
     * Per-form map from element label to copywriting text, passed to the parser on preview.
     * Entries are overwritten, not cleared, on each preview, so a key from an earlier preview
     * stays unless a later one replaces it.
     */
    private Map<String, String> LABEL_VARIABLE_MAP = Maps.newHashMap();

    /**
     * Wires three event routes: the preview label goes to click, both F7 fields go to
     * beforeF7Select on this plugin, and the advanced toolbar goes to itemClick.
     */
    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        //预览标签
        this.addClickListeners(new String[]{"previewlbl"});
        //背景图片F7插件注册
        BasedataEdit docBgPic = this.getView().getControl("docbgpic");
        docBgPic.addBeforeF7SelectListener(this);
        //系统管理组织过滤
        BasedataEdit adminorg = this.getView().getControl("adminorg");
        adminorg.addBeforeF7SelectListener(this);
        //授权管理范围
        this.addItemClickListeners("advcontoolbarap");
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Boolean isSysPreset = this.getModel().getDataEntity().getBoolean("issyspreset");
        // System-preset templates lose the modify button, so they can only be viewed through this
        // form.
        if (isSysPreset) {
            this.getView().setVisible(false, new String[]{"bar_modify"});
        }
    }

    /**
     * Shows the scope field and makes it mandatory only when a scene is set and its id equals
     * OUTMESSAGE_KEY; a null scene hides it and makes it optional.
     */
    private void scopeApplyShow() {
        DynamicObject useSceneDynObj = this.getModel().getDataEntity().getDynamicObject("usescene");
        ComboEdit scopeApply = this.getView().getControl("scopeapply");
        boolean outMessageFlag = useSceneDynObj != null && OUTMESSAGE_KEY.equals(useSceneDynObj.getLong("id"));
        this.getView().setVisible(outMessageFlag, new String[]{"scopeapply"});
        scopeApply.setMustInput(outMessageFlag);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        DynamicObject useSceneDynObj = this.getModel().getDataEntity().getDynamicObject("usescene");
        // Lays out the panels for the loaded scene before data reaches the client. This can write
        // values such as clearing the picture or deleting entry rows.
        this.setTemplateContentShow(useSceneDynObj);
        // Resets the dirty flag so that the layout writes above are not treated as user edits.
        this.getModel().setDataChanged(false);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // In EDIT the org and scene are locked while the content panels stay editable; in VIEW the
        // content panels are locked. Any other status, such as a new record, keeps the form's
        // default enablement.
        if (OperationStatus.EDIT.equals(status)) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"admorg", "usescene"});
            this.getView().setEnable(Boolean.TRUE, new String[]{"temflexpanelap", "richtextflex"});
        } else if (OperationStatus.VIEW.equals(status)) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"temflexpanelap"});
            this.getView().setEnable(Boolean.FALSE, new String[]{"richtextflex"});
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String propertyName = propertyChangedArgs.getProperty().getName();
        if ("admorg".equals(propertyName)) {
            // A new org invalidates the chosen background picture, so it is cleared and must be
            // picked again.
            this.getModel().setValue("docbgpic", null);
        }
        if ("usescene".equals(propertyName)) {
            DynamicObject useSceneDynObj = this.getModel().getDataEntity().getDynamicObject("usescene");
            // The stored rich text is cleared first so that setTemplateContentShow finds it empty
            // and loads the new scene's initial format instead of the old scene's text.
            // setTemplateContentData then rebuilds the grid for the new scene.
            this.getModel().setValue("stylerichtext_tag", null);
            this.setTemplateContentShow(useSceneDynObj);
            this.setTemplateContentData(useSceneDynObj);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        if (HRStringUtils.equals("save", operateKey)) {
            // The editor's live text takes precedence. When it is null, only the stored
            // stylerichtext_tag is length-checked. Otherwise the editor text is checked and then
            // copied into stylerichtext_tag, which is how inserted placeholders reach the saved
            // record. For example, 50,001 characters cancels the save with a tip, while 50,000
            // passes.
            RichTextEditor richText = this.getView().getControl("initformatrichtext");
            Object styleRich = this.getModel().getDataEntity().get("stylerichtext_tag");
            if (richText.getText() == null) {
                if (styleRich != null && styleRich.toString().length() > 50000) {
                    this.getView().showTipNotification(ResManager.loadKDString("模板内容不能超过50000个字符。", "TempManagePlugin_0", "sihc-soebs-formplugin"));
                    args.setCancel(true);
                    return;
                }
            } else {
                if (richText.getText().length() > 50000) {
                    this.getView().showTipNotification(ResManager.loadKDString("模板内容不能超过50000个字符。", "TempManagePlugin_0", "sihc-soebs-formplugin"));
                    args.setCancel(true);
                    return;
                }
                this.getView().getModel().setValue("stylerichtext_tag", richText.getText());
            }
            DynamicObject useSceneDynObj = this.getModel().getDataEntity().getDynamicObject("usescene");
            // For the message scene, a save with any row whose copywriting is empty is cancelled
            // and a confirmation is shown. The second pass from confirmCallBack carries
            // isConfirmSave=1 and skips this check.
            if (OUTMESSAGE_KEY.equals(useSceneDynObj.getLong("id"))) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                OperateOption option = op.getOption();
                String isConfirmSaveVal = option.getVariableValue("isConfirmSave", "");
                boolean anyMatch = entryEntity.stream().anyMatch((dy) -> {
                    return HRStringUtils.isEmpty(dy.getString("copywriting"));
                });
                if (anyMatch && !HRStringUtils.equals(isConfirmSaveVal, "1")) {
                    args.setCancel(true);
                    // The flag is removed whenever the question is asked, so an earlier value
                    // cannot let a later save skip the confirmation.
                    option.removeVariable("isConfirmSave");
                    ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("copywriting_has_empty", this);
                    this.getView().showConfirm(ResManager.loadKDString("模板内容中存在文案为空的元素，确定要保存吗？", "TempManagePlugin_1", "sihc-soebs-formplugin"), MessageBoxOptions.OKCancel, confirmCallBackListener);
                }
            }

        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // On a Yes result for this callback id, save is invoked again with a fresh option set to
        // "1", and beforeDoOperation lets that save through despite empty copywriting. Any other
        // answer leaves the cancelled save as it is.
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (HRStringUtils.equals(callBackId, "copywriting_has_empty") && result == MessageBoxResult.Yes) {
            OperateOption option = OperateOption.create();
            option.setVariableValue("isConfirmSave", "1");
            this.getView().invokeOperation("save", option);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Dispatches by field. The picture F7 gets its list form and org filter swapped; the
        // admin-org F7 gets exclusion and permission filters.
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("docbgpic".equals(name)) {
            this.showDocBgPicF7(beforeF7SelectEvent);
        } else if ("adminorg".equals(name)) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("appadmorgentry");
            // Orgs already listed in appadmorgentry are excluded from the picker, so the same org
            // cannot be added twice. With no rows, nothing is excluded.
            if (ObjectUtils.isNotEmpty(entryEntity)) {
                List<Long> collect = entryEntity.stream().map((dynamicObject) -> {
                    return dynamicObject.getLong("adminorg.id");
                }).collect(Collectors.toList());
                ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
                List<QFilter> qFilters = showParameter.getListFilterParameter().getQFilters();
                qFilters.add(new QFilter("id", "not in", collect));
            }

            //过滤属于用户管理组织对应的数据
            Object[] permParams = new Object[]{RequestContext.get().getCurrUserId(), "soebs", "soebs_temmanage", "47150e89000000ac", "admorg", Collections.emptyMap()};

            AuthorizedOrgResult result = (AuthorizedOrgResult)HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService", "getUserAdminOrgs", permParams);
            List<Long> hasPermOrgs = result.getHasPermOrgs();
            // The picker is narrowed to permitted orgs only when the service returns a non-empty
            // list; an empty list adds no restriction.
            if (ObjectUtils.isNotEmpty(hasPermOrgs)) {
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", hasPermOrgs));
            }

        }
    }

    /**
     * Replaces the picture F7 list with the dedicated picture list form. Results are limited to
     * pictures whose creating org matches this record's creating org. An id of 0 means no org is
     * set, and then no filter is added.
     */
    private void showDocBgPicF7(BeforeF7SelectEvent beforeF7SelectEvent) {
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        //模板图片F7显示界面
        showParameter.setBillFormId("soebs_docbackpicf7");
        List<QFilter> qFilters = showParameter.getListFilterParameter().getQFilters();
        long orgId = this.getModel().getDataEntity().getLong("createorg_id");
        if (orgId != 0L) {
            qFilters.add(new QFilter("createorg.id", "=", orgId));
        }
    }

    /**
     * Handles three kinds of click by control key: the preview label, "labelpub_" keys that insert
     * into the rich text, and "labelmes_" keys that append to the current grid row.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        DynamicObject useSceneDynObj = this.getModel().getDataEntity().getDynamicObject("usescene");
        if ("previewlbl".equals(control.getKey())) {
            IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
            DynamicObjectCollection dynObjColl = this.getView().getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < dynObjColl.size(); i++) {
                //第4至7行为任免元素，拼接为任免信息
                if (i < 8 && i > 3) {
                    stringBuilder.append("<p>{");
                    stringBuilder.append(((DynamicObject) dynObjColl.get(i)).getString("element"));
                    stringBuilder.append("}</p>");
                }
                // Every row maps its element to its copywriting; when two rows share an element
                // name, the later row wins.
                LABEL_VARIABLE_MAP.put(((DynamicObject) dynObjColl.get(i)).getString("element"), ((DynamicObject) dynObjColl.get(i)).getString("copywriting"));
            }

            //设置预览变量值
            String picPath = this.getModel().getDataEntity().getDynamicObject("docbgpic") != null ? this.getModel().getDataEntity().getDynamicObject("docbgpic").getString("picturefield") : "";
            LOG.info("TemManage.updateSceneContent.picPath:{}", picPath);

            // These two fixed keys are written after the row loop, so they override any row whose
            // element name matches.
            LABEL_VARIABLE_MAP.put("背景图片", picPath);
            LABEL_VARIABLE_MAP.put("任免信息", stringBuilder.toString());

            //📌获取模板内容
            RichTextEditor richText = this.getView().getControl("initformatrichtext");
            String documentTemplate = richText.getText();
            // An empty editor falls back to the scene's initial format, so the preview still has a
            // template to parse.
            if (ObjectUtils.isEmpty(documentTemplate)) {
                documentTemplate = tempManageQueryService.queryInitFormat(useSceneDynObj.getLong("id"));
            }
            LOG.info("TempManagePlugin.click.documentTemplate->{}", documentTemplate);

            //📌模板预览,解析标签
            ITempManageParser temManageParser = (ITempManageParser) ServiceFactory.getService(TempManageEnum.getValue("1000"));

            String emailContent = temManageParser.parseMessage(documentTemplate, customParams, LABEL_VARIABLE_MAP, dynObjColl);
            LOG.info("TempManagePlugin.click.emailContent->{}", emailContent);
            // The parsed content is stored under "emailtemplate" in the cache before the modal
            // form soebs_tempreview_ext is opened.
            iAppCache.put("emailtemplate", emailContent);
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("soebs_tempreview_ext");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        } else if (control.getKey().startsWith("labelpub_")) {
            // Only the second underscore-separated segment is used: "labelpub_abc" looks up field
            // "abc" for the current scene. The first matching variable's name is inserted into the
            // editor at the client side as "{name}".
            String[] splitString = control.getKey().split("_");
            DynamicObject[] dynamicObjects = tempManageQueryService.queryVariablesNameByField(splitString[1], useSceneDynObj.getLong("id"));
            this.setRichTextClickLabel(dynamicObjects[0].getString("name"));
        } else if (control.getKey().startsWith("labelmes_")) {
            // The row is read at click time, so the placeholder lands in whichever grid row is
            // current.
            int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            String[] splitString = control.getKey().split("_");
            DynamicObject[] dynamicObjects = tempManageQueryService.queryVariablesNameByField(splitString[1], useSceneDynObj.getLong("id"));
            this.setMultiTextClickLabel(rowIndex, dynamicObjects[0].getString("name"), "copywriting");
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        String key = args.getKey();
        // Every key starting with "label" gets a Vector control bound to this plugin. This is what
        // routes clicks on the labelpub_ and labelmes_ controls into click. "previewlbl" does not
        // match this prefix and is registered in registerListener instead.
        if (key.startsWith("label")) {
            Vector vector = new Vector();
            vector.setKey(key);
            vector.setView(this.getView());
            vector.addClickListener(this);
            args.setControl(vector);
        }
    }

    private void setTemplateContentShow(DynamicObject useSceneDynObj) {
        // Without a scene, all content panels are hidden, the variable labels are cleared and the
        // grid is emptied.
        if (useSceneDynObj == null) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"docbgpic", "temcontentflex", "entityflex", "richtextflex"});
            TempManageApplicationService.getInstance().clearTempVariablesLabelData(this.getView());
            this.getView().getModel().deleteEntryData("entryentity");
        } else {
            // Variable labels are rebuilt for any non-null scene. Scenes other than the two known
            // keys get only this rebuild, with no panel changes.
            TempManageApplicationService.getInstance().updateTempVariablesLabel(this.getView(), useSceneDynObj);
            RichTextEditor richText = this.getView().getControl("initformatrichtext");
            String styleRichText = this.getView().getModel().getDataEntity().getString("stylerichtext_tag");
            Control picControl = this.getView().getControl("docbgpic");
            BasedataEdit picBaseData = (BasedataEdit) picControl;
            // For the publicity scene, the picture is hidden, cleared and made optional. Grid rows
            // 4 to 7, the appointment elements, are locked. The editor shows the stored text, or
            // the scene's initial format when nothing is stored.
            if (PUBLICITY_KEY.equals(useSceneDynObj.getLong("id"))) {
                this.getView().setVisible(Boolean.TRUE, new String[]{"temcontentflex", "richtextflex"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"docbgpic", "entityflex"});
                this.getModel().setValue("docbgpic", null);
                picBaseData.setMustInput(false);
                this.getView().setEnable(Boolean.FALSE, 4, new String[]{"copywriting"});
                this.getView().setEnable(Boolean.FALSE, 5, new String[]{"copywriting"});
                this.getView().setEnable(Boolean.FALSE, 6, new String[]{"copywriting"});
                this.getView().setEnable(Boolean.FALSE, 7, new String[]{"copywriting"});
                if (StringUtils.isEmpty(styleRichText)) {
                    String richTextString = tempManageQueryService.queryInitFormat(useSceneDynObj.getLong("id"));
                    richText.setText(richTextString);
                } else {
                    richText.setText(styleRichText);
                }
            } else if (OUTMESSAGE_KEY.equals(useSceneDynObj.getLong("id"))) {
                this.getView().setVisible(Boolean.TRUE, new String[]{"docbgpic", "temcontentflex", "entityflex"});
                this.getView().setVisible(Boolean.FALSE, new String[]{"richtextflex"});
                // Rows 0, 1, 8 and 9 hold the fixed placeholders seeded by setTemplateContentData,
                // so their copywriting is locked for the message scene.
                this.getView().setEnable(Boolean.FALSE, 0, new String[]{"copywriting"});
                this.getView().setEnable(Boolean.FALSE, 1, new String[]{"copywriting"});
                this.getView().setEnable(Boolean.FALSE, 8, new String[]{"copywriting"});
                this.getView().setEnable(Boolean.FALSE, 9, new String[]{"copywriting"});
                if (StringUtils.isEmpty(styleRichText)) {
                    String richTextString = tempManageQueryService.queryInitFormat(useSceneDynObj.getLong("id"));
                    richText.setText(richTextString);
                } else {
                    richText.setText(styleRichText);
                }
            }
        }
    }

    private void setTemplateContentData(DynamicObject useSceneDynObj) {
        // Runs only for the message scene. It rebuilds exactly ten rows whose elements come from
        // the comma-separated list by index.
        if (useSceneDynObj != null && OUTMESSAGE_KEY.equals(useSceneDynObj.getLong("id"))) {
            this.getView().getModel().deleteEntryData("entryentity");
            this.getView().getModel().batchCreateNewEntryRow("entryentity", 10);
            String[] elements = "发文文号,发文标题,主办单位,正文第一句话,任全职,免全职,任兼职,免兼职,落款单位,落款日期".split(",");
            for (int num = 0; num < elements.length; num++) {
                this.getModel().setValue("element", elements[num], num);
            }
            // Only these four rows get default copywriting, for example row 0 gets "{发文文号}". Rows
            // 2 to 7 start empty, which triggers the save confirmation unless they are filled in.
            this.getModel().setValue("copywriting", "{发文文号}", 0);
            this.getModel().setValue("copywriting", "{发文标题}", 1);
            this.getModel().setValue("copywriting", "{落款单位}", 8);
            this.getModel().setValue("copywriting", "{落款日期}", 9);
        }
    }

    /**
     * Inserts "{name}" at the editor's cursor through a client-side control call rather than the
     * model. The change is persisted when save copies the editor text into stylerichtext_tag.
     */
    private void setRichTextClickLabel(String variateName) {
        String variableValue = "{" + variateName + "}";
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        proxy.invokeControlMethod("initformatrichtext", "insertText", new Object[]{variableValue});
    }

    private void setMultiTextClickLabel(int rowIndex, String variateName, String multiTextEdit) {
        String variableValue = "{" + variateName + "}";
        // Appends the placeholder to the field's current localized text and writes the result to
        // rowIndex. For example, "Dear " with variable "name" becomes "Dear {name}".
        String value = ((OrmLocaleValue) this.getModel().getValue(multiTextEdit)).getLocaleValue();
        this.getModel().setValue(multiTextEdit, value + variableValue, rowIndex);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The creating org is taken, in order, from the record itself, from the SELECT_ORG_ID
        // custom parameter, and then from the request's current org, and is then loaded from
        // bos_org.
        String createorgId = this.getModel().getDataEntity().getString("createorg.id");
        String orgId = ObjectUtils.isNotEmpty(createorgId)?createorgId:(String) this.getView().getFormShowParameter().getCustomParam("SELECT_ORG_ID");
        if (ObjectUtils.isEmpty(orgId)) {
            orgId = String.valueOf(RequestContext.get().getOrgId());
        }

        if (ObjectUtils.isNotEmpty(orgId)) {
            DynamicObject dynamicObject = HRBaseServiceHelper.create("bos_org").loadSingle(orgId);
            this.getModel().getDataEntity().set("createorg", dynamicObject);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // After a successful save the form switches to VIEW and refreshes, so beforeBindData
        // reapplies the view-mode locks on the content panels.
        if ("save".equals(operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }

    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("deleteentry".equals(itemKey)) {
            EntryGrid entryGrid = (EntryGrid)this.getControl("appadmorgentry");
            int[] selectRows = entryGrid.getSelectRows();
            // Deletion is refused when the selection covers every admin-org row, so at least one
            // row always stays. With 3 rows, selecting 3 shows the tip, while selecting 2 deletes
            // them.
            if (this.getModel().getEntryEntity("appadmorgentry").size() == selectRows.length) {
                this.getView().showTipNotification(ResManager.loadKDString("请至少保留一行数据。", "MotionBatchPlugin_0", "sihc-soecadm-formplugin"));
            }else{
                this.getModel().deleteEntryRows("appadmorgentry", selectRows);
            }

            }
        }

    /**
     * Only delegates to the base class; copied records get no extra handling here.
     */
    @Override
    public void afterCopyData(EventObject e) {
        super.afterCopyData(e);
    }
}
