// Stand-in for the platform's attachment field control: keeps the attachments posted back to it.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttachmentEdit extends FieldEdit {

    public AttachmentEdit() {
    }

    public AttachmentEdit(String key) {
        super(key);
    }

    public void setDisplayProp(String displayProp) {
        put("displayProp", displayProp);
    }

    public void setEditSearchProp(String editSearchProp) {
        put("editSearchProp", editSearchProp);
    }

    /** Shows these attachments in the field (of the entry row given, -1 for the head). */
    public void postBack(List<Map<String, Object>> attachments, int rowIndex, int parentRowIndex) {
        // Ignores both row indexes, unlike the platform.
        put("attachments", attachments == null ? new ArrayList<>() : new ArrayList<>(attachments));
    }
}
