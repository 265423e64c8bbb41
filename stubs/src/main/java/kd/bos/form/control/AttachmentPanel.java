// Stand-in for the platform's attachment panel control: keeps the attachments shown and uploaded on it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttachmentPanel extends Control {

    private final List<Map<String, Object>> attachments = new ArrayList<>();

    /** Shows these attachments (as the platform binds them when the form opens). */
    public void bindData(List<Map<String, Object>> data) {
        attachments.clear();
        if (data != null) {
            attachments.addAll(data);
        }
        put("attachments", attachments.size());
    }

    /** Puts these attachments on the panel as uploaded ones. */
    public void upload(List<Map<String, Object>> data) {
        if (data != null) {
            attachments.addAll(data);
        }
        put("attachments", attachments.size());
    }

    public List<Map<String, Object>> getAttachmentData() {
        return new ArrayList<>(attachments);
    }
}
