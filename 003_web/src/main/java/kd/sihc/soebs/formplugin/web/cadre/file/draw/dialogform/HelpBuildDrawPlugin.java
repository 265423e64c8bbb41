/*
 * Runs the dialog that adds, edits or views a record stored in hrpi_helpbuildinfo, on top of
 * AbstractFormDrawEdit, which draws the form's fields from a dynamic layout. getFlexFields
 * supplies the seven field definitions from formatDetailFlexInfo to that layout, and getGroupAp
 * and customDraw adjust the drawn controls. In edit and view mode, beforeBindData fills the
 * controls from the stored record. Saving is driven from afterDoOperation: after a successful
 * do_save the start and end dates are checked. Then addSave or editSave writes the record and its
 * attachments, notifies the parent view and closes the dialog.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sihc.soebs.business.cadre.file.ocr.HROcrValidateServiceHelper;
import kd.sihc.soebs.business.util.HpfsParamUtil;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.FieldContainerViewService;

import org.apache.commons.collections4.CollectionUtils;

public class HelpBuildDrawPlugin extends AbstractFormDrawEdit {
    //region Global Variable
    private final FieldContainerViewService fieldContainerSoebsViewService = new FieldContainerViewService();
    //endregion
    //region LifeCycle

    /**
     * 按字段规则调整配置参数
     *
     * @param args the args
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        // Replaces the raw "params" custom parameter with the version adjusted by the field rules,
        // after the parent has loaded its metadata, so later reads of "params" see the adjusted
        // configuration.
        formShowParameter.getCustomParams().put("params",
                FieldPermHelper.adjustConfigParamByFieldRules((String) formShowParameter.getCustomParam("params")));
    }

    /**
     * 编辑/查看：从数据库赋值到界面
     *
     * @param eventObject the event object
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        // Only edit and view read from hrpi_helpbuildinfo; in add-new mode nothing is loaded from
        // the database.
        if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
            setValueFromDb(formShowParameter, "hrpi_helpbuildinfo", null);
            // Fills the attachment panel from the stored record; it uses the same panel key that
            // formatDetailFlexInfo and diffDialogOrForm register.
            setAttachment("hrpi_helpbuildinfo", "attachmentpanelap_std");
        }
        // The parent's binding runs here, after the database values have been set.
        super.beforeBindData(eventObject);
        // The flexpanelap2 panel stays visible only when OCR is switched on and the OCR license
        // group check also passes; if either one fails, the panel is hidden.
        if (!(HpfsParamUtil.isOpenOcr() && HROcrValidateServiceHelper.checkOcrLicenseGroup())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap2"});
        }
        // Clears the dirty flag so values filled in from the database do not count as user edits.
        this.getModel().setDataChanged(false);
    }

    /**
     * 获取个性化配置字段
     */
    @Override
    protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
        // A single layout entry, keyed detailflex, carries all of this form's field definitions.
        Map<String, List<DrawFormFieldDto>> map = new HashMap<>(1);
        List<DrawFormFieldDto> detailFlexInfo = formatDetailFlexInfo();
        map.put("detailflex", detailFlexInfo);
        return map;
    }

    /**
     * 注册监听
     * @param eventObject the event object
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Listening to btnsave lets click run the date check when the save button is pressed.
        this.addClickListeners(new String[]{"btnsave"});
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    // 判断是否存在开始日期 结束日期 是否结束日期需>=开始日期
    protected boolean validateStartEndDate(String flag) {
        // Either date may be absent from the form, and a missing date makes the check pass.
        Date startDate = this.getDateIfExist("startdate");
        Date endDate = this.getDateIfExist("enddate");
        boolean isTip = checkTipTime();
        // Fails only when the start is strictly after the end, and equal dates pass. For example,
        // a start on day 5 with an end on day 4 fails, while both on day 4 passes.
        if (startDate != null && endDate != null && !startDate.before(endDate) && !startDate.equals(endDate)) {
            // The tip appears only for flag "1", the after-save check, and only when checkTipTime
            // returns true. The click-time check passes "0" and stays silent, but both return
            // false.
            if (isTip && "1".equals(flag)) {
                this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期",
                        "AbstractFormDrawEdit_13", "sihc-soebs-formplugin", new Object[0]));
            }
            return false;
        }
        return true;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final Control source = (Control) evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            // Silent check when save is clicked; on failure it drops the isNotAllowedExe
            // page-cache flag that afterDoOperation sets after a save.
            if (!validateStartEndDate("0")) {
                this.getPageCache().remove("isNotAllowedExe");
                return;
            }
        }
    }

    /**
     * 保存后处理
     *
     * @param afterDoOperationEventArgs the event args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        OperationResult result = (OperationResult) afterDoOperationEventArgs.getOperationResult();
        // Acts only on a successful do_save; failed saves and other operations get just the
        // parent's handling.
        if (result.isSuccess() && HRStringUtils.equals(key, "do_save")) {
            // Set before the date check and removed again if the dates fail, so it stays "1" only
            // when editSave or addSave goes on to run.
            this.getView().getPageCache().put("isNotAllowedExe", "1");

            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            OperationStatus status = formShowParameter.getStatus();
            // 校验开始日期结束日期
            if (OperationStatus.EDIT.equals(status)) {
                if (!validateStartEndDate("1")) {
                    this.getPageCache().remove("isNotAllowedExe");
                    return;
                }
                editSave();
            } else if (OperationStatus.ADDNEW.equals(status)) {
                if (!validateStartEndDate("1")) {
                    this.getPageCache().remove("isNotAllowedExe");
                    return;
                }
                addSave();
            }
        }
    }

    //endregion
    //region UI Flex Logic

    /**
     * 获取单据替换动态化字段
     * 表单特殊化配置
     */
    private List<DrawFormFieldDto> formatDetailFlexInfo() {
        // Builds the seven field definitions for the detailflex layout. Only the two dates carry
        // an alias. hbtype is a base-data field over hbss_helpbuildtype with display style 1. The
        // other four fields, the attachment panel among them, are declared with the multi-language
        // text type.
        List<DrawFormFieldDto> drawFormFieldList = new ArrayList<>(18);
        String startDate = ResManager.loadKDString("开始日期", "PercreDrawPlugin_14", "sihc-soebs-formplugin");
        String endDate = ResManager.loadKDString("结束日期", "PercreDrawPlugin_14", "sihc-soebs-formplugin");
        String hbType = ResManager.loadKDString("援建类型", "PercreDrawPlugin_14", "sihc-soebs-formplugin");

        drawFormFieldList.add(new DrawFormFieldDto().setField("startdate").setName(startDate).setAlias(startDate)
                .setClassSimpleName(DateProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("enddate").setName(endDate).setAlias(endDate)
                .setClassSimpleName(DateProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("hbtype").setName(hbType).setAlias(hbType)
                .setClassSimpleName(BasedataProp.class.getSimpleName())
                .setBaseEntityId("hbss_helpbuildtype")
                .setDisplayStyle(1));
        drawFormFieldList.add(new DrawFormFieldDto().setField("hbcomp").setName(ResManager.loadKDString("派驻单位", "PercreDrawPlugin_16", "sihc-soebs-formplugin"))
                .setClassSimpleName(MuliLangTextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("hbposition").setName(ResManager.loadKDString("担任职务/岗位", "PercreDrawPlugin_16", "sihc-soebs-formplugin"))
                .setClassSimpleName(MuliLangTextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("description").setName(ResManager.loadKDString("备注", "PercreDrawPlugin_16", "sihc-soebs-formplugin"))
                .setClassSimpleName(MuliLangTextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("attachmentpanelap_std").setName(ResManager.loadKDString("附件", "PercreDrawPlugin_16", "sihc-soebs-formplugin"))
                .setClassSimpleName(MuliLangTextProp.class.getSimpleName()));
        return drawFormFieldList;
    }
    //endregion
    //region SaveLogic

    /**
     * 新增保存
     */
    private void addSave() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        // Inserts the form's data entity with its attachments into hrpi_helpbuildinfo; the
        // returned map feeds both successAfterSave and closeView.
        Map<String, Object> resultMap = addAttachData("hrpi_helpbuildinfo", getView(),
                dataEntity, dynamicObjects, false);
        // The success message goes to the parent view, because this dialog is closed at the end of
        // the method.
        this.getView().getParentView().showSuccessNotification(ResManager.loadKDString(
                "保存成功", "ReportDisplayEntryPlugin_8", "sihc-soebs-formplugin"));
        // Add-new passes 0L as the key, whereas editSave passes the pkid custom parameter.
        successAfterSave(0L, resultMap, "attachmentpanelap_std", "hrpi_helpbuildinfo");
        AttacheHandlerService.getInstance().closeView(this.getView(), resultMap, this.getView().getParentView());
    }

    /**
     * 编辑保存
     */
    private void editSave() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The record id arrives as a String custom parameter named pkid.
        String pkId = (String)formShowParameter.getCustomParam("pkid");
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        // A single object built from the current view's values is the only row handed to
        // updateAttachData.
        dynamicObjects.add(this.createCurrentDy("hrpi_helpbuildinfo", this.getView(), null, null));
        Map<String, Object> stringObjectMap = updateAttachData("hrpi_helpbuildinfo",getView(),dynamicObjects, false);
        this.getView().getParentView().showSuccessNotification(ResManager.loadKDString(
                "保存成功", "ReportDisplayEntryPlugin_8",  "sihc-soebs-formplugin"));
        successAfterSave(pkId, stringObjectMap, "attachmentpanelap_std", "hrpi_helpbuildinfo");
        AttacheHandlerService.getInstance().closeView(this.getView(), stringObjectMap, this.getView().getParentView());
    }
    //endregion
    //region Convention
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
    }
    //endregion
    //region private

    /**
     * 分组生成
     */
    @Override
    protected FlexPanelAp getGroupAp(Map<String, Object> group, int index, Map<String, Object> tabList, IFormView view, FlexPanelAp fieldsetPanelAp) {
        List<DrawFormFieldDto> list = formatFlexFields(group, tabList);
        // Display style 1 is set again on hbtype in the list that formatFlexFields returns for
        // this group, matching formatDetailFlexInfo.
        list.forEach(drawFormFieldDto -> {
            if ("hbtype".equals(drawFormFieldDto.getField())) {
                drawFormFieldDto.setDisplayStyle(1);
            }
        });
        // Each group container is keyed containerFlex_ plus its index, so the first is
        // containerFlex_0. It is titled by the group's gname and built under perroot with the
        // inherited diffMap.
        return fieldContainerSoebsViewService.redrawAdconAp(list, "containerFlex_" + index,
                (String) group.get("gname"), "perroot", diffMap, view,fieldsetPanelAp);
    }

    @Override
    protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {
        // Descends outer panel, then content panel, then control panel, always through the first
        // item. If either level is empty, drawing ends with no tip added.
        if (CollectionUtils.sizeIsEmpty(flexPanelAp.getItems())) {
            return;
        }
        FlexPanelAp contentItems = (FlexPanelAp) flexPanelAp.getItems().get(0);
        if (CollectionUtils.sizeIsEmpty(contentItems.getItems())) {
            return;
        }
        FlexPanelAp controlAp = (FlexPanelAp) contentItems.getItems().get(0);
        // Each item of the control panel is cast to FieldAp. Only enddate gets a plain-text tip
        // saying that an empty end date is taken as running up to the present.
        controlAp.getItems().forEach(ctlAp -> {
            FieldAp fieldAp = (FieldAp) ctlAp;
            if ("enddate".equals(ctlAp.getKey())){
                Tips ctlTips = new Tips();
                ctlTips.setContent(new LocaleString(ResManager.loadKDString("如果未选择结束日期，则结束日期将默认为至今",
                        "HelpBuildInfoDrawPlugin_0", "sihc-soebs-formplugin")));
                ctlTips.setType("text");
                fieldAp.setCtlTips(ctlTips);
            }
        });
    }

    /**
     * Attachment removal and upload go straight to the parent's default handlers.
     */
    public void remove(UploadEvent evt) {
        defaultRemoveAttachment(evt);
    }

    public void upload(UploadEvent evt) {
        defaultUploadAttachment(evt);
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();
        // Adds the attachment panel key, mapped to itself, to the entries the parent returns.
        diffMap.put("attachmentpanelap_std", "attachmentpanelap_std");
        return diffMap;
    }
    //endregion
}
