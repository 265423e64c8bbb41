/*
 * Dialog plugin for the 非任职信息 record of entity hrpi_empnonentrel. Before binding, it always fills
 * the form through the inherited setValueFromDb, whatever the form status. A click on btnsave
 * hands the view to updateAttachData. registerListener must attach the click listener before click
 * can fire.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * @Description: 非任职信息
 */
public class EmpNonEntRelEditPlugin extends AbstractFormDrawEdit {
    private static final Log logger = LogFactory.getLog(EmpNonEntRelEditPlugin.class);

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        setValueFromDb(formShowParameter, "hrpi_empnonentrel", null);
        // Marks the freshly loaded values as unchanged so they are not taken as user edits.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Button btnsave = this.getView().getControl("btnsave");
        btnsave.addClickListener(this);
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
        if (HRStringUtils.equals(source.getKey(), "btnsave")) {
            // The returned map is ignored, so nothing here reacts to a failed update.
            updateAttachData("hrpi_empnonentrel", this.getView(), true,null);
        }

    }

}
