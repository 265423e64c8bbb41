/*
 * Handles the address card form. In EDIT or VIEW status it fills the form from the
 * "hrpi_peraddress" record before binding. On the save button it adds or updates that record,
 * depending on the "cus_status" custom parameter.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 住址
 *
 */
public class PerAddressCardEditPlugin extends AbstractFormDrawEdit {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addClickListeners(new String[]{"btnsave"});
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // ADDNEW or any other status loads nothing, so the form starts from its defaults. The
        // dirty flag is cleared either way.
        if (OperationStatus.EDIT.equals(formShowParameter.getStatus()) || OperationStatus.VIEW.equals(formShowParameter.getStatus())) {
            setValueFromDb(formShowParameter, "hrpi_peraddress", null);
        }
        this.getModel().setDataChanged(false);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String status = (String) formShowParameter.getCustomParam("cus_status");
        Control source = (Control) evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            // The branch follows the "cus_status" custom parameter, not the form status. Any value
            // other than cus_addnew or cus_edit saves nothing.
            if ("cus_addnew".equals(status)) {
                DynamicObject dataEntity = getModel().getDataEntity();
                addAttachData("hrpi_peraddress", this.getView(), dataEntity, true);
            } else if ("cus_edit".equals(status)) {
                updateAttachData("hrpi_peraddress", this.getView(), true, null);
            }
        }
    }


}
