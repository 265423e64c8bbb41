/*
 * Reads, copies, creates and deletes rows of the bos_attachment entity through one shared
 * HRBaseServiceHelper. Each attachment is bound to a form by its bill-type field and to a record
 * by its inter-id field, which holds the business key. Copying loads the source form's attachments
 * and clones each into an empty object. It then rebinds the clone to the target form and key and
 * gives it a freshly generated id, so the copies become new rows. Saving builds a single
 * attachment row from file metadata and the current user. Removal deletes every row matching a
 * form and key.
 */
package kd.sihc.soebs.business.application.service.attachment;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class BosAttachmentService {


    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("bos_attachment");

    public DynamicObject[] queryAttachmentInfo(String formId, String businessKey) {
        // Both conditions must match. businessKey is compared as a string, which is why remove
        // turns non-string keys into strings before building the same kind of filter.
        QFilter qFilter = new QFilter("finterid", "=", businessKey).and("fbilltype", "=", formId);
        return HELPER.loadDynamicObjectArray(qFilter.toArray());
    }

    public void copyFormOtherForm(String fromFormId, String toFormId, String fromBusinessKey, String toBusinessKey) {
        DynamicObject[] attachmentInfos = queryAttachmentInfo(fromFormId, fromBusinessKey);
        // A null or empty result makes the copy a no-op, and nothing is saved.
        if (attachmentInfos == null || attachmentInfos.length <= 0) {
            return;
        }
        List<DynamicObject> toAttachments = Lists.newArrayListWithCapacity(attachmentInfos.length);
        for (DynamicObject attachmentInfo : attachmentInfos) {
            DynamicObject toObject = HELPER.generateEmptyDynamicObject();
            // After the fields are filled from the source, the sets below overwrite the form,
            // business key and id so each copy points at the target record.
            HRDynamicObjectUtils.copy(attachmentInfo, toObject);
            toObject.set("fbilltype", toFormId);
            toObject.set("finterid", toBusinessKey);
            // 这里强制赋新id
            toObject.set("id", ID.genLongId());
            toAttachments.add(toObject);
        }
        // All copies are written in a single save call.
        HELPER.save(toAttachments.toArray(new DynamicObject[0]));
    }

    public void saveAttachmentInfo(String path, String formId, String businessKey, String fileNameWithExt, String fileSize, String attachmentpanel, String fdescription) {
        DynamicObject attachment = HELPER.generateEmptyDynamicObject();
        long longId = ID.genLongId();
        attachment.set("id", longId);
        // The business key serves as both the number and the inter-id of the new row.
        attachment.set("FNUMBER", businessKey);
        attachment.set("FBillType", formId);
        attachment.set("FInterID", businessKey);
        attachment.set("FModifyTime", new Date());
        attachment.set("fcreatetime", new Date());
        attachment.set("FaliasFileName", fileNameWithExt);
        attachment.set("FAttachmentName", fileNameWithExt);
        // The extension is the text after the last dot, so "report.pdf" gives "pdf". With no dot,
        // lastIndexOf returns -1, so "readme" gives the whole name "readme".
        attachment.set("FExtName", fileNameWithExt.substring(fileNameWithExt.lastIndexOf('.') + 1));
        attachment.set("FATTACHMENTSIZE", fileSize);
        // The creator is the user of the current request context.
        attachment.set("FCREATEMEN", RequestContext.get().getCurrUserId());
        attachment.set("fattachmentpanel", attachmentpanel);
		attachment.set("fdescription", fileNameWithExt);
		attachment.set("FFileId", path);

        attachment.set("fdescription", fdescription);
        HELPER.saveOne(attachment);
    }

	public void remove(String formId, Object pkId) {
		if (null != pkId) {
			// Non-string ids become their string form, so Long 42 becomes "42" and matches the
			// stored inter-id. A null id stays null.
			pkId = (pkId instanceof String) ? (String) pkId : pkId + "";
		}
		QFilter[] filters = new QFilter[]{new QFilter("FInterID", "=", pkId),
			new QFilter("FBillType", "=", formId)};
		// Deletes every attachment row matching both filters, not just one.
		HELPER.deleteByFilter(filters);
	}
}
