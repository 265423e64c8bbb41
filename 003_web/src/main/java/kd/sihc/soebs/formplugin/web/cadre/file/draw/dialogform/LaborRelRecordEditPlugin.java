/*
 * Edit dialog for a record in hrpi_laborrelrecord. beforeBindData fills the form from the stored
 * record in every open status, and a btnsave click writes the form and its attachments back
 * through updateAttachData.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

public class LaborRelRecordEditPlugin extends AbstractFormDrawEdit {


    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners(new String[]{"btnsave"});
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Loaded after the parent's binding with no status check. The dirty flag is then cleared
        // so loaded values do not count as edits.
        setValueFromDb(formShowParameter, "hrpi_laborrelrecord",null);
        this.getModel().setDataChanged(false);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final Control source = (Control) evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            // The returned result map is not used, so no success step follows here.
            updateAttachData("hrpi_laborrelrecord",this.getView(), true,null);
        }
    }

}
