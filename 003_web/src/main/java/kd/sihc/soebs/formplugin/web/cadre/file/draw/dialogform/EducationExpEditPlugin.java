/*
 * Drives a dialog that edits one education-experience record together with any number of education
 * certificates, where each certificate type gets its own panel of dynamic fields and an attachment
 * field named after the type id, such as attachment_1234. The layout JSON in the "params" custom
 * parameter is split into the education group and a certificate group. initCertFields turns the
 * certificate group into the allFields and PEREDUEXPCERT_DYN_LIST custom parameters, which
 * getEntityType, loadCustomControlMetas, onGetControl and createControlIndex read to register
 * properties and build controls. Page cache entry "advconap_" maps each panel key to "1" (shown)
 * or "0" (removed), and "attachment_" maps certificate record ids to the attachment uids to
 * delete. beforeBindData resets both maps, afterBindData and user actions fill them,
 * beforeDoOperation turns them into operatetype_ values, and a successful save uploads and deletes
 * attachments from them.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.ehcache.syncstatus.MemoryCacheSyncStatusMange;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.dto.PereduexpcertDynDto;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.enums.PereduexpcerttypeFieldEnum;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.DynamicPanelUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.TemplateEditUtils;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.domain.repository.infoclassify.PereduexpinfoRepository;
import kd.sihc.soebs.business.domain.service.infoclassify.IPereduexpinfoService;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;
import kd.sihc.soebs.formplugin.web.cadre.infoclassify.pereduexpinfo.PereduexpcertDynHelper;
import kd.sihc.soebs.formplugin.web.cadre.infoclassify.pereduexpinfo.PereduexpinfoOcrHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;

public class EducationExpEditPlugin extends AbstractFormDrawEdit implements AfterF7SelectListener {

    private final static Log LOGGER = LogFactory.getLog(EducationExpEditPlugin.class);

    /**
     * Key of the link label that opens the certificate-attachment chooser. registerListener makes
     * this plugin its click listener, and beforeBindData hides it in VIEW status.
     */
    private static final String LABEL_HREFADDCERT = "hrefaddcert";
    /**
     * Toolbar whose item clicks reach itemClick, where BTN_ADDCERT opens the certificate-type
     * list.
     */
    private static final String TBMAIN_PEREDUEXPCERT = "tbmain_pereduexpcert";
    private static final String BTN_ADDCERT = "btnaddcert";
    /**
     * Outer certificate panel. It is hidden for single-group layouts and scrolled into view
     * whenever a certificate panel is shown.
     */
    private static final String FLEXPANEL_PEREDUEXPCERT = "flexpanel_pereduexpcert";
    /**
     * Tip control that stays visible only while no certificate is marked active. Showing a
     * certificate hides it, and after a removal checkAdvconapCert decides whether it returns.
     */
    private static final String PERCRETIPS = "percretips";
    // 证件种类选择器回调事件
    private static final String CHOOSEEDUCERTTYPE_CLOSECALLBACK = "chooseEducerttypeCloseCallBack";

    private final PereduexpinfoRepository pereduexpinfoRepository = PereduexpinfoRepository.getInstance();

    // 证件附件选择器回调事件
    private static final String CHOOSEEDUATTACH_CLOSECALLBACK = "chooseEduattachCloseCallBack";
    /**
     * Prefix of a per-type page cache flag, e.g. editAttachmentFieldSet_1234. Code sets it to "1"
     * just before posting attachments into attachment_1234. On the next change of that field,
     * propertyChanged removes the flag and skips OCR once, so attachments set by code do not start
     * certificate OCR there.
     */
    private static final String PREFIX_EDITATTACHMENTFIELDSET = "editAttachmentFieldSet_";

    /**
     * Custom parameter key holding the JSON list of certificate-type panels with their filtered
     * fields. initCertFields writes it; loadCustomControlMetas, createControlIndex and
     * getCertsDrawFormFieldDtos read it.
     */
    private static final String PEREDUEXPCERT_DYN_LIST = "PEREDUEXPCERT_DYN_LIST";
    /**
     * Custom parameter key holding the JSON list of all filtered certificate fields.
     * initCertFields writes it; getEntityType and onGetControl read it.
     */
    private static final String ALL_FIELDS = "allFields";

    /**
     * Marker of a platform download url. Both url converters rewrite only urls containing it, and
     * they split on ATTACH_FILE_PATH_REG to take the stored path that follows.
     */
    private static final String ATTACH_FILE_POSITION = "/download.do?path=/";

    private static final String ATTACH_FILE_PATH_REG = "path=/";

    private final IPereduexpinfoService pereduexpinfoService = IPereduexpinfoService.getInstance();

    private final PereduexpcertDynHelper pereduexpcertDynHelper = new PereduexpcertDynHelper();

    private final PereduexpinfoOcrHelper pereduexpinfoOcrHelper = new PereduexpinfoOcrHelper();

    /**
     * Cancels opening when a pkid is passed but the service finds no education record for it.
     * Without a pkid the form opens for a new record.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {

        super.preOpenForm(args);

        // 通过customParam里的pkid获取记录进行编辑，如果没有对应数据，则取消打开
        Object pkId = args.getFormShowParameter().getCustomParam("pkid");
        if (pkId != null) {
            DynamicObject eduDy = pereduexpinfoService.getPereduexpinfo(HRJSONUtils.getLongValOfCustomParam(pkId));
            if (eduDy == null) {
                args.setCancel(true);
            }
        }
    }

    /**
     * Rewrites "params" through the field rules before anything else reads it, so every later step
     * sees the adjusted layout. Single-group layouts return before initCertFields and before the
     * superclass builds its controls. Otherwise initCertFields stores the certificate parameters
     * first, because the panel JSON it writes is read below to add the items of
     * flexpanel_pereduexpcertdy.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        // 处理字段规则
        formShowParameter.getCustomParams().put("params", FieldPermHelper.adjustConfigParamByFieldRules((String)formShowParameter.getCustomParam("params")));
        if(isSingleGroup((FormShowParameter)args.getSource())){
            return;
        }
        initCertFields(args);
        super.loadCustomControlMetas(args);
        // 动态获取证件字段配置元数据，并创建容器
        String pereduexpcertDynDtoStr = (String) formShowParameter.getCustomParam(PEREDUEXPCERT_DYN_LIST);
        // Without a stored panel list, no dynamic certificate controls are added to the layout.
        if (HRStringUtils.isEmpty(pereduexpcertDynDtoStr)) {
            return;
        }
        FlexPanelAp flexPanelAp = pereduexpcertDynHelper.loadMetas(pereduexpcertDynDtoStr, formShowParameter);
        Map<String, Object> flexMap = new HashMap<>(2);
        flexMap.put("id", "flexpanel_pereduexpcertdy");
        flexMap.put("items", flexPanelAp.createControl().get("items"));
        args.getItems().add(flexMap);
    }

    /**
     * 若高亮显示的小组件对应的附件设置为必录，而附件为空则提交时报错提示
     *
     * @return false:校验通过; true:校验不通过
     */
    private boolean validAttachEmpty() {
        // 获取模型
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Reads the active-certificate map from the page cache. An empty map or a single-group
        // layout means nothing is checked and the operation may continue.
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        if (advconapCertMap.isEmpty()||isSingleGroup(this.getView().getFormShowParameter())) {
            return false;
        }

        for (Map.Entry<String, Object> entry : advconapCertMap.entrySet()) {
            String itemKey = entry.getKey();
            String operatetype = (String) entry.getValue();
            if (HRStringUtils.equals(operatetype, "1")) {
                // Panel keys look like advconap_1234, so element 1 of the split is the type id
                // 1234, used to build attachment_1234. Types without a registered attachment
                // property are skipped.
                String educerttypeIdStr = itemKey.split("_")[1];
                if (!dataEntity.getDataEntityType().getProperties().containsKey("attachment_" + educerttypeIdStr)) {
                    continue;
                }
                // 获取证书附件的值
                DynamicObjectCollection attachmentfield = dataEntity.getDynamicObjectCollection("attachment_" + educerttypeIdStr);
                // Fails only when the collection is empty and the certificate field list marks
                // attachment_1234 as must-input. The first such type stops the loop with an error
                // notification.
                if (attachmentfield.isEmpty() && isAttachExistAndMustInt("attachment_" + educerttypeIdStr)) {
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("教育证件附件不能为空", "EducationExpEditPlugin_13",
                                    "sihc-soebs-formplugin", new Object[] {}));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any certificate field DTO has exactly this name and is must-input. Without a panel
     * list the DTO list is empty, so the result is false.
     */
    private boolean isAttachExistAndMustInt(String attachField) {
        List<DrawFormFieldDto> list = getCertsDrawFormFieldDtos();
        return list.stream().anyMatch(
                drawFormFieldDto -> drawFormFieldDto.getField().equals(attachField) && drawFormFieldDto.isMustInput());
    }

    /**
     * Flattens the certificate fields of every panel in PEREDUEXPCERT_DYN_LIST into one list,
     * re-parsing the JSON on each call. Returns an empty list when the parameter is empty.
     */
    private List<DrawFormFieldDto> getCertsDrawFormFieldDtos() {
        List<DrawFormFieldDto> list = new ArrayList<>(16);
        String pereduexpcertDynDtoStr = (String)this.getView().getFormShowParameter().getCustomParam(PEREDUEXPCERT_DYN_LIST);
        if(HRStringUtils.isEmpty(pereduexpcertDynDtoStr)) {
            return list;
        }
        List<Map<String, Object>> pereduexpcertDynMapList = (List<Map<String, Object>>)SerializationUtils.fromJsonString(pereduexpcertDynDtoStr, List.class);
        List<PereduexpcertDynDto> pereduexpcertDynDtos = pereduexpcertDynHelper.parsePereduexpcertDynDtoList(pereduexpcertDynMapList);
        pereduexpcertDynDtos.forEach(pereduexpcertDynDto -> list.addAll(pereduexpcertDynDto.getCertFieldList()));
        return list;
    }

    /**
     * Decides which fields checkIllegalInput validates. Fields whose original page is
     * hrpi_pereduexp are never hidden. Any other field counts as hidden when no certificate is
     * active or the layout is single-group. Otherwise it is shown only if it is a certificate
     * field whose name ends with the id of an active type. For example, number_1234 is shown while
     * advconap_1234 is "1" and hidden after it turns "0".
     */
    private boolean isFieldHidden(DrawFormFieldDto drawFormFieldDto) {
        if(drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexp")){
            return false;
        }
        List<DrawFormFieldDto> dtoList = getCertsDrawFormFieldDtos();
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        if (advconapCertMap.isEmpty() || isSingleGroup(this.getView().getFormShowParameter())) {
            return true;
        }
        for (Map.Entry<String, Object> entry : advconapCertMap.entrySet()) {
            String itemKey = entry.getKey();
            String operatetype = (String) entry.getValue();
            if (HRStringUtils.equals(operatetype, "1")) {
                String educerttypeIdStr = itemKey.split("_")[1];
                if (dtoList.stream().anyMatch(dto -> dto.getField().equals(drawFormFieldDto.getField())) && drawFormFieldDto.getField().endsWith(educerttypeIdStr)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Registers the dynamic fields on a clone, leaving the original type as it is. Both "params"
     * and allFields must be non-empty; if either is empty the method returns after the superclass
     * call and sets no new type. Each certificate attachment field becomes a copy of
     * attachment_temp, renamed to the field (e.g. attachment_1234) and limited to .jpg, .png,
     * .jpeg and .pdf. The standard attachment panel and fields of hrpi_pereduexp are left out of
     * this step.
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs args) {
        super.getEntityType(args);
        // 注册动态字段
        String allFields = (String) this.getView().getFormShowParameter().getCustomParam("params");
        if (HRStringUtils.isEmpty(allFields)) {
            return;
        }
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(allFields);
        MainEntityType oldMainType = args.getOriginalEntityType();

        String allFieldsCert = (String) this.getView().getFormShowParameter().getCustomParam(ALL_FIELDS);
        if (HRStringUtils.isEmpty(allFieldsCert)) {
            return;
        }
        List<Map<String, Object>> fieldMapList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(allFieldsCert, List.class);
        List<DrawFormFieldDto> drawFormFieldsCert = pereduexpcertDynHelper.getAllFields(fieldMapList);
        drawFormFields.addAll(drawFormFieldsCert);

        MainEntityType newMainType;
        try {
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            throw new KDException(exp, new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()));
        }

        DynamicProperty attachmentTemp = newMainType.getProperty("attachment_temp");
        drawFormFields.stream()
                .filter(drawFormField -> HRStringUtils.equals(drawFormField.getClassSimpleName(), "AttachmentProp")
                        && !drawFormField.getField().equals("attachmentpanelap_std")
                        && !"hrpi_pereduexp".equals(drawFormField.getOrigPageId())
                )
                .forEach(drawFormField -> {
                    try {
                        AttachmentProp cloneAttachmentProp = (AttachmentProp) attachmentTemp.clone();
                        cloneAttachmentProp.setName(drawFormField.getField());
                        cloneAttachmentProp.setExtendName(".jpg,.png,.jpeg,.pdf");
                        // The item type of the cloned collection is renamed too, so each
                        // attachment field carries its own item type name rather than the
                        // template's.
                        DynamicObjectType dynamicCollectionItemPropertyType = cloneAttachmentProp.getDynamicCollectionItemPropertyType();
                        dynamicCollectionItemPropertyType.setName(drawFormField.getField());
                        dynamicCollectionItemPropertyType.setExtendName(drawFormField.getField());
                        newMainType.registerCollectionProperty(cloneAttachmentProp);
                    } catch (CloneNotSupportedException cloneExp) {
                        throw new KDException(cloneExp, new ErrorCode(this.getClass().getSimpleName(), cloneExp.getMessage()));
                    }
                });
        // DynamicPanelUtils then registers the fields from both lists on the clone, and the clone
        // replaces the original type for this form.
        DynamicPanelUtils.registDynamicProps(newMainType, drawFormFields);
        args.setNewEntityType(newMainType);
    }

    /**
     * Derives the certificate fields this form shows from the configured layout. The certificate
     * group is groups[1] when the first field of groups[0] belongs to hrpi_pereduexp, and
     * groups[0] otherwise; its fields form originalCertFieldList. The helper's candidate fields
     * are filtered against that list, and the results are written to the allFields and
     * PEREDUEXPCERT_DYN_LIST custom parameters.
     */
    private void initCertFields(LoadCustomControlMetasArgs args) {
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        String allFields = (String) formShowParameter.getCustomParam("params");
        if (HRStringUtils.isEmpty(allFields)) {
            return;
        }
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(allFields);
        List<PereduexpcertDynDto> pereduexpcertDynDtos = pereduexpcertDynHelper.buildPereduexpcertDynList();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        // Index 1 is used when the education group comes first; the check below switches to index
        // 0 when the first group is not the education group.
        int certIndex = 1;
        ArrayList<Map<String, Object>> group = (ArrayList<Map<String, Object>>) groups.get(0).get("fields");
        if(!group.get(0).get("pnumber").toString().equals("hrpi_pereduexp")){
            certIndex = 0;
        }
        Map<String, Object> certGroup = groups.get(certIndex);
        HashMap<String, Object> groupsMap = new HashMap<>();
        groupsMap.put("groups", Collections.singletonList(certGroup));
        List<DrawFormFieldDto> originalCertFieldList = getAllFieldList(SerializationUtils.toJsonString(groupsMap));

        List<DrawFormFieldDto> certDrawFormFields = pereduexpcertDynHelper.getAllFieldsByDrawFormFieldDto(pereduexpcertDynDtos);
        List<Map<String, Object>> fieldMapList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(SerializationUtils.toJsonString(certDrawFormFields), List.class);
        List<DrawFormFieldDto> drawFormFieldsCert = pereduexpcertDynHelper.getAllFields(fieldMapList);
        List<DrawFormFieldDto> collect = drawFormFieldsCert.stream()
                .filter(field -> {
                    for (DrawFormFieldDto fieldDto : originalCertFieldList) {
                        String certField = field.getField();
                        String originField = fieldDto.getField();
                        // A candidate is kept if its name starts with a configured name, if it is
                        // an attachment field and the group has attachmentpanelap_std, or if it is
                        // an operatetype_ field; it then takes mustInput and lock from that
                        // configured field. Example: configured number keeps number_1234. The
                        // operatetype_ test ignores fieldDto, so such a field copies the first
                        // configured field's flags.
                        if (certField.startsWith(originField) ||
                                (certField.contains("attachment") &&
                                        originField.equals("attachmentpanelap_std"))
                                || certField.contains("operatetype_")) {
                            field.setMustInput(fieldDto.isMustInput());
                            field.setLock(fieldDto.getLock());
                            return true;
                        }
                    }
                    return false;
                })
                .collect(Collectors.toList());
        formShowParameter.setCustomParam(ALL_FIELDS, SerializationUtils.toJsonString(collect));

        ArrayList<PereduexpcertDynDto> dtos = new ArrayList<>();
        pereduexpcertDynDtos.forEach(dto -> {
            List<DrawFormFieldDto> certFields = dto.getCertFieldList().stream()
                    .filter(field -> {
                        String certField = field.getField();
                        // Only the part before the first underscore is compared here, so
                        // number_1234 is tested as number. The same three keep rules then decide
                        // which fields each panel keeps.
                        String certFieldOrigin = certField.split("_")[0];
                        for (DrawFormFieldDto fieldDto : originalCertFieldList) {
                            String originField = fieldDto.getField();
                            if (certFieldOrigin.startsWith(originField) ||
                                    (certField.contains("attachment") &&
                                            originField.equals("attachmentpanelap_std"))
                                     || certField.contains("operatetype_")){
                                field.setMustInput(fieldDto.isMustInput());
                                field.setLock(fieldDto.getLock());
                                return true;
                            }
                        }
                        return false;
                    }).collect(Collectors.toList());
            // Each panel is rebuilt with its type, its name and only the kept fields. This is the
            // panel list that loadCustomControlMetas and createControlIndex later lay out.
            dtos.add(new PereduexpcertDynDto(dto.getCerttype(), dto.getName(), certFields));
        });

        drawFormFields.addAll(drawFormFieldsCert);
        formShowParameter.setCustomParam(PEREDUEXPCERT_DYN_LIST, SerializationUtils.toJsonString(dtos));
    }

    /**
     * Supplies runtime controls for the dynamically drawn fields. A certificate field whose
     * lowercased name equals the key becomes an AttachmentEdit showing the name property if it is
     * an AttachmentProp. Other fields are built by TemplateEditUtils, with the field placed in
     * DRAWFIELD_TL just before the call. Keys containing deletecert_ become labels whose clicks
     * reach click. Fields from "params" are matched by exact key and built the same way.
     */
    @Override
    public void onGetControl(OnGetControlArgs controlArgs) {
        super.onGetControl(controlArgs);
        String allFieldsCert = (String) this.getView().getFormShowParameter().getCustomParam(ALL_FIELDS);
        if (HRStringUtils.isEmpty(allFieldsCert)) {
            return;
        }
        List<Map<String, Object>> fieldMapList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(allFieldsCert, List.class);
        List<DrawFormFieldDto> drawFormFieldsCert = pereduexpcertDynHelper.getAllFields(fieldMapList);
        List<DrawFormFieldDto> collect = drawFormFieldsCert.stream()
                .filter(field -> HRStringUtils.equals(field.getField().toLowerCase(Locale.ROOT), controlArgs.getKey()))
                .collect(Collectors.toList());
        collect.forEach(field -> {
            if (HRStringUtils.equals(field.getClassSimpleName(), "AttachmentProp")) {
                AttachmentEdit attachmentField = new AttachmentEdit();
                attachmentField.setKey(field.getField());
                attachmentField.setDisplayProp("name");
                attachmentField.setEditSearchProp("name");
                attachmentField.setView(this.getView());
                controlArgs.setControl(attachmentField);
            }else {
                TemplateEditUtils.DRAWFIELD_TL.set(field);
                TemplateEditUtils.addGetControl(field.getClassSimpleName(), field.getField(), controlArgs, this);
            }
        });
        // 使用key前缀判定控件id
        if (controlArgs.getKey().contains("deletecert_")) {
            controlArgs.setControl(TemplateEditUtils.getLabel(controlArgs.getKey(), this));
            Label label = (Label) controlArgs.getControl();
            label.addClickListener(this);
        }

        String allFields = (String) this.getView().getFormShowParameter().getCustomParam("params");
        if (HRStringUtils.isEmpty(allFields)) {
            return;
        }
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(allFields);
        drawFormFields.stream()
                .filter(row -> HRStringUtils.equals(row.getField(), controlArgs.getKey()))
                .forEach(row -> {
                    TemplateEditUtils.DRAWFIELD_TL.set(row);
                    TemplateEditUtils.addGetControl(row.getClassSimpleName(), row.getField(), controlArgs, this);
                });
    }

    /**
     * New and loaded records both rebuild the certificate control index, so the dynamic
     * certificate controls can be resolved by key in either case.
     */
    @Override
    public void afterCreateNewData(EventObject args) {
        super.afterCreateNewData(args);
        // 动态控件根据元数据生成控件索引
        createControlIndex(this.getView());
    }

    /**
     * Routes item clicks of the certificate toolbar and the main toolbar to itemClick, and clicks
     * of the add-certificate link to click.
     */
    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        addItemClickListeners(TBMAIN_PEREDUEXPCERT);
        addItemClickListeners("toolbarap");
        Label hrefaddcertLabel = this.getView().getControl(LABEL_HREFADDCERT);
        hrefaddcertLabel.addClickListener(this);
    }

    @Override
    public void afterLoadData(EventObject args) {
        super.afterLoadData(args);
        createControlIndex(this.getView());
    }

    /**
     * Builds runtime controls from the stored panel JSON, appends their items to
     * flexpanel_pereduexpcertdy and indexes them in the view, so lookups such as
     * getControl("attachment_1234") can find them. Does nothing when no panel list is stored, as
     * when initCertFields did not run and the caller passed none.
     */
    private void createControlIndex(IFormView formView) {
        FormShowParameter formShowParameter = formView.getFormShowParameter();
        String pereduexpcertDynDtoStr = (String) formShowParameter.getCustomParam(PEREDUEXPCERT_DYN_LIST);
        if (HRStringUtils.isEmpty(pereduexpcertDynDtoStr)) {
            return;
        }
        FlexPanelAp flexPanelAp = pereduexpcertDynHelper.loadMetas(pereduexpcertDynDtoStr, formShowParameter);
        Container fldPanel = formView.getControl("flexpanel_pereduexpcertdy");
        fldPanel.getItems().addAll(((Container)flexPanelAp.buildRuntimeControl()).getItems());
        formView.createControlIndex(fldPanel.getItems());
    }

    /**
     * Prepares the view before values are bound. Single-group layouts hide the OCR tips and the
     * certificate panel. The record id comes from pkid or, when absent, from the model. Only
     * groups whose first field belongs to hrpi_pereduexp are drawn into the container panel. EDIT
     * and VIEW restore saved values, fill eduprops and hide btnaddsave; other statuses hide
     * btnupdate.
     */
    @Override
    public void beforeBindData(EventObject event) {
        if(isSingleGroup(this.getView().getFormShowParameter())) {
            this.getView().setVisible(false, new String[]{"ocrtips"});
            this.getView().setVisible(false, new String[]{FLEXPANEL_PEREDUEXPCERT});
        }
        Long id = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("pkid"));
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
        this.getModel().setValue("person", personId);
        if (id == null) {
            id = this.getModel().getDataEntity().getLong("id");
        }

        Map<String, Object> tabInfo = (Map<String, Object>) SerializationUtils.fromJsonString((String) this.getView().getFormShowParameter().getCustomParam("params"), Map.class);
        adjustTabList(tabInfo);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabInfo.get("groups");

        List<Map<String, Object>> eduExpParams = groups.stream().filter(group -> {
            ArrayList<Map<String, Object>> maps = (ArrayList<Map<String, Object>>) group.get("fields");
            if (CollectionUtils.isEmpty(maps)) {
                return false;
            }
            String pageNumber = maps.get(0).get("pnumber") + "";
            return HRStringUtils.equals(pageNumber, "hrpi_pereduexp");
        }).collect(Collectors.toList());
        // 编辑和查看状态，需要回显值
        if ((status.equals(OperationStatus.EDIT) || status.equals(OperationStatus.VIEW))) {
            if (status.equals(OperationStatus.VIEW)) {
                this.getView().setVisible(false, new String[]{LABEL_HREFADDCERT});
            }
            // 备份id
            this.getModel().setValue("id", id);
            this.getView().setVisible(false, new String[]{"btnaddsave"});
            setEduValue(id, eduExpParams);

            if (!CollectionUtils.isEmpty(eduExpParams) &&
                    !CollectionUtils.isEmpty((ArrayList<Map<String, Object>>) eduExpParams.get(0).get("fields"))) {
                List<String> fields = ((ArrayList<Map<String, Object>>) eduExpParams.get(0).get("fields")).stream()
                        .map(field -> field.get("number").toString()).collect(Collectors.toList());
                // eduprops receives the field numbers joined by commas; e.g. a group with
                // graduateschool and schoolrecord gives "graduateschool,schoolrecord".
                String propsStr = String.join(",", fields);
                this.getModel().setValue("eduprops", propsStr);
            }
        } else {
            this.getView().setVisible(false, new String[]{"btnupdate"});
        }
        // Only the parsed copy is narrowed to the education groups. The "params" custom parameter
        // keeps every group for later readers.
        tabInfo.put("groups", eduExpParams);
        FlexPanelAp flexPanelAp = drawFlex(tabInfo, this.getView());
        MultiViewTemplateService.getInstance().setApToView(flexPanelAp, "container", this.getView());

        pereduexpinfoOcrHelper.initOcrTipsFlex(this.getView());

        setAttachment("hrpi_pereduexp", "attachmentpanelap_std");

        Container container = (Container) this.getView().getControl("flexpanel_pereduexpcertdy");
        List<Control> items = container.getItems();
        // Every certificate container starts hidden; a key such as advconap_1234 yields id 1234.
        // afterBindData and user actions later show the panels that apply.
        for (Control item : items) {
            if (item instanceof Container) {
                String educerttypeIdStr = item.getKey().split("_")[1];
                hideAdvconap(educerttypeIdStr);
            }
        }
        // Both page cache maps are reset after the hiding above and before afterBindData marks the
        // stored certificates, so each binding starts with no active types and no pending
        // removals.
        initAdvconapCert();
        initRemoveAttachment();
        // The values written above are not reported as changes.
        this.getModel().setDataChanged(false);
    }

    /**
     * Snapshot views are handed to afterBindDataHis. For statuses other than EDIT and VIEW,
     * schoolrecord is only disabled. Otherwise schoolrecord follows the stored school. In a
     * multi-group layout, each stored certificate, keyed by type id, has its attachments loaded
     * into attachment_<id> and its panel shown and marked "1"; then the tips are hidden and the
     * certificate panel is scrolled into view.
     */
    @Override
    public void afterBindData(EventObject event) {
        boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(getView().getFormShowParameter());
        if (fileSnap) {
            afterBindDataHis(event);
            return;
        }

        FormView view = (FormView) this.getView();
        if (!OperationStatus.EDIT.equals(view.getStatus()) && !OperationStatus.VIEW.equals(view.getStatus())) {
            this.getView().setEnable(false, "schoolrecord");
        } else {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            Long pkId = dataEntity.getLong("id");
            if (isFieldExist("graduateschool")) {
                long graduateschoolId = dataEntity.getLong("graduateschool.id");
                setSchoolrecord(graduateschoolId);
            }

            Map<Long, DynamicObject> pereduexpcertDyMap = pereduexpinfoService.queryMapPereduexpcert(pkId);
            if (!pereduexpcertDyMap.isEmpty() && !isSingleGroup(view.getFormShowParameter())) {

                for (Map.Entry<Long, DynamicObject> entry : pereduexpcertDyMap.entrySet()) {
                    Long certtypeId = entry.getKey();
                    LOGGER.info("personeducert---{}", entry.getValue());
                    // 编辑界面上的证件附件初始化
                    List<Map<String, Object>> attachments = getAttachments(entry.getValue());
                    if (attachments != null && !attachments.isEmpty()) {
                        LOGGER.info("attachmentsEduUrl---{}", attachments.get(0).get("url"));
                        // The flag is set before the post back, so a resulting attachment change
                        // is treated as loading and does not start OCR.
                        getPageCache().put(PREFIX_EDITATTACHMENTFIELDSET + certtypeId, "1");
                        setAttachmentField(certtypeId, attachments);
                    }

                    showAdvconap(certtypeId);
                    putAdvconapCert(certtypeId);
                }
                this.getView().setVisible(false, new String[]{PERCRETIPS});
                this.getView().scrollIntoView(FLEXPANEL_PEREDUEXPCERT);
            }
        }
        // The superclass runs last, and the data is then marked unchanged so the restored values
        // do not count as edits; hideBtn follows.
        super.afterBindData(event);
        this.getModel().setDataChanged(false);
        hideBtn();
    }

    /**
     * Same flow as afterBindData, but driven by file snapshot data. The hrpi_pereduexp snapshot
     * entry whose entity fid equals the model id supplies the boid used to query certificates.
     * Nothing is restored without such an entry or without hrpi_pereduexpcert snapshot data. Only
     * attachments listed in the matching certificate snapshot are posted back: with ids "11,12",
     * an attachment whose attPkId is 13 is dropped. The panel is still shown and marked when no
     * listed attachment remains.
     */
    public void afterBindDataHis(EventObject event) {
        FormView view = (FormView) this.getView();
        if (!OperationStatus.EDIT.equals(view.getStatus()) && !OperationStatus.VIEW.equals(view.getStatus())) {
            this.getView().setEnable(false, "schoolrecord");
        } else {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            Long pkId = dataEntity.getLong("id");
            if (isFieldExist("graduateschool")) {
                long graduateschoolId = dataEntity.getLong("graduateschool.id");
                setSchoolrecord(graduateschoolId);
            }
            Map<String, List<CadreFileSnapDataBo>> formParameterFileSnapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(getView().getFormShowParameter());
            List<CadreFileSnapDataBo> cadreFileSnapDataBos = formParameterFileSnapData.get("hrpi_pereduexp");
            // 在快照数据中找到当前记录
            cadreFileSnapDataBos.stream().filter(obj -> Objects.equals(obj.getEntityFid(), pkId)).findAny().ifPresent(obj -> {
                Map<Long, DynamicObject> pereduexpcertDyMap = pereduexpinfoService.queryMapPereduexpcert(obj.getEntityFBoid());
                List<CadreFileSnapDataBo> pereduexpcret = formParameterFileSnapData.get("hrpi_pereduexpcert");
                if (CollectionUtils.isEmpty(pereduexpcret)) {
                    return;
                }
                if (!pereduexpcertDyMap.isEmpty() && !isSingleGroup(view.getFormShowParameter())) {
                    for (Map.Entry<Long, DynamicObject> entry : pereduexpcertDyMap.entrySet()) {
                        Long certtypeId = entry.getKey();
                        LOGGER.info("personeducert---{}", entry.getValue());
                        // 编辑界面上的证件附件初始化
                        List<Map<String, Object>> attachments = getAttachments(entry.getValue());
                        // The certificate snapshot is matched by comparing its boid with the id of
                        // the queried certificate record.
                        pereduexpcret.stream().filter(attObj -> attObj.getEntityFBoid().longValue() == entry.getValue().getLong("id")).findAny().ifPresent(
                                snapAttachObj -> {
                                    String attachmentIds = snapAttachObj.getAttachmentIds();
                                    if(StringUtils.isBlank(attachmentIds)) {
                                        return;
                                    }
                                    Set<String> attachmentIdSet = Arrays.stream(attachmentIds.split(",")).collect(Collectors.toSet());
                                    // 从历史附件信息中去掉不存在于历史附件id中的对象
                                    attachments.removeIf(att -> !attachmentIdSet.contains(String.valueOf(att.get("attPkId"))));
                                    if (CollectionUtils.isEmpty(attachments)) {
                                        return;
                                    }
                                    LOGGER.info("attachmentsEduUrl---{}", attachments.get(0).get("url"));
                                    getPageCache().put(PREFIX_EDITATTACHMENTFIELDSET + certtypeId, "1");
                                    setAttachmentField(certtypeId, attachments);
                                }
                        );


                        showAdvconap(certtypeId);
                        putAdvconapCert(certtypeId);
                    }
                    this.getView().setVisible(false, new String[]{PERCRETIPS});
                    this.getView().scrollIntoView(FLEXPANEL_PEREDUEXPCERT);
                }

            });

        }
        super.afterBindData(event);
        this.getModel().setDataChanged(false);
        hideBtn();
    }

    /**
     * Hides both save buttons when no group in "params" has any field; otherwise the buttons are
     * left as they are.
     */
    private void hideBtn() {
        String tabInfo = (String) this.getView().getFormShowParameter().getCustomParam("params");
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        boolean isExistField = false;
        for (Map<String, Object> group : groups) {
            if (!CollectionUtils.isEmpty(ParamAnalysisUtil.getFields(group))) {
                isExistField = true;
                break;
            }
        }
        if (!isExistField) {
            this.getView().setVisible(false, "btnupdate", "btnaddsave");
        }
    }

    /**
     * Loads the attachments stored for a certificate record under attachmentpanelap_std. A url
     * longer than 500 characters is URL-decoded, cut to what follows path= and decoded again, and
     * its lastModified is cleared; shorter urls are kept. A decoding failure is logged, and that
     * url is left unchanged.
     */
    private List<Map<String, Object>> getAttachments(DynamicObject dy) {
        Long pereduexpcertId = (Long) dy.getPkValue();
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(),
                pereduexpcertId, "attachmentpanelap_std", false);

        if (attachments != null && attachments.size() > 0) {
            attachments.forEach((attach) -> {
                try {
                    String url = (String) attach.get("url");
                    if (HRStringUtils.isNotEmpty(url) && url.length() > 500) {
                        attach.put("lastModified", null);
                        attach.put("url", getPathfromDownloadUrl(URLDecoder.decode(url, "UTF-8")));
                    }
                } catch (IOException err) {
                    EducationExpEditPlugin.LOGGER.error("tranferError", err);
                }
            });
        }
        return attachments;

    }

    /**
     * Takes the text after the first path=, or an empty string when there is none, and URL-decodes
     * it; e.g. download.do?path=%2Fa%2Fb.jpg yields /a/b.jpg.
     */
    private String getPathfromDownloadUrl(String url) throws IOException {
        String path = StringUtils.substringAfter(url, "path=");
        return URLDecoder.decode(path, "UTF-8");
    }

    /**
     * Copies the stored education record into the model, one field at a time, for the numbers in
     * the first education group except attachmentpanelap_std. Then, for each stored certificate,
     * each selectable property of its type that occurs inside some model property name is copied
     * to <prop>_<typeId>, e.g. number to number_1234, provided the model has that property.
     */
    private void setEduValue(Long pkId, List<Map<String, Object>> eduExpParams) {
        DynamicObject eduDy = pereduexpinfoRepository.getHrpiPereduexp(pkId);
        // 设置编辑控件值
        if (eduDy != null && !CollectionUtils.isEmpty(eduExpParams) &&
                !CollectionUtils.isEmpty((ArrayList<Map<String, Object>>) eduExpParams.get(0).get("fields"))) {
            ArrayList<Map<String, Object>> fields = (ArrayList<Map<String, Object>>) eduExpParams.get(0).get("fields");
            List<String> eduFields = fields.stream().filter(field -> !"attachmentpanelap_std".equals(field.get("number"))).map(field -> field.get("number").toString()).collect(Collectors.toList());
            for (String eduField : eduFields) {
                this.getModel().setValue(eduField, eduDy.get(eduField));
            }
        }

        // 设置证件动态控件值
        Map<Long, DynamicObject> pereduexpcertDyMap = queryMapPereduexpcert(pkId);
        if (!pereduexpcertDyMap.isEmpty()) {
            for (Map.Entry<Long, DynamicObject> entry : pereduexpcertDyMap.entrySet()) {
                Long certtypeId = entry.getKey();
                DynamicObject pereduexpcertDy = entry.getValue();
                List<String> viewFields = this.getModel().getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toList());
                String[] split = PereduexpcerttypeFieldEnum.getSelectProperties(certtypeId).split(",");
                List<String> collect = Arrays.stream(split).filter(field -> {
                    boolean isContains = false;
                    for (String viewField : viewFields) {
                        if (viewField.contains(field)) {
                            isContains = true;
                            break;
                        }
                    }
                    return isContains;
                }).collect(Collectors.toList());
                for (String prop : collect) {
                    if (!this.getModel().getDataEntity().getDataEntityType().getProperties().containsKey(String.join("_", prop, String.valueOf(certtypeId)))) {
                        continue;
                    }
                    this.getModel().getDataEntity().set(String.join("_", prop, String.valueOf(certtypeId)), pereduexpcertDy.get(prop));
                }

            }
        }
    }

    /**
     * Maps certificate type id to certificate record for one education record; when two records
     * share a type, the first is kept. Snapshot views limit the certificates to ids in the
     * hrpi_pereduexpcert snapshot and to the education boid resolved from the hrpi_pereduexp
     * snapshot, falling back to the given id. A missing snapshot list or no match gives an empty
     * map. Other views use the repository query.
     */
    public Map<Long, DynamicObject> queryMapPereduexpcert(Long pereduexpId) {
        if (SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter())) {

            Map<String, List<CadreFileSnapDataBo>> formParameterFileSnapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(this.getView().getFormShowParameter());
            List<CadreFileSnapDataBo> cadreFileSnapDataBos = formParameterFileSnapData.get("hrpi_pereduexpcert");

            if (CollectionUtils.isEmpty(cadreFileSnapDataBos)) {
                return Collections.emptyMap();
            }
            Long pereduexpBoid = formParameterFileSnapData.getOrDefault("hrpi_pereduexp", Collections.emptyList()).stream()
                    .filter(obj -> Objects.equals(obj.getEntityFid(), pereduexpId))
                    .map(CadreFileSnapDataBo::getEntityFBoid).findAny().orElse(pereduexpId);
            List<Long> certIds = cadreFileSnapDataBos.stream()
                    .map(CadreFileSnapDataBo::getEntityFid).collect(Collectors.toList());
            DynamicObject[] dynamicObjects =
                    HRBaseServiceHelper.create("hrpi_pereduexpcert").loadDynamicObjectArray(new QFilter("id", "in", certIds).and("pereduexp", "=", pereduexpBoid).toArray());
            if (ArrayUtils.isEmpty(dynamicObjects)) {
                return Collections.emptyMap();
            }
            return Arrays.stream(dynamicObjects).collect(Collectors.toMap(
                    pereduexpcertDy -> pereduexpcertDy.getLong("certtype.id"),
                    pereduexpcertDy -> pereduexpcertDy, (k1, k2) -> k1));

        } else {
            DynamicObject[] pereduexpcertDyArr = pereduexpinfoRepository.queryPereduexpcertByPereduexpId(pereduexpId);
            if (pereduexpcertDyArr.length == 0) {
                return new HashMap<>(16);
            }
            return Arrays.stream(pereduexpcertDyArr).collect(Collectors.toMap(
                    pereduexpcertDy -> pereduexpcertDy.getLong("certtype.id"),
                    pereduexpcertDy -> pereduexpcertDy, (k1, k2) -> k1));
        }

    }

    /**
     * Does nothing for an empty list. Otherwise it deletes, through the helper, attachment rows
     * whose uid equals any uid in the list, then posts the list into the attachment_<typeId>
     * control. The delete happens even when that control is absent from the view.
     */
    private void setAttachmentField(Long certtypeId, List<Map<String, Object>> attachments) {
        if (!attachments.isEmpty()) {
            Set<Object> uid = attachments.stream().map(att -> att.get("uid")).collect(Collectors.toSet());
            PereduexpcertDynHelper.BD_ATTACHMENT_HELPER.deleteByFilter(new QFilter[]{new QFilter("uid", "in", uid)});

            AttachmentEdit attachmentEdit = this.getControl("attachment_" + certtypeId.toString());

            // 当前页签中不存在该附件控件时不回填
            if (attachmentEdit == null) {
                return;
            }
            attachmentEdit.postBack(attachments, -1, -1);
        }
    }

    /**
     * schoolrecord is editable only for the OTHER_SCHOOL_BOID school; any other school clears and
     * locks it.
     */
    private void setSchoolrecord(long graduateschoolId) {
        if (graduateschoolId == HspmCommonConstants.OTHER_SCHOOL_BOID) {
            this.getView().setEnable(true, "schoolrecord");
        } else {
            setValue("schoolrecord", null);
            this.getView().setEnable(false, "schoolrecord");
        }
    }

    /**
     * Writes only when the model has the field, so layouts without it are left untouched.
     */
    private void setValue(String field, Object value) {
        if (this.getModel().getDataEntityType().getAllFields().containsKey(field)) {
            this.getModel().setValue(field, value);
        }
    }

    /**
     * Reacts to changes of school, highest degree, person and certificate attachments. For a
     * person with no existing education records, ishighestdegree defaults to "1"; otherwise it is
     * cleared. For a key such as attachment_1234, the first previous attachment's uid is queued
     * for deletion. OCR then runs on the first new attachment's url, unless
     * editAttachmentFieldSet_1234 is "1"; in that case the flag is removed and OCR is skipped
     * once.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Only the first entry of the change set is read.
        Object oldValue = args.getChangeSet()[0].getOldValue();
        Object newValue = args.getChangeSet()[0].getNewValue();
        switch (key) {
            case "graduateschool":
                DynamicObject graduateschoolDy = (DynamicObject) newValue;
                if (graduateschoolDy == null) {
                    this.getModel().getDataEntity().set("schoolrecord", null);
                    this.getView().setEnable(false, "schoolrecord");
                } else {
                    long graduateschoolId = graduateschoolDy.getLong("id");
                    setSchoolrecord(graduateschoolId);
                }
                this.getView().updateView("schoolrecord");
                break;
            case "ishighestdegree":
                if (HRObjectUtils.isEmpty(newValue)) {
                    return;
                }
                if (HRStringUtils.equals((String) newValue, "1")) {
                    this.getView().showTipNotification(ResManager.loadKDString("本教育经历将成为最高学历", "PereduexpinfoEditPlugin_3", "sihc-soebs-formplugin", new Object[0]));
                }
                break;
            case "person":
                DynamicObject personDy = (DynamicObject) newValue;
                if (personDy == null) {
                    return;
                }

                // count is the number of existing education records for the person; zero makes
                // this record the highest degree by default.
                int count = pereduexpinfoService.queryExistsByPersonId(personDy.getLong("id"));
                if (count == 0) {
                    dataEntity.set("ishighestdegree", "1");
                } else {
                    dataEntity.set("ishighestdegree", null);
                }
                this.getView().updateView("ishighestdegree");
                break;
            default:
                break;
        }

        if (key.contains("attachment_")) {
            long educerttypeId = Long.parseLong(key.split("_")[1]);
            DynamicObjectCollection attachmentOldValue = (DynamicObjectCollection) oldValue;
            if (!HRObjectUtils.isEmpty(attachmentOldValue) && !attachmentOldValue.isEmpty()) {
                DynamicObject attachmentOldDy = ((DynamicObject) attachmentOldValue.get(0)).getDynamicObject("fbasedataid");
                // Passing false only queues the old uid and leaves operatetype untouched. Queuing
                // happens only for a saved record that has a stored certificate of this type.
                removeEducerttypeAttachment(dataEntity, educerttypeId, attachmentOldDy.getString("uid"), false);
            }

            DynamicObjectCollection attachmentValue = (DynamicObjectCollection) newValue;
            if (attachmentValue == null || attachmentValue.isEmpty()) {
                return;
            }

            // 编辑界面上的证件附件初始化后，增加附件时禁止走证件附件OCR
            String editAttachmentFieldFlag = getPageCache().get(PREFIX_EDITATTACHMENTFIELDSET + educerttypeId);
            if (HRStringUtils.isNotEmpty(editAttachmentFieldFlag) && HRStringUtils.equals(editAttachmentFieldFlag, "1")) {
                getPageCache().remove(PREFIX_EDITATTACHMENTFIELDSET + educerttypeId);
                return;
            }

            DynamicObject attachmentDy = ((DynamicObject) attachmentValue.get(0)).getDynamicObject("fbasedataid");
            pereduexpinfoOcrHelper.setOCRValue(this.getView(), educerttypeId, attachmentDy.getString("url"));
        }

    }

    /**
     * The add-certificate link opens the attachment chooser with the type ids that already have
     * attachments. A deletecert_ label asks for confirmation and passes its own key as the
     * callback id, so confirmCallBack can recover the type id from it.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // 关联的教育证件变更或删除
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // 点击添加证件链接时打开证件附件选择界面
        if (HRStringUtils.equals(LABEL_HREFADDCERT, key)) {
            Set<String> educerttypeIdSet = hasAttachmentEducerttypeIdSet(dataEntity);
            FormShowParameter showParameter = openEducerttypeAttachForm(educerttypeIdSet);
            this.getView().showForm(showParameter);
        } else if (key.contains("deletecert_")) {
            this.getView().showConfirm(ResManager.loadKDString("是否删除该教育证件", "EducationExpEditPlugin_12",
                            "sihc-soebs-formplugin", new Object[]{}), MessageBoxOptions.YesNo,
                    new ConfirmCallBackListener(key));
            LOGGER.info("PereduexpinfoEditPlugin#click key: {}", key);
        }
    }

    /**
     * On Yes for a key such as deletecert_1234, it hides advconap_1234, clears its values and
     * attachment, marks it "0", and shows the tips again when no type is left active.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String key = messageBoxClosedEvent.getCallBackId();
        if (key.contains("deletecert_")
                && messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)) {
            String educerttypeIdStr = key.split("_")[1];
            hideAdvconap(educerttypeIdStr);
            cleanAdvconapValue(Long.parseLong(educerttypeIdStr));
            removeAdvconapCert(educerttypeIdStr);
            this.getView().setVisible(checkAdvconapCert(), new String[]{PERCRETIPS});
        }
    }

    // 返回已显示且已有附件的证件类型id
    private Set<String> hasAttachmentEducerttypeIdSet(DynamicObject dataEntity) {
        // Only types marked "1" whose attachment_<id> is registered and non-empty are returned, as
        // id strings such as "1234".
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        Set<String> educerttypeIdSet = new HashSet<>();
        if (!advconapCertMap.isEmpty()) {
            for (Map.Entry<String, Object> entry : advconapCertMap.entrySet()) {
                String itemKey = entry.getKey();
                String operatetype = (String) entry.getValue();
                if (HRStringUtils.equals(operatetype, "1")) {
                    String educerttypeIdStr = itemKey.split("_")[1];
                    if (!dataEntity.getDataEntityType().getProperties().containsKey("attachment_" + educerttypeIdStr)) {
                        continue;
                    }
                    // 获取证书附件的值
                    DynamicObjectCollection attachmentfield = dataEntity.getDynamicObjectCollection("attachment_" + educerttypeIdStr);
                    if (!attachmentfield.isEmpty()) {
                        educerttypeIdSet.add(educerttypeIdStr);
                    }
                }
            }
        }
        return educerttypeIdSet;
    }

    /**
     * Only the add-certificate button is handled; it opens the certificate-type lookup list.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if (BTN_ADDCERT.equals(itemKey)) {
            ListShowParameter showParameter = openEducerttypeForm();
            this.getView().showForm(showParameter);
        }
    }

    /**
     * After a successful do_save or update, attachments are saved, the data is marked unchanged,
     * the parent view is refreshed and notified, and this dialog closes. Attachment work runs only
     * at this point, once the operation has succeeded, so certificate records can be looked up by
     * education id and type.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if ((HRStringUtils.equals(operateKey, "do_save")
                || HRStringUtils.equals(operateKey, "update"))
                && args.getOperationResult().isSuccess()) {
            // 保存成功后处理附件逻辑
            doOperationWithAttachment();
            this.getModel().setDataChanged(false);
            this.getView().getParentView().updateView();
            this.getView().sendFormAction(this.getView().getParentView());
            this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功", "ReportDisplayEntryPlugin_8", "sihc-soebs-formplugin", new Object[] {}));
            this.getView().close();
        }

        FormOperate formOperate = (FormOperate) args.getSource();
        InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum
                .getInfoClassifyListOperateEnumByOperateKey(formOperate.getOperateKey());
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }

        OperationResult operationResult = args.getOperationResult();
        if (!operationResult.isSuccess()) {
            return;
        }
    }

    /**
     * Opens soebs_eduattach in an 880 by 600 modal and passes the type ids that already have
     * attachments as a JSON array. Closing it returns to closedCallBack under
     * CHOOSEEDUATTACH_CLOSECALLBACK.
     */
    public FormShowParameter openEducerttypeAttachForm(Set<String> educerttypeIdSet) {
        FormShowParameter showParameter = new FormShowParameter();
        // 设置要打开的表单
        showParameter.setFormId("soebs_eduattach");
        showParameter.setCustomParam("hasAttachEducerttype", SerializationUtils.toJsonString(educerttypeIdSet));
        // 回调接口
        showParameter.setCloseCallBack(new CloseCallBack(this, CHOOSEEDUATTACH_CLOSECALLBACK));
        showParameter.setHasRight(true);
        // 弹窗样式
        OpenStyle style = getOpenStyle();
        showParameter.setOpenStyle(style);
        return showParameter;
    }

    /**
     * Opens a multi-select lookup list of hbss_educerttype in the same modal style. The selected
     * rows come back to closedCallBack under CHOOSEEDUCERTTYPE_CLOSECALLBACK.
     */
    public ListShowParameter openEducerttypeForm() {
        ListShowParameter showParameter = new ListShowParameter();
        // 设置要打开的表单
        showParameter.setBillFormId("hbss_educerttype");
        showParameter.setFormId("bos_listf7");
        showParameter.setMultiSelect(true);
        showParameter.setShowApproved(false);
        showParameter.setLookUp(true);
        showParameter.setShowTitle(false);
        // 回调接口
        showParameter.setCloseCallBack(new CloseCallBack(this, CHOOSEEDUCERTTYPE_CLOSECALLBACK));
        showParameter.setHasRight(true);
        // 弹窗样式
        OpenStyle style = getOpenStyle();
        showParameter.setOpenStyle(style);
        return showParameter;
    }

    /**
     * Shared modal style for both choosers, with a fixed 880px by 600px inline size.
     */
    private OpenStyle getOpenStyle() {
        OpenStyle style = new OpenStyle();
        StyleCss cssValue = new StyleCss();
        cssValue.setWidth("880px");
        cssValue.setHeight("600px");
        style.setInlineStyleCss(cssValue);
        style.setShowType(ShowType.Modal);
        return style;
    }

    /**
     * Handles both choosers. For the type list, each selected type that is not yet active is shown
     * and marked "1"; types already active are named together in one tip, joined by commas. For
     * the attachment chooser, the page cache entries idandindexmapstr (index to type id) and
     * attachmap (index to files) are paired by index. Each index with files activates its type if
     * needed, converts the files, posts them into attachment_<id> and runs OCR on the first file's
     * url.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (CHOOSEEDUCERTTYPE_CLOSECALLBACK.equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (HRObjectUtils.isEmpty(returnData)) {
                return;
            }
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) returnData;
            List<String> existsEducerttypeList = new ArrayList<>();
            for (ListSelectedRow row : selectedRows) {
                Long educerttypeId = (Long) row.getPrimaryKeyValue();
                LOGGER.info("PereduexpinfoEditPlugin#closedCallBack chooseEducerttypeCloseCallBack row.getPrimaryKeyValue: {}", educerttypeId);
                // Only types currently marked "1" count as existing; a type removed earlier ("0")
                // is shown and marked again.
                if (containsAdvconapCert(educerttypeId)) {
                    existsEducerttypeList.add(row.getName());
                } else {
                    // 显示组件advconap
                    showAdvconap(educerttypeId);
                    putAdvconapCert(educerttypeId);
                    this.getView().setVisible(false, new String[]{PERCRETIPS});
                    this.getView().scrollIntoView(FLEXPANEL_PEREDUEXPCERT);
                }
            }
            if (!existsEducerttypeList.isEmpty()) {
                this.getView().showTipNotification(
                        String.format(
                                ResManager.loadKDString("教育证件类型：%s 已存在，请勿重复新增", "PereduexpinfoEditPlugin_0",
                                        "sihc-soebs-formplugin", new Object[] {}),
                                HRStringUtils.arrayToString(existsEducerttypeList.toArray(), ",")
                        )
                );
            }
        } else if (CHOOSEEDUATTACH_CLOSECALLBACK.equals(actionId)) {
            // Without an index map in the page cache there is nothing to apply, and the callback
            // ends.
            String idAndIndexMapStr = getPageCache().get("idandindexmapstr");
            if (HRStringUtils.isEmpty(idAndIndexMapStr)) {
                return;
            }
            DynamicObject dataEntity = this.getModel().getDataEntity();
            Long pkId = (Long) dataEntity.getPkValue();
            // 当前视图中教育证件的附件索引
            Map<String, String> attachIndexAndCerttypeIdMap =
                    (Map<String, String>) SerializationUtils.fromJsonString(idAndIndexMapStr, Map.class);
            // 已选文件列表
            Map<String, List<Map<String, Object>>> indexAttachMapList = (Map<String, List<Map<String, Object>>>)
                    SerializationUtils.fromJsonString(getPageCache().get("attachmap"), Map.class);
            if (CollectionUtils.isEmpty(indexAttachMapList)) {
                return;
            }
            for (Map.Entry<String, String> entry : attachIndexAndCerttypeIdMap.entrySet()) {
                String index = entry.getKey();
                String educerttypeIdStr = entry.getValue();
                List<Map<String, Object>> attachmentMapList = indexAttachMapList.get(index);
                if (CollectionUtils.isEmpty(attachmentMapList)) {
                    continue;
                }
                LOGGER.info("PereduexpinfoEditPlugin#closedCallBack chooseEduattachCloseCallBack row.getPrimaryKeyValue: {}", educerttypeIdStr);
                long educerttypeId = Long.parseLong(educerttypeIdStr);
                if (!containsAdvconapCert(educerttypeId)) {
                    // 显示组件advconap
                    showAdvconap(educerttypeId);
                    putAdvconapCert(educerttypeId);
                    this.getView().setVisible(false, new String[]{PERCRETIPS});
                    this.getView().scrollIntoView(FLEXPANEL_PEREDUEXPCERT);
                }
                // 设置附件组件值
                List<Map<String, Object>> attachments = buildAttachmentDataFromEdit(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), attachmentMapList);
                DynamicObject pereduexpcertDy = pereduexpinfoService.getPereduexpcertIdByPereduexpIdAndCerttypeId(pkId, Long.parseLong(educerttypeIdStr));
                if (!HRObjectUtils.isEmpty(pereduexpcertDy)) {
                    long pereducertId = pereduexpcertDy.getLong("id");
                    // When this education record already has a certificate of the type, billPkId
                    // ties the first converted attachment to it. For an unsaved record no such
                    // certificate is found, and billPkId is not set.
                    attachments.get(0).put("billPkId", pereducertId);
                }

                // The flag makes any change event from this post back skip OCR, because OCR is
                // called directly on the next lines.
                getPageCache().put(PREFIX_EDITATTACHMENTFIELDSET + educerttypeId, "1");
                setAttachmentField(educerttypeId, attachments);
                pereduexpinfoOcrHelper.setOCRValue(this.getView(), educerttypeId, (String) attachments.get(0).get("url"));
            }
        }
    }

    /**
     * Hides and refreshes the advconap_<id> panel; the page cache map is not touched here.
     */
    private void hideAdvconap(String educerttypeIdStr) {
        // 隐藏组件advconap
        this.getView().setVisible(false, new String[]{"advconap_" + educerttypeIdStr});
        this.getView().updateView("advconap_" + educerttypeIdStr);
    }

    /**
     * 当advconap中的证件被移除后，清空该证件对应字段以及附件的值
     */
    private void cleanAdvconapValue(long educerttypeId) {
        // Clears only the number, isauthenticated and authcertnumber properties of this type, each
        // only when registered. The attachment is removed through deleteAttachment, and the whole
        // fs_certinfo_<id> field set is then refreshed.
        IFormView view = this.getView();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DataEntityPropertyCollection properties = dataEntity.getDynamicObjectType().getProperties();
        if (properties.containsKey("number_" + educerttypeId)) {
            dataEntity.set("number_" + educerttypeId, null);
            view.updateView("number_" + educerttypeId);
        }

        if (properties.containsKey("isauthenticated_" + educerttypeId)) {
            dataEntity.set("isauthenticated_" + educerttypeId, null);
            view.updateView("isauthenticated_" + educerttypeId);
        }

        if (properties.containsKey("authcertnumber_" + educerttypeId)) {
            dataEntity.set("authcertnumber_" + educerttypeId, null);
            view.updateView("authcertnumber_" + educerttypeId);
        }

        deleteAttachment(educerttypeId, dataEntity);
        view.updateView("fs_certinfo_" + educerttypeId);
        LOGGER.info("PereduexpinfoEditPlugin#cleanAdvconapValue dataEntity: {}", dataEntity);
    }

    /**
     * Posts a delete-marked copy of the first attachment in attachment_<id> back to its control;
     * later attachments are not included. Nothing happens when the property is missing, the
     * collection is empty or the control is absent.
     */
    private void deleteAttachment(long educerttypeId, DynamicObject dataEntity) {
        if (!dataEntity.getDataEntityType().getProperties().containsKey("attachment_" + educerttypeId)) {
            return;
        }
        DynamicObjectCollection attachmentValue = dataEntity.getDynamicObjectCollection("attachment_" + educerttypeId);
        if (!attachmentValue.isEmpty()) {
            DynamicObject attachmentDy = ((DynamicObject) attachmentValue.get(0)).getDynamicObject("fbasedataid");
            // 构建删除附件数据
            List<Map<String, Object>> attachList = new ArrayList<>();
            Map<String, Object> attach = new HashMap<>(16);
            // The descriptor mirrors the stored attachment with delete set to true; modifytime and
            // createtime become epoch milliseconds.
            attach.put("delete", true);
            attach.put("uid", attachmentDy.getString("uid"));
            attach.put("url", attachmentDy.getString("url"));
            attach.put("description", attachmentDy.get("description"));
            attach.put("type", attachmentDy.getString("type"));
            attach.put("name", attachmentDy.getString("name"));
            attach.put("size", attachmentDy.getLong("size"));
            attach.put("status", "success");
            attach.put("lastModified", attachmentDy.getDate("modifytime").getTime());
            attach.put("uploadTime", attachmentDy.getDate("createtime").getTime());
            attach.put("attKey", "attachment_" + educerttypeId);
            attach.put("client", "web");
            attachList.add(attach);
            AttachmentEdit attachmentEdit = this.getControl("attachment_" + educerttypeId);
            if (attachmentEdit == null) {
                return;
            }
            attachmentEdit.postBack(attachList, -1, -1);
        }
    }

    /**
     * Shows and refreshes the advconap_<id> panel; callers record it in the page cache separately
     * through putAdvconapCert.
     */
    private void showAdvconap(Long educerttypeId) {
        // 显示组件advconap
        this.getView().setVisible(true, new String[]{"advconap_" + educerttypeId});
        this.getView().updateView("advconap_" + educerttypeId);
    }

    /**
     * Writes an empty JSON map. The other readers of advconap_ parse this entry as a map, and
     * beforeBindData writes it before afterBindData adds entries.
     */
    public void initAdvconapCert() {
        Map<String, Object> advconapCertMap = new HashMap<>(16);
        getPageCache().put("advconap_", SerializationUtils.toJsonString(advconapCertMap));
    }

    /**
     * True when no panel is marked "1"; confirmCallBack uses the result as the visibility of the
     * tips control.
     */
    public boolean checkAdvconapCert() {
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        if (advconapCertMap.isEmpty()) {
            return true;
        }
        for (Object educerttype : advconapCertMap.values()) {
            if (HRStringUtils.equals((String) educerttype, "1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the type "0" instead of deleting the entry, so beforeDoOperation still sees the
     * removal and can set operatetype_<id> to "0" and queue its attachment.
     */
    public void removeAdvconapCert(String educerttypeIdStr) {
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        advconapCertMap.put("advconap_" + educerttypeIdStr, "0");
        getPageCache().put("advconap_", SerializationUtils.toJsonString(advconapCertMap));
    }

    /**
     * Marks the type "1" in the page cache map, replacing any earlier "0" for the same key.
     */
    private void putAdvconapCert(Long educerttypeId) {
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        advconapCertMap.put("advconap_" + educerttypeId, "1");
        getPageCache().put("advconap_", SerializationUtils.toJsonString(advconapCertMap));
    }

    /**
     * True only when the entry exists and equals "1", so a removed type can be added again.
     */
    private boolean containsAdvconapCert(Long educerttypeId) {
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        return advconapCertMap.containsKey("advconap_" + educerttypeId)
                && HRStringUtils.equals((String) advconapCertMap.get("advconap_" + educerttypeId), "1");
    }

    /**
     * Runs before every operation. Four checks come first, each cancelling on failure except the
     * single-group check, which just skips the rest: illegal input, field-rule change,
     * single-group layout, required certificate attachments. Each active type then sets
     * operatetype_<id> to "1". In EDIT status, a removed type with no attachment property gets "0"
     * directly; otherwise its first attachment uid is queued and "0" is set only when a stored
     * certificate exists. In other statuses removed types are left untouched.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if(!checkIllegalInput()) {
            args.setCancel(true);
            return;
        }
        if (FieldPermHelper.isFieldRuleChange(getView())) {
            args.setCancel(true);
            FieldPermHelper.showMessage(getView());
            return;
        }
        if(isSingleGroup(this.getView().getFormShowParameter())){
            return;
        }
        if (validAttachEmpty()) {
            args.setCancel(true);
            return;
        }

        DynamicObject dataEntity = this.getModel().getDataEntity();
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        LOGGER.info("PereduexpinfoEditPlugin#beforeDaoOperation advconapCertMap: {}", advconapCertMap);
        advconapCertMap.forEach((itemKey, value) -> {
            String operatetype = (String) value;
            String educerttypeIdStr = itemKey.split("_")[1];
            if (HRStringUtils.equals(operatetype, "1")) {
                dataEntity.set("operatetype_" + educerttypeIdStr, "1");
            } else {
                FormView view = (FormView) this.getView();
                if (view.getStatus() == OperationStatus.EDIT) {
                    if (!dataEntity.getDataEntityType().getProperties().containsKey("attachment_" + educerttypeIdStr)) {
                        dataEntity.set("operatetype_" + educerttypeIdStr, "0");
                        return;
                    }
                    // 获取证书附件的值
                    DynamicObjectCollection attachmentValue = dataEntity.getDynamicObjectCollection("attachment_" + educerttypeIdStr);
                    String uid = "";
                    if (!attachmentValue.isEmpty()) {
                        DynamicObject attachmentDy = ((DynamicObject) attachmentValue.get(0)).getDynamicObject("fbasedataid");
                        uid = attachmentDy.getString("uid");
                    }
                    // uid stays empty when no attachment is set; then only operatetype is changed,
                    // provided the stored certificate exists.
                    removeEducerttypeAttachment(dataEntity, Long.parseLong(educerttypeIdStr), uid, true);
                }
            }
        });
    }

    /**
     * Validates only the fields isFieldHidden reports as visible, so fields of inactive
     * certificate types are skipped. Fields cached under cacheingore form the ignore set only when
     * diffMap also carries a non-empty cacheingore value. On an error it calls
     * setOrClearMaxDate("0"), shows the message and returns false.
     */
    private boolean checkIllegalInput() {
        String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
        Set<String> commonSet = new HashSet<>(16);
        String cacheStr = this.getView().getPageCache().get("cacheingore");
        String ignoreFlag = (String) diffMap.get("cacheingore");
        if (HRStringUtils.isNotEmpty(ignoreFlag) && cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
            commonSet = (Set<String>) SerializationUtils.fromJsonString(cacheStr, Set.class);
        }
        String acrossEntity = (String) diffMap.get("across_entity");
        List<DrawFormFieldDto> drawFormFields = this.getAllFieldList(param);
        List<DrawFormFieldDto> displayFields = drawFormFields.stream().filter(dto -> !isFieldHidden(dto)).collect(Collectors.toList());
        String error = AttacheHandlerService.getInstance().checkIllegalInput(this.getView(), this.getModel(), displayFields, commonSet, acrossEntity);
        if (HRStringUtils.isNotEmpty(error)) {
            this.setOrClearMaxDate("0");
            this.getView().showErrorNotification(error);
            return false;
        }
        return true;
    }

    /**
     * Acts only for a saved education record (id above zero) that already has a certificate of
     * this type. A non-empty uid is queued under that certificate's id. When
     * pereduexpcertRemoveFlag is true, operatetype_<id> is also set to "0".
     */
    private void removeEducerttypeAttachment(DynamicObject dataEntity, long educerttypeId, String uid, boolean pereduexpcertRemoveFlag) {
        Long pkId = dataEntity.getLong("id");
        if (pkId != null && pkId > 0L) {
            DynamicObject pereduexpcertDy = pereduexpinfoService.getPereduexpcertIdByPereduexpIdAndCerttypeId(pkId, educerttypeId);
            if (!HRObjectUtils.isEmpty(pereduexpcertDy)) {
                if (!HRStringUtils.isEmpty(uid)) {
                    putRemoveAttachment(pereduexpcertDy.getLong("id"), uid);
                }
                if (pereduexpcertRemoveFlag) {
                    dataEntity.set("operatetype_" + educerttypeId, "0");
                }
            }
        }
    }

    /**
     * Resets the pending-removal map; its keys are certificate record ids as strings and its
     * values are lists of uids.
     */
    private void initRemoveAttachment() {
        Map<String, List<String>> attachmentMap = new HashMap<>(16);
        getPageCache().put("attachment_", SerializationUtils.toJsonString(attachmentMap));
    }

    private Map<String, List<String>> getRemoveAttachment() {
        return (Map<String, List<String>>) SerializationUtils.fromJsonString(getPageCache().get("attachment_"), Map.class);
    }

    /**
     * Appends the uid to the list for the certificate id without checking for duplicates; queuing
     * u1 and then u2 for 55 stores {"55":["u1","u2"]}.
     */
    private void putRemoveAttachment(Long pkId, String uid) {
        Map<String, List<String>> attachmentMap = getRemoveAttachment();
        List<String> uidSet = attachmentMap.get(String.valueOf(pkId));
        if (CollectionUtils.isEmpty(uidSet)) {
            uidSet = new ArrayList<>();
        }
        uidSet.add(uid);
        attachmentMap.put(String.valueOf(pkId), uidSet);
        getPageCache().put("attachment_", SerializationUtils.toJsonString(attachmentMap));
    }

    /**
     * Saves the education record's own attachments first. Then, for each active type with a
     * registered, non-empty attachment_<id>, it finds the certificate record for this education
     * record and type, uploads the converted attachments under its id and remembers that id.
     * Queued removals follow. Ids just uploaded lose only their queued uids; other ids go through
     * the overload taking a list of record ids. Example: queue {"55":["u1"],"56":["u2"]} with 55
     * uploaded removes u1 from 55 and passes [56] to the other overload.
     */
    private void doOperationWithAttachment() {
        // 获取模型
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Long pkId = (Long) dataEntity.getLong("id");

        // 处理基本信息的附件
        saveAttachments("hrpi_pereduexp", pkId, "attachmentpanelap_std");

        // 处理证件动态控件的附件
        Map<String, Object> advconapCertMap = (Map<String, Object>) SerializationUtils.fromJsonString(getPageCache().get("advconap_"), Map.class);
        Set<Long> allPereducertRemoveSet = new HashSet<>();
        if (!advconapCertMap.isEmpty() && !isSingleGroup(this.getView().getFormShowParameter())) {
            for (Map.Entry<String, Object> entry : advconapCertMap.entrySet()) {
                String itemKey = entry.getKey();
                String operatetype = (String) entry.getValue();
                if (HRStringUtils.equals(operatetype, "1")) {
                    String educerttypeIdStr = itemKey.split("_")[1];
                    if (!dataEntity.getDataEntityType().getProperties().containsKey("attachment_" + educerttypeIdStr)) {
                        continue;
                    }
                    // 获取证书附件的值
                    DynamicObjectCollection attachmentfield = dataEntity.getDynamicObjectCollection("attachment_" + educerttypeIdStr);
                    if (!attachmentfield.isEmpty()) {
                        LOGGER.info("PereduexpinfoEditPlugin#doOperationWithAttachment pkId: {}, educerttypeId: {}", pkId, educerttypeIdStr);
                        DynamicObject pereduexpcertDy = pereduexpinfoService.getPereduexpcertIdByPereduexpIdAndCerttypeId(pkId, Long.parseLong(educerttypeIdStr));
                        long pereducertId = pereduexpcertDy.getLong("id");
                        List<Map<String, Object>> attachDataMap = buildAttachmentDataFromEdit(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), pereducertId, attachmentfield);
                        allPereducertRemoveSet.add(pereducertId);
                        AttachmentServiceHelper.upload(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), pereducertId, "attachmentpanelap_std", attachDataMap);
                    }
                }
            }
        }

        Map<String, List<String>> removeAttachmentMap = getRemoveAttachment();
        if (!removeAttachmentMap.isEmpty()) {
            removeAttachmentMap.forEach((key, value) -> {
                if (allPereducertRemoveSet.contains(Long.parseLong(key))) {
                    pereduexpinfoService.removeAttachment(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), Long.valueOf(Long.parseLong(key)), new HashSet<>(value));
                } else {
                    pereduexpinfoService.removeAttachment(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), Collections.singletonList(Long.valueOf(Long.parseLong(key))));
                }
            });
        }


    }


    /**
     * Converts model attachment rows into the maps passed to AttachmentServiceHelper.upload, bound
     * to entityNum and pkId. Temporary-file urls are rebuilt with BusinessUtils.getDownUrl.
     * Download urls are decoded and cut to the text after path=/, and every // is collapsed; e.g.
     * download.do?path=///a/b.jpg becomes /a/b.jpg. A missing uid is generated, and lastModified
     * is set to the current time.
     */
    private List<Map<String, Object>> buildAttachmentDataFromEdit(String entityNum, Long pkId, DynamicObjectCollection sourceAttachCol) {
        List<Map<String, Object>> attachDataMap = new ArrayList<>();
        sourceAttachCol.forEach((attach) -> {
            DynamicObject attachObj = attach.getDynamicObject("fbasedataid");
            Map<String, Object> attachMap = new HashMap<>(16);
            attachMap.put("description", attachObj.getString("description"));
            attachMap.put("type", attachObj.getString("type"));
            String url = attachObj.getString("url");
            //处理从BOS引入表单的附件，url需要处理成基础平台标准格式
            if (url.contains("tempfile/download.do?configKey")) {
                url = BusinessUtils.getDownUrl(attachObj);
            } else if (url.contains(ATTACH_FILE_POSITION)) {
                try {
                    url = URLDecoder.decode(url, "utf-8");
                    url = url.split(ATTACH_FILE_PATH_REG)[1];
                    while (url.startsWith("//")) {
                        url = url.replace("//", "/");
                    }
                } catch (Exception exp) {
                    throw new KDException(exp, new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()));
                }
            }
            attachMap.put("url", url);
            String uid = attachObj.getString("uid");
            if (HRStringUtils.isEmpty(uid)) {
                uid = MemoryCacheSyncStatusMange.getUid() + "";
            }
            attachMap.put("uid", uid);
            attachMap.put("name", attachObj.getString("name"));
            attachMap.put("size", attachObj.get("size"));
            attachMap.put("fattachmentpanel", "attachmentpanel");
            attachMap.put("entityNum", entityNum);
            attachMap.put("billPkId", pkId);
            attachMap.put("lastModified", System.currentTimeMillis());
            attachMap.put("status", "success");
            attachMap.put("client", null);
            attachDataMap.add(attachMap);
        });

        return attachDataMap;
    }

    /**
     * Converts the attachment maps read from the attachmap page cache entry. name and description
     * arrive as locale maps and are reduced to the current locale's text, and download urls are
     * copied to the temporary file cache by getAttachUrl. No billPkId is set here; closedCallBack
     * adds it to the first entry when a certificate record exists.
     */
    public List<Map<String, Object>> buildAttachmentDataFromEdit(String entityNum, List<Map<String, Object>> attachObjList) {
        List<Map<String, Object>> attachDataList = new ArrayList<>(10);
        for (Map<String, Object> attachObj : attachObjList) {
            Map<String, Object> attachMap = new HashMap<>(16);
            attachMap.put("type", attachObj.get("type"));
            attachMap.put("description", LocaleString.fromMap((LinkedHashMap) attachObj.get("description")).getLocaleValue());
            String name = LocaleString.fromMap((LinkedHashMap) attachObj.get("name")).getLocaleValue();
            attachMap.put("name", name);
            String url = (String) attachObj.get("url");
            String saveUrl = getAttachUrl(url, name);
            attachMap.put("url", saveUrl);
            String uid = (String) attachObj.get("uid");
            if (HRStringUtils.isEmpty(uid)) {
                uid = MemoryCacheSyncStatusMange.getUid() + "";
            }
            attachMap.put("uid", uid);
            attachMap.put("size", attachObj.get("size"));
            attachMap.put("fattachmentpanel", "attachmentpanel");
            attachMap.put("entityNum", entityNum);
            attachMap.put("lastModified", System.currentTimeMillis());
            attachMap.put("status", "success");
            attachMap.put("client", null);
            attachDataList.add(attachMap);
        }

        return attachDataList;
    }

    /**
     * For a download url, it decodes the url, takes the path after path=/, resolves the real path
     * through the attachment file service extension, and opens the stored file. It then saves the
     * file into the temporary file cache under the given name with a timeout of 60*60*2 = 7200 and
     * returns the full temporary url. Any other url is returned unchanged. Any failure is rethrown
     * as KDException.
     */
    private String getAttachUrl(String url, String name) {
        LOGGER.info("PereduexpinfoEditPlugin#getAttachUrl url: {}", url);
        if (url.contains(ATTACH_FILE_POSITION)) {
            try {
                url = URLDecoder.decode(url, "utf-8");
                String path = url.split(ATTACH_FILE_PATH_REG)[1];
                LOGGER.info("PereduexpinfoEditPlugin#getAttachUrl path: {}", path);
                String attach = FileServiceExtFactory.getAttachFileServiceExt().getRealPath(path);
                LOGGER.info("PereduexpinfoEditPlugin#getAttachUrl attach: {}", attach);
                InputStream inputStream = FileServiceFactory.getAttachmentFileService().getInputStream(attach);
                String saveUrl = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsFullUrl(name, new BufferedInputStream(inputStream), 60 * 60 * 2);
                LOGGER.info("PereduexpinfoEditPlugin#saveUrl saveUrl: {}", saveUrl);
                return saveUrl;
            } catch (Exception exp) {
                throw new KDException(exp, new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()));
            }
        } else {
            return url;
        }
    }

    private void setControlData(Object[] primaryKeyValues, String fieldKey, DynamicProperty idProperty) {
        if (idProperty != null) {
            idProperty.setValueFast(this.getModel().getDataEntity(), primaryKeyValues[0]);
        } else {
            this.getModel().setValue(fieldKey, primaryKeyValues);
        }
    }

    /**
     * Attachment removal and upload events go straight to the superclass's default handling.
     */
    public void remove(UploadEvent evt) {
        defaultRemoveAttachment(evt);
    }

    public void upload(UploadEvent evt) {
        defaultUploadAttachment(evt);
    }

    /**
     * True when "params" lists at most one group; callers use it to skip certificate handling.
     */
    private boolean isSingleGroup(FormShowParameter formShowParameter) {
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        return groups.size() <= 1;
    }
}
