/*
 * Backs the dialog that adds, edits or views one rotation record stored in hrpi_rotationinfo,
 * together with its attachments. The rotation unit type decides the layout: "0" shows the
 * department, company, position and job pickers, and any other value shows free-text fields
 * instead. A position choice fills in the department, and a department choice fills in the
 * company. Save runs in this order: the date check, then the add or update of data and
 * attachments, then closing the dialog. The required-field list captured at load is reused each
 * time the type or post pattern changes.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sihc.soebs.common.util.FormBizChangeUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.FieldContainerViewService;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.RotAndTemGeneralService;

import org.apache.commons.collections4.CollectionUtils;

/**
 * hr-sihc-formplugin
 * 调配信息plugin
 */
public class RotationInfoDrawPlugin extends AbstractFormDrawEdit {


    /**
     * Lays out the field groups in getGroupAp.
     */
    private final FieldContainerViewService fieldContainerViewService =new FieldContainerViewService();


    /**
     * Required-field keys captured in loadCustomControlMetas and reapplied whenever the unit type
     * changes. The field is static, so every instance of this plugin shares one list.
     */
    private static List<String> mustInputList = new ArrayList<>(32);

    /**
     * Shared helper for rotation and similar forms: required fields, F7 filters, visibility by
     * post pattern and group layout.
     */
    private final RotAndTemGeneralService rotAndTemGeneralService = new RotAndTemGeneralService();



    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registers the save button click and the F7 listeners for both position pickers, so click
        // and beforeF7Select are called for them.
        addClickListeners("btnsave");
        BasedataEdit aPosition = this.getView().getControl("position");
        aPosition.addBeforeF7SelectListener(this);
        BasedataEdit aStdPosition = this.getView().getControl("stposition");
        aStdPosition.addBeforeF7SelectListener(this);
    }


    /**
     * Captures the required-field list only when opened to add or edit. In view status the list
     * from an earlier load is kept.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        //记录初始化必填项
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        OperationStatus status = formShowParameter.getStatus();
        super.loadCustomControlMetas(args);
        if (OperationStatus.ADDNEW.equals(status) || OperationStatus.EDIT.equals(status)) {
            // The form show parameter is passed to the service, which returns the required-field
            // keys.
            mustInputList = rotAndTemGeneralService.changeParameter((FormShowParameter) args.getSource());
        }
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // Only forms that actually contain the postpattern and stposition fields get the rotation
        // layout. Any other form only gets the service's prevalidation.
        if (isFieldExist("postpattern") && isFieldExist("stposition")) {
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            OperationStatus status = formShowParameter.getStatus();
            if (OperationStatus.EDIT.equals(status)||OperationStatus.VIEW.equals(status)) {
                // 查询对应表中的数据值进行填充
                this.setValueFromDb(formShowParameter, "hrpi_rotationinfo", null);
                //附件
                this.setAttachment("hrpi_rotationinfo","attachmentpanelap_std");
            }
            //清除数据变更标记
            getModel().setDataChanged(false);
            if (OperationStatus.ADDNEW.equals(status)) {
                // A new record starts with unit type "0" (pickers shown) and post pattern "1".
                // Both are marked as business changes so they are treated as entered values.
                this.getModel().getDataEntity().set("rotunittype", "0");
                this.getModel().getDataEntity().set("postpattern", "1");
                FormBizChangeUtils.setBizChanged(this.getModel().getDataEntity(),new String[]{"rotunittype","postpattern"});
            }
            String rotunittype = this.getModel().getDataEntity().getString("rotunittype");
            String postpattern = this.getModel().getDataEntity().getString("postpattern");
            // Visibility and required fields are set from the values as loaded or defaulted, using
            // the same code that runs in propertyChanged.
            setVisibleByUnittype(rotunittype, postpattern);
            rotAndTemGeneralService.setMustInputForType(this.getView(), mustInputList,rotunittype,formShowParameter.getFormId());
        }else{
            rotAndTemGeneralService.prevalidation(this.getView());
        }
    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String key =afterDoOperationEventArgs.getOperateKey();
        OperationResult resut = afterDoOperationEventArgs.getOperationResult();
        // Reacts only to a successful do_save operation. The isNotAllowedExe flag stays in the
        // page cache until a failed date check in click removes it.
        if(resut.isSuccess() && HRStringUtils.equals(key,"do_save")){
            //标记不允许执行其他操作
            getView().getPageCache().put("isNotAllowedExe", "1");
            // The success message goes to the parent view, because this dialog is about to close.
            getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功","ReportDisplayEntryPlugin_8", "sihc-soebs-formplugin"));
        }
    }
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String propertyName = propertyChangedArgs.getProperty().getName();

        // A change to either type field rebuilds visibility and required fields from the current
        // values of both.
        if ("rotunittype".equals(propertyName)||"postpattern".equals(propertyName)) {
            String rotunittype = this.getModel().getDataEntity().getString("rotunittype");
            String postpattern = this.getModel().getDataEntity().getString("postpattern");
            setVisibleByUnittype(rotunittype, postpattern);
            rotAndTemGeneralService.setMustInputForType(this.getView(), mustInputList,rotunittype,this.getView().getFormShowParameter().getFormId());
        }
        if("position".equals(propertyName)){
            // An empty position leaves the department alone. A department is filled from the
            // position's admin org only when no department has been chosen yet.
            DynamicObject position =(DynamicObject)this.getModel().getDataEntity(true).get("position");
            if(position == null){
                return ;
            }
            DynamicObject rotdep = (DynamicObject)this.getModel().getDataEntity(true).get("rotdep");
            if(rotdep ==null && position.getDynamicObject("adminorg")!=null){
                //回填调配部门
                getView().getPageCache().put("isWriteBack","1");
                this.getModel().setValue("rotdep",position.getDynamicObject("adminorg"));
            }

        }
        //调配部门变更
        if("rotdep".equals(propertyName)){
            // The service adjusts the model from the page cache first, then the company follows
            // the department. The standard position picker is enabled only while a department is
            // set.
            rotAndTemGeneralService.changeDataByCache(this.getModel(), this.getView());
            DynamicObject rotdep = (DynamicObject)this.getModel().getDataEntity(true).get("rotdep");
            if(rotdep !=null){
                //获取所属公司进行回填
                this.getView().setEnable(true,"stposition");
                this.getModel().setValue("rotcomp",rotdep.getDynamicObject("company"));
            }else{
                this.getModel().setValue("rotcomp",null);
                this.getView().setEnable(false,"stposition");
            }
        }
        //切换类型清空
        if("postpattern".equals(propertyName)){
            // A new post pattern makes earlier position, standard position and job choices
            // invalid, so all three are cleared.
            this.getModel().setValue("position",null);
            this.getModel().setValue("stposition",null);
            this.getModel().setValue("job",null);
        }
    }

    /**
     * 根据类型展示隐藏不同的字段
     */
    private void setVisibleByUnittype(String rotunittype, String postpattern) {
        // Type "0" shows the pickers, keeps company read-only because it is derived from the
        // department, and leaves standard position disabled until a department exists. It then
        // clears the text fields and marks them as changed, so the cleared text replaces any
        // stored text.
        if ("0".equals(rotunittype)) {
            this.getView().setVisible(false, new String[]{"rotdeptext", "rotcomptext", "positiontext"});
            this.getView().setVisible(true, new String[]{"rotdep", "rotcomp","job","position","postpattern","stposition"});
            this.getView().setEnable(false, "rotcomp");
            DynamicObject rotdep =(DynamicObject) this.getModel().getDataEntity().get("rotdep");
            if(rotdep ==null){

                this.getView().setEnable(false, "stposition");
            }
            rotAndTemGeneralService.setVisibleByPostPattern(postpattern, this.getView());
            //清除文本数据
            this.getModel().setValue("rotcomptext",null);
            this.getModel().setValue("rotdeptext",null);
            this.getModel().setValue("positiontext",null);
            FormBizChangeUtils.setBizChanged(this.getModel().getDataEntity(),new String[]{"rotcomptext","rotdeptext","positiontext"});

        }else{
            this.getView().setVisible(false, new String[]{"rotdep", "rotcomp", "job", "position","postpattern","stposition"});
            this.getView().setVisible(true, new String[]{"rotdeptext", "rotcomptext","positiontext"});
            // Any other type hides the pickers, resets post pattern to "1" and clears the
            // department.
            this.getModel().setValue("postpattern", "1");
            this.getModel().setValue("rotdep",null);
        }
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        super.beforeF7Select(beforeF7SelectEvent);
        // The service builds the F7 filter from the model and the form id.
        rotAndTemGeneralService.beforeF7SelectForFilter(beforeF7SelectEvent,this.getModel(),getView().getFormShowParameter().getFormId());
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        // Add and edit are told apart by the cus_status custom parameter, not by OperationStatus.
        // A status that is neither does nothing after the date check.
        String status = (String) formShowParameter.getCustomParam("cus_status");
        Control source = (Control) evt.getSource();
        if(HRStringUtils.equals("btnsave",source.getKey())){
            //校验时间
            if(!validateStartEndDate()) {
                // On a failed date check the isNotAllowedExe flag is removed and nothing is saved.
                getPageCache().remove("isNotAllowedExe");
                return;
            }
            if("cus_addnew".equals(status)){
                //附件数据处理
                DynamicObject dataEntity = this.getModel().getDataEntity();
                // After a successful add, the first id in the first "data" entry identifies the
                // new record. Attachments are then handled against that id.
                Map<String, Object> result = addAttachData("hrpi_rotationinfo",this.getView(),dataEntity,false);
                boolean success =(boolean) result.get("success");
                if(success && !CollectionUtils.sizeIsEmpty(result)){
                    List<HashMap<String, Serializable>> data =(List<HashMap<String, Serializable>>) result.get("data");
                    HashMap<String, Serializable> stringSerializableHashMap = data.get(0);
                    List<Long> longs = (List<Long>)stringSerializableHashMap.get("ids");
                    if(!CollectionUtils.sizeIsEmpty(longs)){
                        Long newInsertSkillId =longs.get(0);
                        //清空附件
                        successAfterSave(newInsertSkillId,result,"attachmentpanelap_std","hrpi_rotationinfo");
                    }
                }
                // The dialog is closed with the result whether or not the add succeeded.
                AttacheHandlerService.getInstance().closeView(this.getView(), result,this.getView().getParentView());
            }else if ("cus_edit".equals(status)){
                Map<String, Object> result = updateAttachData("hrpi_rotationinfo",this.getView(),false,null);
                boolean success =(boolean) result.get("success");
                if(success){
                    //更新成功后，清空对应附件面板
                    Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
                    // For edit, the record key comes from the pkid custom parameter rather than
                    // from the result.
                    successAfterSave(pkId,result,"attachmentpanelap_std","hrpi_rotationinfo");
                }
                AttacheHandlerService.getInstance().closeView(this.getView(), result,this.getView().getParentView());
            }
        }
    }

    @Override
    protected boolean validateStartEndDate() {
        Date startDate = getDateIfExist("startdate");
        Date endDate = getDateIfExist("enddate");
        boolean isTip = checkTipTime();

        if (startDate != null && endDate != null) {
            boolean before = startDate.before(endDate);
            boolean equals = startDate.equals(endDate);
            if (before || equals) {
                return true;
            } else {
                if (isTip) {
                    getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sihc-soebs-formplugin"));
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected FlexPanelAp getGroupAp(Map<String, Object> group, int index, Map<String, Object> tabList, IFormView view, FlexPanelAp fieldsetPanelAp){
        // Each group's fields are adjusted by the service and then drawn into a container keyed by
        // index; for example, index 2 gives "containerFlex_2".
        List<DrawFormFieldDto> list = formatFlexFields(group, tabList);
        rotAndTemGeneralService.changeGroupAp(list);
        return fieldContainerViewService.redrawAdconAp(list, "containerFlex_" + index, (String) group.get("gname"), "perroot",diffMap, view,fieldsetPanelAp);
    }

    @Override
    protected void customDraw(FlexPanelAp flexPanelAp,EventObject eventObject) {
        // Walks to the first child of the first child. Custom drawing is skipped when either level
        // is empty.
        if(!CollectionUtils.sizeIsEmpty(flexPanelAp.getItems())){
            FlexPanelAp contentItems = (FlexPanelAp)flexPanelAp.getItems().get(0);
            if(!CollectionUtils.sizeIsEmpty(contentItems.getItems())){
                FlexPanelAp controlAp = (FlexPanelAp)contentItems.getItems().get(0);
                rotAndTemGeneralService.customDrawAp(controlAp);
            }

        }
    }


    /**
     * 删除附件
     */
    public void remove(UploadEvent evt) {
        defaultRemoveAttachment(evt);
    }

    /**
     * 新增附件
     */
    public void upload(UploadEvent evt) {
        defaultUploadAttachment(evt);
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String,Object> diffMap = super.diffDialogOrForm();
        // Adds the attachment panel key, mapped to itself, on top of the base class mapping.
        diffMap.put("attachmentpanelap_std","attachmentpanelap_std");
        return diffMap;
    }
}
