/*
 * Edit dialog for a record in hrpi_managingscope. The form is filled from the stored record on
 * every open, and pressing btnsave writes it back together with its attachments.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

public class ManagingScopeEditPlugin extends AbstractFormDrawEdit {
    /**
     * 编辑/查看：从数据库赋值到界面
     *
     * @param eventObject the event object
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Loaded after the parent's binding and regardless of status. The dirty flag is then
        // cleared so loaded values are not seen as edits.
        setValueFromDb(formShowParameter, "hrpi_managingscope",null);
        this.getModel().setDataChanged(false);
    }

    /**
     * 注册监听
     *
     * @param eventObject the event object
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Button btnsave = this.getView().getControl("btnsave");
        // The click listener is attached on the btnsave Button control itself.
        btnsave.addClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final Control source = (Control) evt.getSource();
        if (HRStringUtils.equals(source.getKey(), "btnsave")) {
            // The returned result map is not used, so nothing further happens after the save.
            updateAttachData("hrpi_managingscope",this.getView(), true,null);
        }
    }
}
