/*
 * Dialog plugin for the part-time record in hrpi_empposorgrel. beforeBindData loads the record
 * with setValueFromDb in every form status. A btnsave click passes the view to updateAttachData
 * and discards the returned map.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * @Description: 社会组织兼职信息
 */
public class EmpPosoRgRelEditPlugin extends AbstractFormDrawEdit   {
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Needed so that click below receives btnsave events at all.
        this.addClickListeners("btnsave");
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        setValueFromDb(formShowParameter, "hrpi_empposorgrel", null);
        // Clears the changed flag after the load so the bound values start out unedited.
        this.getModel().setDataChanged(false);
    }

    /**
     * 单击事件
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        if (HRStringUtils.equals("btnsave", source.getKey())) {
            updateAttachData("hrpi_empposorgrel", this.getView(),true,null);
        }
    }



}
