// Stand-in for the HR SDK's person-info write service: hrpi atomic writes (cross-application) and attachments.
package kd.sdk.hr.hspm.business.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import standin.Recorder;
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

    public void invokeRemoveAttachment(String formId, String pkId, String uid) {
        AttachmentServiceHelper.remove(formId, pkId, uid);
    }

    public static boolean isSuccess(Map<String, Object> result) {
        return result != null && Values.toBoolean(result.get("success"));
    }

    /** The configuration of the tab the page shows: its "params" custom parameter. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getPageCustomParam(FormShowParameter formShowParameter, String entityId) {
        String params = (String) formShowParameter.getCustomParam("params");
        return params == null ? new HashMap<>() : SerializationUtils.fromJsonString(params, Map.class);
    }

    /** A form id of the tab's configuration (e.g. "dialogpagenumber", "pagenumber"). */
    public String getRealFormId(IFormView view, String key, boolean dialog) {
        return (String) getPageCustomParam(view.getFormShowParameter(), view.getEntityId()).get(key);
    }

    /** Whether the page is a tab of a file page (shown in its main panel) rather than a page of its own. */
    public boolean judgeIsMain(FormShowParameter formShowParameter) {
        return formShowParameter.getCustomParam("tabentry") != null;
    }

    /**
     * Whether a card row is not among the rows the page showed (kept as JSON under the cache key): then it may not be
     * touched. A pk of 0 stands for the form's own row (its "pkid" custom parameter). A page that kept no rows under the
     * key (a form that loads its rows its own way) has nothing to check against.
     */
    public boolean checkPkId(IFormView view, long pkId, String cacheKey) {
        if (pkId == 0L) {
            pkId = Values.toLong(view.getFormShowParameter().getCustomParam("pkid"));
        }
        String cached = view.getPageCache().get(cacheKey);
        if (cached == null) {
            return false;
        }
        List<?> ids = SerializationUtils.fromJsonString(cached, List.class);
        for (Object id : ids) {
            if (Values.toLong(id) == pkId) {
                return false;
            }
        }
        return true;
    }

    /** The name of a card's face/back image by certificate type: no special names are configured. */
    public Tuple<Boolean, String> getCardCNByEN(String imageStr, String displayName, long type) {
        return null;
    }

    /** Empties the drawn content of a panel before it is drawn again (drawing only). */
    public static void containFlex(IFormView view, String key) {
    }

    /** The persons whose synchronised fields a deletion changes: the stand-in synchronises no fields. */
    public List<Long> validateSyncFieldsDelChange(String entityNumber, Map<Long, Long> pkPersonIdMap) {
        return new ArrayList<>();
    }

    public void sendChangeInfoSyncToSysUser(List<Long> personIds) {
        Recorder.record("sync to system users", personIds);
    }

    /** Tells the data change centre that these rows were deleted (each by its id, else by its business object, boid). */
    public void sendHpfsChgDeleteRecord(DynamicObject[] rows, String entityNumber, String formId) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : rows) {
            ids.add(row.getPkValue() != null ? row.getPkValue() : row.get("boid"));
        }
        Recorder.record("change record deleted " + entityNumber, ids);
    }

    public Style setMargin(FlexPanelAp ap, String top, String right, String bottom, String left) {
        Margin margin = new Margin();
        margin.setTop(top);
        margin.setRight(right);
        margin.setBottom(bottom);
        margin.setLeft(left);
        Style style = new Style();
        style.setMargin(margin);
        ap.setStyle(style);
        return style;
    }

    public Style setPadding(FlexPanelAp ap, String top, String right, String bottom, String left) {
        Padding padding = new Padding();
        padding.setTop(top);
        padding.setRight(right);
        padding.setBottom(bottom);
        padding.setLeft(left);
        Style style = new Style();
        style.setPadding(padding);
        ap.setStyle(style);
        return style;
    }

    public Style setBorder(FlexPanelAp ap, String top, String right, String bottom, String left) {
        Border border = new Border();
        border.setTop(top);
        border.setRight(right);
        border.setBottom(bottom);
        border.setLeft(left);
        Style style = new Style();
        style.setBorder(border);
        ap.setStyle(style);
        return style;
    }

    private Map<String, Object> saveBatch(Map<String, DynamicObjectCollection> paramMap, String caller, Long eventId) {
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, List<DynamicObject>> rows = new TreeMap<>();
        for (Map.Entry<String, DynamicObjectCollection> entity : new TreeMap<>(paramMap).entrySet()) {
            Map<String, Object> item = new HashMap<>();
            item.put("entityNumber", entity.getKey());
            item.put("hisDyns", new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entity.getKey()), null,
                    entity.getValue()));
            data.add(item);
            rows.put(entity.getKey(), entity.getValue());
        }
        Map<String, Object> param = new HashMap<>();
        param.put("data", data);
        param.put("caller", caller);
        param.put("mustAllSuccess", Boolean.TRUE);
        if (eventId != null) {
            param.put("eventId", eventId);
        }
        Object answer = Services.invoke("hrpi", "IHRPIPersonService", "saveBatch", param);
        // the ids written, per entity: [{"entityNumber": entity, "ids": [id, ...]}, ...], as the dialogs read them
        List<Map<String, Object>> written = new ArrayList<>();
        rows.forEach((entityNumber, entityRows) -> {
            List<Long> ids = new ArrayList<>();
            for (DynamicObject row : entityRows) {
                ids.add(Values.toLong(row.getPkValue()));
            }
            Map<String, Object> item = new HashMap<>();
            item.put("entityNumber", entityNumber);
            item.put("ids", ids);
            written.add(item);
        });
        return result(answer, written);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Object answer, List<Long> ids) {
        Map<String, Object> data = new HashMap<>();
        data.put("ids", ids);
        return result(answer, (Object) data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Object answer, Object data) {
        Map<String, Object> result = new HashMap<>();
        if (answer instanceof Map) {
            result.putAll((Map<String, Object>) answer);
        }
        if (Values.toBoolean(result.get("success"))) {
            result.put("data", data);
        }
        return result;
    }

    /**
     * Saves the rows of a dialog (type: "1" added, "0" updated, "2" across entities, "-1" several rows of one entity)
     * and, when closeView, closes the dialog as closeView does.
     */
    public Map<String, Object> invokeSaveOrUpdate(IFormView view, Map<String, DynamicObjectCollection> paramMap,
            boolean closeView, String entityName, String type) {
        Map<String, Object> result = invokeSaveOrUpdate(paramMap);
        if (closeView) {
            closeView(view, result, view.getParentView());
        }
        return result;
    }

    /** After a save: on success the parent page is refreshed and the dialog closed; on failure the dialog says why. */
    public void closeView(IFormView view, Map<String, Object> result, IFormView parentView) {
        if (!isSuccess(result)) {
            Object message = result == null ? null : result.get("message");
            view.showErrorNotification(message == null ? "保存失败" : message.toString());
            return;
        }
        view.getModel().setDataChanged(false);
        if (parentView != null) {
            parentView.updateView();
        }
        view.close();
    }

    /**
     * Makes the field numbers of a page that shows fields of several entities unique: each becomes
     * "<entity>-<field>" (its pnumber first); kept back in the "params" custom parameter and returned.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> buildUniqueParam(FormShowParameter formShowParameter, String key) {
        Map<String, Object> tabMap = getPageCustomParam(formShowParameter, key);
        Object groups = tabMap.get("groups");
        if (groups instanceof List) {
            for (Map<String, Object> group : (List<Map<String, Object>>) groups) {
                Object fields = group.get("fields");
                if (!(fields instanceof List)) {
                    continue;
                }
                for (Map<String, Object> field : (List<Map<String, Object>>) fields) {
                    String number = (String) field.get("number");
                    String pnumber = (String) field.get("pnumber");
                    if (number != null && pnumber != null && !number.contains("-")) {
                        field.put("number", pnumber + "-" + number);
                    }
                }
            }
        }
        formShowParameter.setCustomParam("params", SerializationUtils.toJsonString(tabMap));
        return tabMap;
    }

    /**
     * The first mistake of the input against the drawn fields: a required field (shown, not ignored) left empty.
     * Empty text when there is none.
     */
    public String checkIllegalInput(IFormView view, IDataModel model, List<DrawFormFieldDto> fields, Set<String> ignoreSet,
            String acrossEntity) {
        List<String> missing = new ArrayList<>();
        for (DrawFormFieldDto field : fields) {
            if (!field.isMustInput() || ignoreSet != null && ignoreSet.contains(field.getField())
                    || "AttachmentProp".equals(field.getClassSimpleName()) || hidden(view, field.getField())) {
                continue;
            }
            Object value = model.getDataEntity().get(field.getField());
            boolean empty = value == null || value instanceof String && ((String) value).trim().isEmpty()
                    || value instanceof kd.bos.dataentity.entity.ILocaleString
                    && (((kd.bos.dataentity.entity.ILocaleString) value).getLocaleValue() == null
                    || ((kd.bos.dataentity.entity.ILocaleString) value).getLocaleValue().trim().isEmpty())
                    || value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty();
            if (empty) {
                missing.add("“" + field.getName() + "”");
            }
        }
        return missing.isEmpty() ? "" : "请填写" + String.join("、", missing) + "。";
    }

    /** Whether the view has hidden a field (a field not shown is not asked for). */
    private static boolean hidden(IFormView view, String key) {
        Object control = view.getControl(key);
        return control instanceof kd.bos.form.control.Control
                && Boolean.FALSE.equals(((kd.bos.form.control.Control) control).getState().get("visible"));
    }

    /** Registers the plug-in on the buttons of an in-page card form (edit, save, cancel and their labels). */
    public void commonBtnReg(IFormView view, AbstractFormPlugin plugin) {
        plugin.addClickListeners("edit", "edit_label", "btnsave", "btnsave_label", "btncancel", "btncancel_label");
    }

    /** The look of an in-page card form (drawing only). */
    public void setMainPageStyle(IFormView view) {
    }

    /** The field rules of a personal change action (hpfs), {success, data, errorMsg}: asked of the change service. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getActionPersonalChange(Map<String, Object> params) {
        return (Map<String, Object>) Services.invoke("hpfs", "IHPFSPersonChgService", "getActionPersonalChange", params);
    }

    /** The rows to save once the changed fields were handled: the stand-in keeps no field change records, so the same rows. */
    public Map<String, DynamicObjectCollection> handlerFieldValueChange(IFormView view,
            Map<String, DynamicObjectCollection> paramMap, String key) {
        return paramMap;
    }

    /** Saves a person's new head picture on the person (hrpi_person.headsculpture). */
    public void saveHeadsCulpture(String personId, Object headSculpture) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_person");
        DynamicObject person = helper.loadSingle(Long.valueOf(personId));
        if (person == null) {
            return;
        }
        person.set("headsculpture", headSculpture);
        helper.updateOne(person);
    }

    /** A yes/no field of a card shown as "name：是" or "name：否"; the label is made (false). */
    public boolean transferBoolType(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String number = (String) labMap.get("number");
        Object value = beforeCreatVo.getDataMap().get(number);
        String text = Values.toBoolean(value) ? "是" : "否";
        beforeCreatVo.getRelMap().put(number, labMap.get("displayname") + "：" + text);
        return false;
    }
}
