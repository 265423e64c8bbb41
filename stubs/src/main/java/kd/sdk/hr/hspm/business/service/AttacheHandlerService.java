// Stand-in for the HR SDK's person-info write service: hrpi atomic writes (cross-application) and attachments.
package kd.sdk.hr.hspm.business.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.AttachmentServiceHelper;
import standin.Services;
import standin.Values;

public class AttacheHandlerService {

    private static final AttacheHandlerService INSTANCE = new AttacheHandlerService();

    public static AttacheHandlerService getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> invokeSaveOrUpdate(Map<String, DynamicObjectCollection> paramMap) {
        return saveBatch(paramMap, "hspm", null);
    }

    public Map<String, Object> invokeHisImportDataByBatchEventid(Map<String, DynamicObjectCollection> paramMap, Long eventId) {
        return saveBatch(paramMap, "import", eventId);
    }

    public Map<String, Object> invokeDel(List<Long> pkIds, String entityNumber, boolean deleteAll) {
        Object answer = Services.invoke("hrpi", "IHRPIPersonService", "deleteBatch", entityNumber, pkIds, deleteAll);
        return result(answer, new ArrayList<>(pkIds));
    }

    public void invokeAttachment(String formId, Long pkId, String appId, Map<String, Object> attachmentInfo) {
        AttachmentServiceHelper.saveTempAttachments(formId, pkId, appId, attachmentInfo);
    }

    public void invokeRemoveAttachment(String formId, Long pkId, String uid) {
        AttachmentServiceHelper.remove(formId, pkId, uid);
    }

    private Map<String, Object> saveBatch(Map<String, DynamicObjectCollection> paramMap, String caller, Long eventId) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<DynamicObject> rows = new ArrayList<>();
        for (Map.Entry<String, DynamicObjectCollection> entity : new TreeMap<>(paramMap).entrySet()) {
            Map<String, Object> item = new HashMap<>();
            item.put("entityNumber", entity.getKey());
            item.put("hisDyns", new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entity.getKey()), null,
                    entity.getValue()));
            data.add(item);
            rows.addAll(entity.getValue());
        }
        Map<String, Object> param = new HashMap<>();
        param.put("data", data);
        param.put("caller", caller);
        param.put("mustAllSuccess", Boolean.TRUE);
        if (eventId != null) {
            param.put("eventId", eventId);
        }
        Object answer = Services.invoke("hrpi", "IHRPIPersonService", "saveBatch", param);
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : rows) {
            ids.add(Values.toLong(row.getPkValue()));
        }
        return result(answer, ids);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Object answer, List<Long> ids) {
        Map<String, Object> result = new HashMap<>();
        if (answer instanceof Map) {
            result.putAll((Map<String, Object>) answer);
        }
        if (Values.toBoolean(result.get("success"))) {
            Map<String, Object> data = new HashMap<>();
            data.put("ids", ids);
            result.put("data", data);
        }
        return result;
    }
}
