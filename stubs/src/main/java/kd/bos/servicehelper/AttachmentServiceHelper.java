// Stand-in for the platform's attachment service: attachment records are the store's bos_attachment rows (no binary content).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class AttachmentServiceHelper {

    private static final String ATTACHMENT = "bos_attachment";

    /** The attachments of one panel of one bill, each as the platform describes it (uid, attPkId, name, ...). */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (DynamicObject row : Store.rows(ATTACHMENT)) {
            if (belongs(row, formId, pkId) && attachKey != null && attachKey.equals(row.getString("fattachmentpanel"))) {
                Map<String, Object> attachment = new LinkedHashMap<>();
                attachment.put("attPkId", row.getPkValue());
                attachment.put("uid", row.getString("fnumber"));
                attachment.put("name", row.getString("fattachmentname"));
                attachment.put("description", row.getString("fdescription"));
                attachment.put("url", row.getString("ffileid"));
                attachment.put("size", row.get("fattachmentsize"));
                attachment.put("createdate", row.get("fcreatetime"));
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /** The attachments of one panel of one bill (saved ones; temporary ones are not kept by the stand-in). */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey, boolean includeTemp) {
        return getAttachments(formId, pkId, attachKey);
    }

    /** The attachments of one panel of several bills, by String.valueOf(pk). */
    public static Map<String, List<Map<String, Object>>> getAttachments(String formId, Object[] pkIds, String attachKey,
            boolean includeTemp) {
        Map<String, List<Map<String, Object>>> attachments = new LinkedHashMap<>();
        if (pkIds != null) {
            for (Object pkId : pkIds) {
                attachments.put(String.valueOf(pkId), getAttachments(formId, pkId, attachKey));
            }
        }
        return attachments;
    }

    /** Keeps the attachments given per panel key on the bill (as upload does for each panel). */
    @SuppressWarnings("unchecked")
    public static void saveTempAttachments(String formId, Object pkValue, String appId, Map<String, Object> attachmentMap) {
        for (Map.Entry<String, Object> panel : attachmentMap.entrySet()) {
            upload(formId, pkValue, panel.getKey(), (List<Map<String, Object>>) panel.getValue());
        }
    }

    /** Keeps the attachments of one panel on the bill: a known uid updates its row, a new one adds a row. */
    public static void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            String uid = String.valueOf(attachment.get("uid"));
            DynamicObject row = null;
            for (DynamicObject stored : Store.rows(ATTACHMENT)) {
                if (belongs(stored, formId, pkId) && uid.equals(stored.getString("fnumber"))) {
                    row = stored;
                }
            }
            if (row == null) {
                row = new DynamicObject(Store.type(ATTACHMENT));
                row.set("fbilltype", formId);
                row.set("finterid", String.valueOf(pkId));
                row.set("fnumber", uid);
                row.set("fcreatetime", new Date());
                row.set("fcreatemen", RequestContext.get().getCurrUserId());
            }
            row.set("fattachmentpanel", attachKey);
            row.set("fattachmentname", attachment.get("name"));
            row.set("faliasfilename", attachment.get("name"));
            row.set("fdescription", attachment.get("description"));
            row.set("ffileid", attachment.get("url"));
            row.set("fattachmentsize", attachment.get("size"));
            row.set("fmodifytime", new Date());
            Store.save(ATTACHMENT, row);
        }
    }

    public static void remove(String formId, Object pkId) {
        for (DynamicObject row : Store.rows(ATTACHMENT)) {
            if (belongs(row, formId, pkId)) {
                Store.delete(ATTACHMENT, row.getPkValue());
            }
        }
    }

    public static void remove(String formId, Object pkId, String uid) {
        for (DynamicObject row : Store.rows(ATTACHMENT)) {
            if (belongs(row, formId, pkId) && uid != null && uid.equals(row.getString("fnumber"))) {
                Store.delete(ATTACHMENT, row.getPkValue());
            }
        }
    }

    private static boolean belongs(DynamicObject row, String formId, Object pkId) {
        return formId != null && formId.equals(row.getString("fbilltype"))
                && String.valueOf(pkId).equals(row.getString("finterid"));
    }
}
