/*
 * Handles the hobby card form. It fills the form from the "hrpi_perhobby" record when opened in
 * EDIT or VIEW status, and on the registered save button it adds or updates that record.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * 业余爱好卡片编辑页面
 * 
 */
public class PerHobbyEditPlugin extends AbstractFormDrawEdit {

    private static Log logger = LogFactory.getLog(PerHobbyEditPlugin.class);

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        // ADDNEW opens empty. The dirty flag is cleared after loading so that loaded values do not
        // count as changes.
        if(status.equals(OperationStatus.EDIT) || OperationStatus.VIEW.equals(status)){
            setValueFromDb(formShowParameter, "hrpi_perhobby", null);
        }
        this.getModel().setDataChanged(false);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addClickListeners(new String[]{"btnsave"});
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Unlike the address card, this save path is chosen from the form status itself: EDIT
        // updates, ADDNEW adds, and VIEW or any other status does nothing.
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if(key.equals("btnsave")){
            if (status.equals(OperationStatus.EDIT)) {
                //编辑保存
                updateAttachData("hrpi_perhobby", this.getView(), true, null);
            } else if (status.equals(OperationStatus.ADDNEW)) {
                //新增保存
                addAttachData("hrpi_perhobby", this.getView(), this.getModel().getDataEntity(), true);
            }
        }
    }
}
