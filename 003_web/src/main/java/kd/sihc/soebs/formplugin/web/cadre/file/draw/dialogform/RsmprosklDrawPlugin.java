/*
 * Backs the dialog for one record stored in hrpi_rsmproskl. In edit or view status the record is
 * loaded before binding, and the change flag is then reset. Save adds or updates according to
 * OperationStatus, passing true to the base save methods. There is no date check, no attachment
 * panel loading and no dialog close here.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

public class RsmprosklDrawPlugin extends AbstractFormDrawEdit {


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
        // Only existing records are loaded from the database. A new record starts from the form
        // defaults.
        if (OperationStatus.EDIT.equals(status)||OperationStatus.VIEW.equals(status)) {
            // 查询对应表中的数据值进行填充
            this.setValueFromDb(formShowParameter, "hrpi_rsmproskl", null);
        }
        //清除数据变更标记
        getModel().setDataChanged(false);
    }
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if ("btnsave".equals(key)) {
            // The returned result maps are not used. A status other than EDIT or ADDNEW saves
            // nothing.
            if(OperationStatus.EDIT.equals(status)) {
                updateAttachData("hrpi_rsmproskl", this.getView(),true,null);
            }else if(OperationStatus.ADDNEW.equals(status)) {
                addAttachData("hrpi_rsmproskl",this.getView(),this.getModel().getDataEntity(),true);
            }
        }
    }
}
