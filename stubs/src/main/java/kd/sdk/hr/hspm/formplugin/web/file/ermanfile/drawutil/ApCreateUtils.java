// Stand-in for the HR SDK's drawing helpers: new flex panel and label designer beans.
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

public class ApCreateUtils {

    /** A flex panel laid out as a column that fills its width. */
    public static FlexPanelAp createFlexAp(String key, String name) {
        FlexPanelAp ap = createOriginalFlexAp(key, name);
        ap.setDirection("column");
        ap.setWrap(false);
        return ap;
    }

    /** A flex panel with the platform's default layout. */
    public static FlexPanelAp createOriginalFlexAp(String key, String name) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setKey(key);
        ap.setName(new LocaleString(name));
        return ap;
    }

    public static LabelAp createLabelAp(String key, String name) {
        LabelAp ap = new LabelAp();
        ap.setKey(key);
        ap.setName(new LocaleString(name));
        return ap;
    }

    /** The panel that holds the field groups of a drawn form: a wrapping row. */
    public static FlexPanelAp createFieldPanelAp(String key) {
        FlexPanelAp ap = createOriginalFlexAp(key, key);
        ap.setDirection("row");
        ap.setWrap(true);
        return ap;
    }

    /** An entry column showing a configured field. */
    public static EntryFieldAp createEntryFieldAp(DrawFormFieldDto field) {
        EntryFieldAp ap = new EntryFieldAp();
        ap.setKey(field.getField());
        ap.setName(new LocaleString(field.getName()));
        return ap;
    }
}
