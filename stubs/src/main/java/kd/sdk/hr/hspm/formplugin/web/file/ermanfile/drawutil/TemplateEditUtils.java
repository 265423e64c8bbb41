// Stand-in for the HR SDK's template edit helper: the control of a configured field of a drawn form, by its kind.
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.PictureEdit;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

public class TemplateEditUtils {

    /** The field being given its control (set by the caller before addGetControl). */
    public static final ThreadLocal<DrawFormFieldDto> DRAWFIELD_TL = new ThreadLocal<>();

    /** Supplies the control of a configured field: base data (with the plug-in hearing its picker), date, combo... */
    public static void addGetControl(String classSimpleName, String key, OnGetControlArgs args, AbstractFormPlugin plugin) {
        Control control = controlOf(classSimpleName == null ? "" : classSimpleName);
        control.setKey(key);
        control.setView(plugin.getView());
        if (control instanceof BasedataEdit && plugin instanceof AfterF7SelectListener) {
            ((BasedataEdit) control).addAfterF7SelectListener((AfterF7SelectListener) plugin);
        }
        DrawFormFieldDto field = DRAWFIELD_TL.get();
        if (control instanceof FieldEdit && field != null && key.equals(field.getField()) && field.isMustInput()) {
            ((FieldEdit) control).setMustInput(true);
        }
        DRAWFIELD_TL.remove();
        args.setControl(control);
    }

    /** A label control of a dynamic key. */
    public static Label getLabel(String key, AbstractFormPlugin plugin) {
        Label label = new Label(key);
        label.setView(plugin.getView());
        return label;
    }

    private static Control controlOf(String classSimpleName) {
        switch (classSimpleName) {
            case "BasedataProp":
            case "OrgProp":
            case "MainOrgProp":
                return new BasedataEdit();
            case "MulBasedataProp":
                return new MulBasedataEdit();
            case "DateProp":
            case "DateTimeProp":
                return new DateEdit();
            case "ComboProp":
                return new ComboEdit();
            case "AttachmentProp":
                // the attachment fields of an info group's configuration are the form's attachment panels (attachmentpanelap_std)
                return new AttachmentPanel();
            case "PictureProp":
                return new PictureEdit();
            default:
                return new FieldEdit();
        }
    }
}
