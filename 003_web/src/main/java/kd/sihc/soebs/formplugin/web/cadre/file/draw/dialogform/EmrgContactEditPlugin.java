/*
 * Dialog plugin for an emergency-contact record in hrpi_emrgcontact that picks its path from the
 * form's OperationStatus. Edit and view load the stored record before binding. A btnsave click
 * updates the record in edit status, or adds the model's data entity in addnew status.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * @Description: 应急联系人
 */
public class EmrgContactEditPlugin extends AbstractFormDrawEdit {
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        OperationStatus status = formShowParameter.getStatus();
        if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
            setValueFromDb(formShowParameter,"hrpi_emrgcontact",null);
        }
        // Reset after the load so the form opens with no pending changes.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("btnsave");
    }

    /**
     * 单击事件
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // In view status, or any other, the save click does nothing, and the returned maps are
        // never checked.
        if ("btnsave".equals(key)) {
            if(OperationStatus.EDIT.equals(status)){
                updateAttachData("hrpi_emrgcontact", this.getView(),true,null);
            }else if (OperationStatus.ADDNEW.equals(status)) {
                addAttachData("hrpi_emrgcontact", this.getView(),
                        this.getModel().getDataEntity(), true);
            }
        }
    }


}
