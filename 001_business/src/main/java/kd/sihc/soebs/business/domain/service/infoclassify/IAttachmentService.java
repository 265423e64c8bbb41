/*
 * Default helpers that add and remove attachments on the attachmentpanelap_std panel of a record,
 * which is identified by form id and primary key. saveAttachment deletes the listed uids before
 * handing the new list to the shared handler. The list overload removes every attachment the panel
 * holds for each key.
 */
package kd.sihc.soebs.business.domain.service.infoclassify;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;

/**
 * 附件公共服务接口
 */

public interface IAttachmentService {

	/**
	 * Interface fields are implicitly static and final, so this one handler instance is shared by
	 * all implementations.
	 */
	AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

	default void saveAttachment(String formId, Long pkId, List<Map<String, Object>> attachments, Set<String> removeUidSet) {
		// 删除不需要的附件
		removeAttachment(formId, pkId, removeUidSet);

		// 保存附件
		Map<String, Object> attachmentInfo = new HashMap<>(16);
		attachmentInfo.put("attachmentpanelap_std", attachments);
		attacheHandlerService.invokeAttachment(formId, pkId, "", attachmentInfo);
	}

	/**
	 * 删除不需要的附件
	 * @param formId 子类型
	 * @param pkId 主键
	 * @param removeUidSet removeUidSet
	 */
	default void removeAttachment(String formId, Long pkId, Set<String> removeUidSet) {
		// A null set throws NullPointerException here, and an empty set removes nothing.
		removeUidSet.forEach(uid -> attacheHandlerService.invokeRemoveAttachment(formId, pkId, uid));
	}

	/**
	 * 删除多个记录对应的附件
	 *
	 * @param formId  formId
	 * @param pkIdList pkIdList
	 */
	default void removeAttachment(String formId, List<Long> pkIdList) {
		if (!pkIdList.isEmpty()) {
			// The HashSet drops duplicate keys, so [5, 5, 7] looks up attachments for 5 and 7 once
			// each.
			Set<Long> pkIdSet = new HashSet<>(pkIdList);
			pkIdSet.forEach(pkId -> {
				List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, pkId, "attachmentpanelap_std");
				if (!CollectionUtils.isEmpty(attachments)) {
					Set<String> removeUidSet = attachments.stream().map(attachment -> (String) attachment.get("uid")).collect(Collectors.toSet());
					removeUidSet.forEach(uid -> attacheHandlerService.invokeRemoveAttachment(formId, pkId, uid));
				}
			});
		}
	}
}
