/*
 * Drives the dialog form for adding, viewing and editing one credential record of a person in the
 * hrpi_percre entity. When the form is drawn, three flex groups (type, attachments, details) are
 * built from the configured field list. After binding, fields, image captions and sample images
 * are shown or hidden according to the selected credential type, and the ignore set and show set
 * are kept in the page cache. Property changes reset fields, check numbers and, when OCR is on and
 * licensed, fill fields from uploaded card images. Saving first checks the number, then rebalances
 * the major-credential flag across the person's other records and hands the batch to the
 * superclass attachment save helpers.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import com.google.common.collect.Sets;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.entity.PercreField;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;
import kd.sihc.soebs.business.cadre.file.ocr.HROcrValidateServiceHelper;
import kd.sihc.soebs.business.util.HpfsParamUtil;
import kd.sihc.soebs.business.util.UniquenessCheckUtil;
import kd.sihc.soebs.common.entity.ocr.AlgoResultData;
import kd.sihc.soebs.common.entity.ocr.HspmOcrServiceImpl;
import kd.sihc.soebs.common.entity.ocr.IdCardBackResult;
import kd.sihc.soebs.common.entity.ocr.IdCardFrontResult;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.PercreFieldUtils;

/**
 * Overrides the AbstractFormDrawEdit hooks getFlexFields, drawMainFlex and diffDialogOrForm to
 * shape the drawn form. State shared between events lives in the page cache under keys such as
 * attachmentpanelap_std, removeUid, isAttachChanged, showlist and cacheingore.
 */
public class PercreDrawPlugin extends AbstractFormDrawEdit {

    /**
     * Records date parse failures from OCR results.
     */
    private static final Log logger = LogFactory.getLog(PercreDrawPlugin.class);

    /**
     * Renders each group's filtered field list into a panel for the three format...Ap helpers.
     */
    private final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();

    /**
     * Bound to hrpi_percre; it counts, loads and queries the person's credential records and
     * creates the empty objects that changed records are copied into.
     */
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_percre");

    /**
     * Keys placed in the type group; formatCertificateFlexInfoAp keeps only configured fields
     * whose key appears here.
     */
    private List<String> CERTIFICATE_FLEX_COLUMN = Arrays.asList("credentialstype", "ismajor");

    /**
     * Keys placed in the attachment group, including attachmentpanelap_std, which ALL_COLUMN
     * leaves out, so type visibility toggles that panel through visibleAttachment instead.
     */
    private List<String> ATTACHMENT_FLEX_COLUMN = Arrays.asList("faceimage", "reverseimage", "attachmentpanelap_std");

    /**
     * Keys placed in the details group; filtering keeps the order of the configured field list,
     * not the order here.
     */
    private List<String> DETAIL_FLEX_COLUMN = Arrays.asList(
           "percardname",
            "number",
            "lastnameen",
            "firstnameen",
            "lastnamecn",
            "firstnamecn",
            "gender",
            "birthday",
            "nationality",
            "countrycode",
            "issuedate",
            "expirationdate",
            "issuingplace",
            "issuingauthor",
            "isnofixedterm",
            "birthplace",
            "idcardaddress",
            "isidentity",
            "folk"

    );

    /**
     * Every field that type-driven visibility can show or hide: keys outside a type's show set are
     * hidden and added to the ignore set cached as cacheingore, and propertyChanged clears most of
     * them when the type changes.
     */
    private static final Set<String> ALL_COLUMN = Collections.unmodifiableSet(Sets.newHashSet(
            "credentialstype",
            "number",
            "expirationdate",
            "countrycode",
            "issuingauthor",
            "issuedate",
            "isnofixedterm",
            "birthplace",
            "idcardaddress",
            "birthday",
            "lastnameen",
            "firstnameen",
            "lastnamecn",
            "firstnamecn",
            "nationality",
            "isidentity",
            "ismajor",
            "gender",
            "issuingplace",
            "folk",
            "faceimage",
            "reverseimage",
            "percardname"
    ));

    /**
     * Keys of the large-picture controls; setVisibleByType shows both first and then hides them
     * per type.
     */
    private static final String FACE_IMAGE = "faceimagebigpic";

    private static final String REVERSE_IMAGE = "reverseimagebigpic";

    private static final String PERCRE_TYPE_NUMBER = "credentialstype.number";

    /**
     * Rewrites the params custom parameter through FieldPermHelper before drawing, so the field
     * list that drawMainFlex later reads from the same parameter already has the field rules
     * applied.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        formShowParameter.getCustomParams().put("params", FieldPermHelper.adjustConfigParamByFieldRules((String) formShowParameter.getCustomParam("params")));
    }

    /**
     * In edit or view mode this loads the stored record and locks the type, and it locks the major
     * flag when the person has a single credential. After the superclass bind it hides the OCR
     * panel when OCR is off or unlicensed, bounds the date pickers and clears the dirty flag.
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
            //赋予默认值并将证件类型设成不可修改
            getView().setEnable(Boolean.FALSE, new String[]{"credentialstype"});
            // Fills the model from the stored hrpi_percre record before the superclass bind runs.
            setValueFromDb(formShowParameter, "hrpi_percre", null);
            //仅有一个证件时不可修改是否主证件
            Long person = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
            // getInfo returns the person's current records with datastatus 1; with only one there
            // is no other record to move the major flag to. Example: a person with one credential
            // sees ismajor disabled, a person with two can still edit it.
            if (getInfo(person).length == 1) {
                getView().setEnable(Boolean.FALSE, new String[]{"ismajor"});
            }
        }
        super.beforeBindData(eventObject);

        //根据参数&认证码控制OCR视图隐藏
        if (!HpfsParamUtil.isOpenOcr() || !HROcrValidateServiceHelper.checkOcrLicenseGroup()) {
            getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap2"});
        }
        // Birthday and issue date may not be after today and expiration date may not be before
        // today; each bound is set only when the configured field list puts that field on the
        // form.
        if (isFieldExist("birthday")) {
            DateEdit birthday = this.getControl("birthday");
            birthday.setMaxDate(new Date());
        }
        if (isFieldExist("issuedate")) {
            DateEdit birthday = this.getControl("issuedate");
            birthday.setMaxDate(new Date());
        }
        if (isFieldExist("expirationdate")) {
            DateEdit birthday = this.getControl("expirationdate");
            birthday.setMinDate(new Date());
        }
        // Reset after the loading above so the form does not report unsaved changes as soon as it
        // opens.
        getModel().setDataChanged(false);
    }

    /**
     * 定制Flex面板
     */
    @Override
    protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
        // Maps each group key to its full candidate definitions; the capacity of 4 is enough for
        // the three entries.
        Map<String, List<DrawFormFieldDto>> map = new HashMap<>(4);
        List<DrawFormFieldDto> certificateFlexInfo = this.formatCertificateFlexInfo();
        List<DrawFormFieldDto> attachmentFlexInfo = this.formatAttachmentFlexInfo();
        List<DrawFormFieldDto> detailFlexInfo = this.formatDetailFlexInfo();

        map.put("certificateflex", certificateFlexInfo);
        map.put("picflex", attachmentFlexInfo);
        map.put("detailflex", detailFlexInfo);
        return map;
    }

    /**
     * Builds the type, attachment and detail panels from the configured fields in params and
     * appends them in that order to the main flex, with wrapping off so they stay on one line.
     */
    @Override
    protected void drawMainFlex(List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, Map<String, Object> tabList, IFormView view) {
        flexPanelAp.setWrap(false);
        String param = (String) getView().getFormShowParameter().getCustomParam("params");
        // Each group helper below filters this same list by its own key list.
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        flexPanelAp.getItems().add(formatCertificateFlexInfoAp(drawFormFields));
        flexPanelAp.getItems().add(formatAttachmentFlexInfoAp(drawFormFields, status));
        flexPanelAp.getItems().add(formatDetailFlexInfoAp(drawFormFields));
    }

    /**
     * Keeps type-group fields and forces ismajor to render as a boolean whatever class the
     * configuration gave it; the class is set on the DTO in the shared list, so later users of
     * drawFormFields see it too.
     */
    private FlexPanelAp formatCertificateFlexInfoAp(List<DrawFormFieldDto> drawFormFields) {
        List<DrawFormFieldDto> collect = drawFormFields.stream().filter(configField -> {
            if (configField.getField().equals("ismajor")) {
                configField.setClassSimpleName(BooleanProp.class.getSimpleName());
            }
            // A new HashSet is built for each element; the check is only a membership test on the
            // key list.
            return new HashSet<>(CERTIFICATE_FLEX_COLUMN).contains(configField.getField());
        }).collect(Collectors.toList());

        String typeName = ResManager.loadKDString("类型", "PercreDrawPlugin_7", "sihc-soebs-formplugin", new Object[0]);
        // containerFlex_1 and pertype identify the rendered panel; diffMap is passed through
        // unchanged.
        FlexPanelAp flexPanelAp = fieldContainerViewService.redrawAdconAp(collect, "containerFlex_1", typeName,
                "pertype", diffMap, this.getView(), null);
        // Grow 0 keeps the panel at its own size instead of stretching to fill the row.
        flexPanelAp.setGrow(0);
        return flexPanelAp;
    }

    /**
     * Keeps attachment-group fields, lays them out as a centred row pulled 50px left, and in
     * add-new mode appends a placeholder panel that stays until a type is chosen.
     */
    private FlexPanelAp formatAttachmentFlexInfoAp(List<DrawFormFieldDto> drawFormFields, OperationStatus status) {
        List<DrawFormFieldDto> collect = drawFormFields.stream().filter(configField ->
                new HashSet<>(ATTACHMENT_FLEX_COLUMN).contains(configField.getField())
        ).collect(Collectors.toList());
        String typeName = ResManager.loadKDString("附件", "PercreDrawPlugin_8", "sihc-soebs-formplugin", new Object[0]);
        FlexPanelAp flexPanelAp = fieldContainerViewService.redrawAdconAp(collect, "containerFlex_2", typeName,
                "perattach", diffMap, this.getView(), null);
        flexPanelAp.setDirection("row");
        flexPanelAp.setJustifyContent("center");
        flexPanelAp.setAlignItems("center");
        Style style = new Style();
        Margin margin = new Margin();
        margin.setLeft("-50px");
        style.setMargin(margin);
        flexPanelAp.setStyle(style);
        flexPanelAp.setGrow(0);
        // Only a new record opens without a type, so only then is the tip added; propertyChanged
        // hides percretips on the first property change.
        if (OperationStatus.ADDNEW.equals(status)) {
            setDefaultTips(flexPanelAp);
        }
        return flexPanelAp;
    }

    /**
     * Builds a column panel keyed percretips that holds a 280 by 160 pixel placeholder image and a
     * label asking the user to choose a credential type, and appends it to the attachment panel;
     * the key must match the one propertyChanged hides.
     */
    private void setDefaultTips(FlexPanelAp flexPanelAp) {
        FlexPanelAp flexAp = new FlexPanelAp();
        flexAp.setKey("percretips");
        String typeName = ResManager.loadKDString("图片提示", "PercreDrawPlugin_9", "sihc-soebs-formplugin", new Object[0]);
        flexAp.setName(new LocaleString(typeName));
        flexAp.setAlignContent("center");
        flexAp.setJustifyContent("center");
        flexAp.setDirection("column");
        Style style = new Style();
        Margin margin = new Margin();
        // A top margin of 10% moves the tip down inside the panel.
        margin.setTop("10%");
        style.setMargin(margin);
        flexAp.setStyle(style);
        ImageAp imageAp = new ImageAp();
        imageAp.setKey("imageap");
        imageAp.setImageKey("images/pc/emotion/hr_zwzzlx_280_160.png");
        imageAp.setWidth(new LocaleString("280px"));
        imageAp.setHeight(new LocaleString("160px"));
        imageAp.setAlignSelf("center");
        flexAp.getItems().add(imageAp);

        LabelAp labelAp = new LabelAp();
        labelAp.setKey("label_tip");
        labelAp.setId("label_tip");
        labelAp.setAlignSelf("center");
        labelAp.setName(new LocaleString(ResManager.loadKDString("请选择您要新增的证件类型", "PercreDrawPlugin_1", "sihc-soebs-formplugin", new Object[0])));
        flexAp.getItems().add(labelAp);
        flexPanelAp.getItems().add(flexAp);
    }

    /**
     * Keeps detail-group fields and renders them into containerFlex_3 under the perfield key.
     */
    private FlexPanelAp formatDetailFlexInfoAp(List<DrawFormFieldDto> drawFormFields) {
        List<DrawFormFieldDto> collect = drawFormFields.stream().filter(configField ->
                new HashSet<>(DETAIL_FLEX_COLUMN).contains(configField.getField())
        ).collect(Collectors.toList());
        String typeName = ResManager.loadKDString("详细信息", "PercreDrawPlugin_10", "sihc-soebs-formplugin", new Object[0]);
        FlexPanelAp flexPanelAp = fieldContainerViewService.redrawAdconAp(collect, "containerFlex_3", typeName,
                "perfield", diffMap, this.getView(), null);
        flexPanelAp.setGrow(0);
        return flexPanelAp;
    }

    /**
     * 证件Flex下字段配置
     *
     * @return List<DrawFormFieldDto>
     */
    private List<DrawFormFieldDto> formatCertificateFlexInfo() {
        List<DrawFormFieldDto> drawFormFieldList = new ArrayList<>();

        String mainType = ResManager.loadKDString("主证件", "PercreDrawPlugin_13", "sihc-soebs-formplugin", new Object[0]);
        // credentialstype is a basedata lookup against hbss_credentialstype; beforeBindData
        // disables it in edit and view mode, so the type is chosen only when adding.
        drawFormFieldList.add(new DrawFormFieldDto().setField("credentialstype").setName(ResManager.loadKDString("证件类型", "PercreDrawPlugin_11", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(BasedataProp.class.getSimpleName()).setBaseEntityId("hbss_credentialstype"));
        // Name and alias share the localized 主证件 label.
        drawFormFieldList.add(new DrawFormFieldDto().setField("ismajor").setName(mainType).setAlias(mainType).setFireUptEvt(true).setClassSimpleName(BooleanProp.class.getSimpleName()));

        return drawFormFieldList;
    }

    /**
     * 附件Flex下字段配置
     *
     * @return List<DrawFormFieldDto>
     */
    private List<DrawFormFieldDto> formatAttachmentFlexInfo() {
        List<DrawFormFieldDto> drawFormFieldList = new ArrayList<>();
        String attach = ResManager.loadKDString("附件", "PercreDrawPlugin_8", "sihc-soebs-formplugin", new Object[0]);
        // The attachment panel comes before the two image fields; their default captions are
        // replaced per type by showDiffBackImg.
        drawFormFieldList.add(new DrawFormFieldDto().setField("attachmentpanelap_std").setName(attach).setAlias(attach).setFireUptEvt(true).setClassSimpleName(AttachmentProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("faceimage").setName(ResManager.loadKDString("证件正面", "PercreDrawPlugin_5", "sihc-soebs-formplugin", new Object[0])).setAlias(ResManager.loadKDString("人像面", "PercreDrawPlugin_2", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(PictureProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("reverseimage").setName(ResManager.loadKDString("证件反面", "PercreDrawPlugin_6", "sihc-soebs-formplugin", new Object[0])).setAlias(ResManager.loadKDString("国徽面", "PercreDrawPlugin_3", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(PictureProp.class.getSimpleName()));
        return drawFormFieldList;
    }

    /**
     * 详细细信息Flex下字段配置
     *
     * @return List<DrawFormFieldDto>
     */
    private List<DrawFormFieldDto> formatDetailFlexInfo() {
        // Capacity 18 is only a sizing hint; the list holds nineteen entries and grows past it.
        List<DrawFormFieldDto> drawFormFieldList = new ArrayList<>(18);
        String name = ResManager.loadKDString("证件姓名", "PercreDrawPlugin_14", "sihc-soebs-formplugin", new Object[0]);
        String sex = ResManager.loadKDString("性别", "PercreDrawPlugin_19", "sihc-soebs-formplugin", new Object[0]);
        String birthday = ResManager.loadKDString("出生日期", "PercreDrawPlugin_20", "sihc-soebs-formplugin", new Object[0]);

        String county = ResManager.loadKDString("国籍", "PercreDrawPlugin_21", "sihc-soebs-formplugin", new Object[0]);
        String countryCode = ResManager.loadKDString("国家/地区", "PercreDrawPlugin_22", "sihc-soebs-formplugin", new Object[0]);
        String issueDate = ResManager.loadKDString("证件签发日期", "PercreDrawPlugin_23", "sihc-soebs-formplugin", new Object[0]);
        String expirationDate = ResManager.loadKDString("证件到期日期", "PercreDrawPlugin_24", "sihc-soebs-formplugin", new Object[0]);
        String issuingPlace = ResManager.loadKDString("签发地点", "PercreDrawPlugin_25", "sihc-soebs-formplugin", new Object[0]);
        String issuingAuthor = ResManager.loadKDString("签发机关", "PercreDrawPlugin_26", "sihc-soebs-formplugin", new Object[0]);
        String cardNumber = ResManager.loadKDString("证件号码", "PercreDrawPlugin_12", "sihc-soebs-formplugin", new Object[0]);
        drawFormFieldList.add(new DrawFormFieldDto().setField("number").setName(cardNumber).setAlias(cardNumber).setClassSimpleName(TextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("percardname").setName(name).setAlias(name).setClassSimpleName(TextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("lastnameen").setName(ResManager.loadKDString("姓(拼音/英文)", "PercreDrawPlugin_15", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(TextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("firstnameen").setName(ResManager.loadKDString("名(拼音/英文)", "PercreDrawPlugin_16", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(TextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("lastnamecn").setName(ResManager.loadKDString("姓(中文)", "PercreDrawPlugin_17", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(TextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("firstnamecn").setName(ResManager.loadKDString("名(中文)", "PercreDrawPlugin_18", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(TextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("gender").setName(sex).setAlias(sex).setClassSimpleName(BasedataProp.class.getSimpleName()).setBaseEntityId("hbss_sex").setDisplayStyle(1));
        drawFormFieldList.add(new DrawFormFieldDto().setField("birthday").setName(birthday).setAlias(birthday).setClassSimpleName(DateProp.class.getSimpleName()));
        // nationality and countrycode are separate lookups against hbss_nationality and
        // bd_country.
        drawFormFieldList.add(new DrawFormFieldDto().setField("nationality").setName(county).setAlias(county).setClassSimpleName(BasedataProp.class.getSimpleName()).setBaseEntityId("hbss_nationality"));
        drawFormFieldList.add(new DrawFormFieldDto().setField("countrycode").setName(countryCode).setAlias(countryCode).setClassSimpleName(BasedataProp.class.getSimpleName()).setBaseEntityId("bd_country"));
        //签发日期
        drawFormFieldList.add(new DrawFormFieldDto().setField("issuedate").setName(issueDate).setAlias(issueDate).setClassSimpleName(DateProp.class.getSimpleName()));
        //到期日期
        drawFormFieldList.add(new DrawFormFieldDto().setField("expirationdate").setName(expirationDate).setAlias(expirationDate).setClassSimpleName(DateProp.class.getSimpleName()));
        // Issuing place, issuing authority and card address are multilingual text; the other text
        // fields are single-language.
        drawFormFieldList.add(new DrawFormFieldDto().setField("issuingplace").setName(issuingPlace).setAlias(issuingPlace).setClassSimpleName(MuliLangTextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("issuingauthor").setName(issuingAuthor).setAlias(issuingAuthor).setClassSimpleName(MuliLangTextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("isnofixedterm").setName(ResManager.loadKDString("是否永久有效", "PercreDrawPlugin_27", "sihc-soebs-formplugin", new Object[0])).setAlias(ResManager.loadKDString("是否永久有效", "PercreDrawPlugin_27", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(BooleanProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("birthplace").setName(ResManager.loadKDString("出生地", "PercreDrawPlugin_28", "sihc-soebs-formplugin", new Object[0])).setAlias(ResManager.loadKDString("出生地", "PercreDrawPlugin_28", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(TextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("idcardaddress").setName(ResManager.loadKDString("证件地址", "PercreDrawPlugin_29", "sihc-soebs-formplugin", new Object[0])).setAlias(ResManager.loadKDString("证件地址", "PercreDrawPlugin_29", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(MuliLangTextProp.class.getSimpleName()));
        drawFormFieldList.add(new DrawFormFieldDto().setField("isidentity").setName(ResManager.loadKDString("是否用于身份认证", "PercreDrawPlugin_30", "sihc-soebs-formplugin", new Object[0])).setAlias(ResManager.loadKDString("是否用于身份认证", "PercreDrawPlugin_30", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(BooleanProp.class.getSimpleName()));
        // folk looks up hbss_flok, the same entity that refreshFieldFromFaceOcr queries when
        // filling it from OCR.
        drawFormFieldList.add(new DrawFormFieldDto().setField("folk").setName(ResManager.loadKDString("民族", "PercreDrawPlugin_31", "sihc-soebs-formplugin", new Object[0])).setAlias(ResManager.loadKDString("民族", "PercreDrawPlugin_31", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(BasedataProp.class.getSimpleName()).setBaseEntityId("hbss_flok"));
        return drawFormFieldList;
    }

    /**
     * 设置控件添加监听器
     *
     * @param eventObject
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Adds a click listener for btnsave on top of the superclass listeners.
        this.addClickListeners("btnsave");
    }

    /**
     * Runs checks only for do_save, and any failure cancels the operation, so afterDoOperation's
     * save path never runs. The NUMBER_1010_ID type gets a number format check and a
     * one-per-person check first; the uniqueness check then applies to every type.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate op = (FormOperate) args.getSource();
        if (HRStringUtils.equals(op.getOperateKey(), "do_save")) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            // isPercreNumberRepeat skips its lookup unless this id is positive and the number is
            // not empty.
            Long typeId = dataEntity.getLong("credentialstype.id");
            String number = dataEntity.getString("number");
            if (HspmCommonConstants.NUMBER_1010_ID.equals(typeId)) {
                // 校验证件号码
                if (!PercreFieldUtils.validNumber(number, getView())) {
                    // validNumber receives the view, so nothing is shown here before cancelling.
                    args.setCancel(true);
                    return;
                }
                // 中国居民身份证只能有一个
                if (isMultiIdCard(typeId)) {
                    getView().showErrorNotification(ResManager.loadKDString("检测到已有“中国居民身份证”类型的证件信息，请检查当前已有证件信息"
                            , "PercreDrawPlugin_33", "sihc-soebs-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
            }

            // Reached by every type, including NUMBER_1010_ID once its own checks pass.
            if (isPercreNumberRepeat(number, typeId)) {
                args.setCancel(true);
            }
        }
    }

    /**
     * Counts the person's current-version records of the given type and leaves out the edited
     * record (pkid), so re-saving an existing card does not count itself. Example: the person has
     * one stored card of this type; editing that card gives a count of 0 and false, while adding a
     * new one gives 1 and true. Unlike getInfo, datastatus is not filtered.
     */
    private boolean isMultiIdCard(Long typeId) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Long personId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
        String pkId = (String) formShowParameter.getCustomParam("pkid");
        QFilter qFilter = new QFilter("person", "=", personId)
                .and(new QFilter("iscurrentversion", "=", "1"))
                .and("credentialstype", "=", typeId);
        if (HRStringUtils.isNotEmpty(pkId)) {
            // Long.parseLong throws NumberFormatException if pkid is not numeric.
            qFilter.and(new QFilter("id", "!=", Long.parseLong(pkId)));
        }
        return serviceHelper.count("hrpi_percre", new QFilter[]{qFilter}) > 0;
    }

    /**
     * 校验证件号码是否重复
     */
    private boolean isPercreNumberRepeat(String number, Long typeId) {
        // Returns true after showing UniquenessCheckUtil's message when the number is rejected; an
        // empty number or a missing type returns false with no lookup. New records pass id 0, so
        // no record is left out.
        if (HRStringUtils.isNotEmpty(number) && typeId != null && typeId > 0L) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String pkId = (String) formShowParameter.getCustomParam("pkid");
            Long percreId = HRStringUtils.isNotEmpty(pkId) ? Long.parseLong(pkId) : 0L;
            // A false item1 means the number was rejected, and item2 holds the text that is then
            // shown.
            Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkCardNo(percreId, typeId, number, true);
            if (!checkResult.item1) {
                this.getView().showErrorNotification(checkResult.item2);
                return true;
            }
        }
        return false;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        OperationResult resut = afterDoOperationEventArgs.getOperationResult();

        if (resut.isSuccess() && HRStringUtils.equals(key, "do_save")) {
            this.getView().getPageCache().put("isNotAllowedExe", "1");
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            OperationStatus status = formShowParameter.getStatus();
            if (OperationStatus.EDIT.equals(status)) {
                editSave();
            } else if (OperationStatus.ADDNEW.equals(status)) {
                addSave();
            }
        }
    }

    /**
     * For a new record: if the person has no stored credentials this one becomes major; otherwise,
     * when it is ticked major, every stored major is demoted and queued in dynamicObjects. The
     * queue and the current entity go to addAttachData, and the dialog closes with the result.
     */
    private void addSave() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        //获取人员ID
        Long personId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
        DynamicObject[] info = getInfo(personId);
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        //判断是否主证件
        if (this.isFieldExist("ismajor")) {
            //获取是否主证件
            boolean ismajor = dataEntity.getBoolean("ismajor");
            // Example: for a first credential info is empty, so ismajor is forced true even if
            // unticked; for a second credential ticked major, the existing major is set to false
            // and added to the batch.
            if (info.length == 0) {
                dataEntity.set("ismajor", true);
            } else if (ismajor) {
                openMajor(Arrays.asList(info), dynamicObjects);
            }
        }
        // dynamicObjects holds only the other records whose flag changed and may be empty.
        Map<String, Object> resultMap = addAttachData("hrpi_percre", this.getView(), dataEntity, dynamicObjects, false);
        // 0L is passed as the id because the record is new.
        this.successAfterSave(0L, resultMap, "attachmentpanelap_std", "hrpi_percre");
        AttacheHandlerService.getInstance().closeView(getView(), resultMap, this.getView().getParentView());
    }

    /**
     * For an existing record this compares the major flag on the form with the stored one, queues
     * the resulting changes to the other records, appends the current form data and saves the
     * batch through updateAttachData. When the flag is unchanged only the current record is saved.
     */
    private void editSave() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Long personId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
        String pkId = (String) formShowParameter.getCustomParam("pkid");
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        if (this.isFieldExist("ismajor")) {
            DynamicObject[] info = getInfo(personId);
            //将人员所有的证件判断是当前证件还是其他证件
            Map<Boolean, List<DynamicObject>> isThisDyList = Stream.of(info).collect(Collectors.partitioningBy(dy -> pkId.equals(dy.getString("id"))));
            List<DynamicObject> thisDyList = isThisDyList.get(Boolean.TRUE);
            //获取数据库中存储当前证件的对象
            DynamicObject currentDbDy = thisDyList.get(0);
            //获取当前证件在数据库中是否主证件
            boolean dbMajor = currentDbDy.getBoolean("ismajor");
            //卡片页面当前证件的主副证件
            boolean isMajor = dataEntity.getBoolean("ismajor");
            // Example: a record stored as non-major and now ticked demotes every other major; a
            // record stored as major and now unticked promotes one other record; equal flags leave
            // the others untouched.
            if (isMajor && !dbMajor) {
                //将其他证件的主证件关闭
                openMajor(isThisDyList.get(Boolean.FALSE), dynamicObjects);
            } else if (!isMajor && dbMajor) {
                //如果是卡片页面是副证件,并且数据库中是主证件
                //将其他证件设置为主证件
                closeMajor(isThisDyList.get(Boolean.FALSE), dynamicObjects);
            }
        }
        // The current record is appended after any other records changed above.
        dynamicObjects.add(this.createCurrentDy("hrpi_percre", this.getView(), null, null));
        Map<String, Object> stringObjectMap = updateAttachData("hrpi_percre", this.getView(), dynamicObjects, false);
        this.successAfterSave(pkId, stringObjectMap, "attachmentpanelap_std", "hrpi_percre");
        AttacheHandlerService.getInstance().closeView(getView(), stringObjectMap, this.getView().getParentView());
    }

    /**
     * 将其他证件中的一个设置为主证件
     *
     * @param info
     */
    private DynamicObjectCollection closeMajor(List<DynamicObject> info, DynamicObjectCollection dynamicObjects) {
        if (CollectionUtils.isEmpty(info)) {
            return dynamicObjects;
        }
        //将其他证件中其中一个设置为主证件
        DynamicObject otherDy;
        if (info.size() == 1) {
            otherDy = info.get(0);
        } else if (info.size() > 1) {
            // The comparator returns 1 when dayAfter(dy1, dy2) holds and -1 otherwise, so max
            // follows dayAfter's ordering of createtime.
            otherDy = info.stream().max((dy1, dy2) -> {
                Date dy1Time = dy1.getDate("createtime");
                Date dy2Time = dy2.getDate("createtime");
                if (HRDateTimeUtils.dayAfter(dy1Time, dy2Time)) {
                    return 1;
                }
                return -1;
            }).get();
        } else {
            return dynamicObjects;
        }
        otherDy.set("ismajor", true);
        dynamicObjects.add(getNewDynamicObject(otherDy));
        //设置DynamicObject的扩展名
        if (dynamicObjects.getDynamicObjectType() != null) {
            dynamicObjects.getDynamicObjectType().setExtendName("hrpi_percre");
        }
        return dynamicObjects;
    }

    /**
     * Copies a loaded record into a fresh hrpi_percre object from serviceHelper, so the batch
     * holds new objects that carry the changed flag.
     */
    private DynamicObject getNewDynamicObject(DynamicObject otherDy) {
        DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(otherDy, dynamicObject);
        return dynamicObject;
    }

    /**
     * 将原有的主证件设置为副证件
     *
     * @param info
     */
    private DynamicObjectCollection openMajor(List<DynamicObject> info, DynamicObjectCollection dynamicObjects) {
        //将其原有中的主证件设置为副证件
        info.stream().filter(dy -> (Boolean) dy.get("ismajor")).forEach(dy -> {
            // The loaded record is changed before it is copied, so the copy carries false.
            dy.set("ismajor", Boolean.FALSE);
            dynamicObjects.add(getNewDynamicObject(dy));
        });
        //设置DynamicObject的扩展名
        if (dynamicObjects.getDynamicObjectType() != null) {
            dynamicObjects.getDynamicObjectType().setExtendName("hrpi_percre");
        }
        return dynamicObjects;
    }

    /**
     * 获取人员证件信息
     *
     * @param person
     * @return
     */
    private DynamicObject[] getInfo(Long person) {
        QFilter personFilter = new QFilter("person", "=", person);
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{personFilter, curFilter, statusFilter});
    }

    /**
     * 实现文件上传回调
     *
     * @param evt
     */
    public void upload(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        // Used only when the cache is empty; otherwise it is replaced by the deserialized list.
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String attachJsonString = (String) getPageCache().get("attachmentpanelap_std");
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = (List<Map<String, Object>>) SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        // Copied to an effectively final variable so the lambda can use it.
        List<Map<String, Object>> finalAttachments = attachments;
        Arrays.stream(attachs).map(attObj -> (Map<String, Object>) attObj).forEach(attachment -> {
            finalAttachments.add(attachment);
        });
        getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(finalAttachments));
        getPageCache().put("isAttachChanged", "1");
    }

    /**
     * 删除文件上传回调
     *
     * @param evt
     */
    public void remove(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = (String) getPageCache().get("removeUid");
        // Capacity hint only; replaced by the cached set when one exists.
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = (Set<String>) SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        String attachJsonString = (String) getPageCache().get("attachmentpanelap_std");
        getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> attachments = (List<Map<String, Object>>) SerializationUtils.fromJsonString(attachJsonString, List.class);
        List<Map<String, Object>> saveAttachments = attachments.stream()
                .filter(attach -> !attach.get("uid").equals(removeUid))
                .collect(Collectors.toList());
        getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
        getPageCache().put("isAttachChanged", "1");
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        DynamicObject credentialstype = getModel().getDataEntity().getDynamicObject("credentialstype");
        // 0 stays 0 in setVisibleByType, because only non-zero unmapped types are remapped.
        long type = 0L;
        if (!HRObjectUtils.isEmpty(credentialstype)) {
            type = credentialstype.getLong("id");
        }
        Set<String> igSet = new HashSet<>(16);
        setVisibleByType(type, igSet);
        BusinessUtils.dateChangedAfterSelected(getView(), "isnofixedterm", "expirationdate", true);
        getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));
        this.setAttachment("hrpi_percre", "attachmentpanelap_std");
        getModel().setDataChanged(false);
    }

    /**
     * 根据证件类型展示界面信息
     *
     * @param showList
     */
    private void hiddenAndShow(Set<String> showList, boolean showAttachment) {
        // Shows every key in showList, hides every ALL_COLUMN key not in it, and sends a separate
        // client action for the attachment panel. A present ismajor that is false or unset is set
        // to null.
        this.getView().setVisible(Boolean.TRUE, showList.toArray(new String[0]));
        // Example: with showList holding credentialstype and number, the other 21 ALL_COLUMN keys
        // are hidden.
        String[] hiddenArr = ALL_COLUMN.stream().filter(column -> !showList.contains(column)).toArray(String[]::new);
        this.visibleAttachment(showAttachment, "attachmentpanelap_std");
        this.getView().setVisible(Boolean.FALSE, hiddenArr);
        if (this.isFieldExist("ismajor")) {
            Object value = this.getModel().getValue("ismajor");
            // Both null and a value whose text is 0 count as not major.
            if (value == null || HRStringUtils.equals("0", value.toString())) {
                this.getModel().setValue("ismajor", null);
            }
        }
    }

    /**
     * 根据证件类型隐藏显示界面
     *
     * @param type
     */
    private void setVisibleByType(long type, Set<String> ignoreSet) {
        // Non-zero types missing from TYPE_FIELD_MAP fall back to NUMBER_1150_ID; 0 is kept and
        // uses DEFAULT_SHOW when the map has no entry for it. The show set is cached as showlist,
        // then captions and sample images are chosen per type, and hidden keys go into ignoreSet;
        // only NUMBER_1150_ID shows the attachment panel and keeps it out of ignoreSet.
        if (type != 0 && !PercreFieldUtils.TYPE_FIELD_MAP.containsKey(type)) {
            type = HspmCommonConstants.NUMBER_1150_ID;
        }
        // Both image controls are shown before the branches, so hiding from a previous type does
        // not carry over.
        getView().setVisible(true, new String[]{FACE_IMAGE, REVERSE_IMAGE});

        PercreField percreField = PercreFieldUtils.TYPE_FIELD_MAP.get(type);
        Set<String> showList = percreField != null ? percreField.getFieldSet() : PercreFieldUtils.DEFAULT_SHOW;
        getPageCache().put("showlist", SerializationUtils.toJsonString(showList));
        hiddenAndShow(showList, HspmCommonConstants.NUMBER_1150_ID.equals(type));

        // The primitive type is compared with == against the constants, which unboxes them.
        if (type == HspmCommonConstants.NUMBER_1010_ID) {
            String imageName = ResManager.loadKDString("人像面", "PercreDrawPlugin_2", "sihc-soebs-formplugin", new Object[0]);
            String resImageName = ResManager.loadKDString("国徽面", "PercreDrawPlugin_3", "sihc-soebs-formplugin", new Object[0]);
            showDiffBackImg(imageName, resImageName, percreField != null ? percreField.getFaceUrl() : null, percreField != null ? percreField.getReverseUrl() : null);
        } else if (type == HspmCommonConstants.NUMBER_1020_ID) {
            // Single-image types hide the reverse image and relabel only the front.
            getView().setVisible(false, new String[]{REVERSE_IMAGE});
            String passportLab = ResManager.loadKDString("个人资料页", "PercreDrawPlugin_4", "sihc-soebs-formplugin", new Object[0]);
            showDiffBackImg(passportLab, null, percreField != null ? percreField.getFaceUrl() : null, null);
        } else if (type == HspmCommonConstants.NUMBER_1080_ID) {
            getView().setVisible(false, new String[]{REVERSE_IMAGE});
            String officerLab = ResManager.loadKDString("内容页", "PercreDrawPlugin_37", "sihc-soebs-formplugin", new Object[0]);
            showDiffBackImg(officerLab, null, percreField != null ? percreField.getFaceUrl() : null, null);
        } else if (type == HspmCommonConstants.NUMBER_1110_ID) {
            getView().setVisible(false, new String[]{REVERSE_IMAGE});
            String drivingLab = ResManager.loadKDString("驾驶证主页", "PercreDrawPlugin_38", "sihc-soebs-formplugin", new Object[0]);
            showDiffBackImg(drivingLab, null, percreField != null ? percreField.getFaceUrl() : null, null);
        } else if (type == HspmCommonConstants.NUMBER_1120_ID || type == HspmCommonConstants.NUMBER_1130_ID || type == HspmCommonConstants.NUMBER_1140_ID) {
            getView().setVisible(false, new String[]{REVERSE_IMAGE});
            String workPermitLab = ResManager.loadKDString("个人信息面", "PercreDrawPlugin_39", "sihc-soebs-formplugin", new Object[0]);
            showDiffBackImg(workPermitLab, null, percreField != null ? percreField.getFaceUrl() : null, null);
        } else if (type == HspmCommonConstants.NUMBER_1150_ID) {
            // NUMBER_1150_ID shows the attachment panel instead of either image.
            getView().setVisible(false, new String[]{FACE_IMAGE, REVERSE_IMAGE});
        } else if (percreField != null) {
            showDiffBackImg(null, null, percreField.getFaceUrl(), percreField.getReverseUrl());
        } else {
            getView().setVisible(false, new String[]{FACE_IMAGE, REVERSE_IMAGE});
        }
        // Every hidden column joins ignoreSet, which the caller caches as cacheingore.
        ignoreSet.addAll(ALL_COLUMN.stream().filter(item -> !showList.contains(item)).collect(Collectors.toSet()));
        if (!HspmCommonConstants.NUMBER_1150_ID.equals(type)) {
            ignoreSet.add("attachmentpanelap_std");
        }
    }

    /**
     * Pushes new caption labels to faceimageshowlabel and reverseimageshowlabel, falling back to
     * 证件正面 and 证件反面 when empty. When a URL is given, it updates that image control's metadata with
     * the URL under dik inside item.
     */
    private void showDiffBackImg(String imgLab, String resImgLab, String imgUrl, String resImgUrl) {
        if (HRStringUtils.isEmpty(imgLab)) {
            imgLab = ResManager.loadKDString("证件正面", "PercreDrawPlugin_5", "sihc-soebs-formplugin", new Object[0]);
        }
        LabelAp labelAp = ApCreateUtils.createLabelAp("faceimageshowlabel", imgLab);
        this.getView().updateControlMetadata(labelAp.getKey(), labelAp.createControl());
        if (HRStringUtils.isEmpty(resImgLab)) {
            resImgLab = ResManager.loadKDString("证件反面", "PercreDrawPlugin_6", "sihc-soebs-formplugin", new Object[0]);
        }
        LabelAp resLabelAp = ApCreateUtils.createLabelAp("reverseimageshowlabel", resImgLab);
        this.getView().updateControlMetadata(resLabelAp.getKey(), resLabelAp.createControl());
        if (HRStringUtils.isNotEmpty(imgUrl)) {
            Map<String, Object> map = new HashMap<>(16);
            Map<String, Object> item = new HashMap<>(16);
            map.put("dik", imgUrl);
            item.put("item", map);
            this.getView().updateControlMetadata("faceimage", item);
        }
        if (HRStringUtils.isNotEmpty(resImgUrl)) {
            Map<String, Object> map = new HashMap<>(16);
            Map<String, Object> item = new HashMap<>(16);
            map.put("dik", resImgUrl);
            item.put("item", map);
            this.getView().updateControlMetadata("reverseimage", item);
        }
    }

    /**
     * Queues a client setVisible action with an empty policy for the given keys instead of calling
     * getView().setVisible.
     */
    private void visibleAttachment(Boolean value, String... ctlKeys) {
        Map<String, Object> visableMap = new HashMap<>(16);
        visableMap.put("policy", "");
        visableMap.put("visible", value);
        visableMap.put("keys", ctlKeys);
        IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
        proxy.addAction("setVisible", visableMap);
    }

    /**
     * 属性修改
     *
     * @param args the args
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        this.getView().setVisible(false, new String[]{"percretips"});
        // Only the first change in the set is read.
        Object newValue = args.getChangeSet()[0].getNewValue();
        long type = this.getModel().getDataEntity().getLong("credentialstype.id");
        // With no type selected nothing below runs, OCR included.
        if (newValue == null || type == 0L) {
            return;
        }
        switch (key) {
            case "credentialstype": {
                DynamicObject typeDy = (DynamicObject) newValue;
                Long typeId = typeDy.getLong("id");
                if (isFieldExist("reverseimage")) {
                    // Clearing the images re-enters propertyChanged with empty text, and the image
                    // cases skip OCR for empty values.
                    this.getModel().setValue("reverseimage", "");
                }
                if (isFieldExist("faceimage")) {
                    this.getModel().setValue("faceimage", "");
                }
                // Only warns here; beforeDoOperation blocks the save.
                if (HspmCommonConstants.NUMBER_1010_ID.equals(typeId) && isMultiIdCard(typeId)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("检测到已有“中国居民身份证”类型的证件信息，请检查当前已有证件信息"
                            , "PercreDrawPlugin_33", "sihc-soebs-formplugin", new Object[0]));
                }
                Set<String> igSet = new HashSet<>(16);
                this.setVisibleByType(typeId, igSet);
                this.getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));
                // Clears every present ALL_COLUMN field except the type and the major flag; each
                // clear re-enters propertyChanged, which returns at once on the null value.
                for (String field : ALL_COLUMN) {
                    if (!"credentialstype".equals(field) && isFieldExist(field) && !"ismajor".equals(field)) {
                        this.getModel().setValue(field, null);
                    }
                }
                // isidentity is taken from the chosen type record and stored as 1 or 0.
                boolean isIdentity = typeDy.getBoolean("isidentity");
                if (isFieldExist("isidentity")) {
                    //是否用于身份认证
                    this.getModel().setValue("isidentity", isIdentity ? "1" : "0");
                }
                PercreFieldUtils.setInfo(this.getView());
                break;
            }
            case "ismajor": {
                // Ticking names the current type as the new major. Unticking a record stored as
                // major names the type of the person's other current record with the latest
                // createtime.
                if (Boolean.TRUE.equals(Boolean.parseBoolean(newValue.toString()))) {
                    String typeName = (String) this.getModel().getDataEntity().getString("credentialstype.name");
                    this.getView().showTipNotification(String.format(Locale.ROOT, ResManager.loadKDString("%s将成为新主证件", "PercreDrawPlugin_32", "sihc-soebs-formplugin", new Object[0]), typeName));
                } else {
                    FormShowParameter formShowParameter = this.getView().getFormShowParameter();
                    String pkIdStr = (String) formShowParameter.getCustomParam("pkid");
                    // 只有编辑页才弹窗
                    if (HRStringUtils.isNotEmpty(pkIdStr)) {
                        Long pkId = Long.parseLong(pkIdStr);
                        // Reads only ismajor of the stored record.
                        DynamicObject updateDy = serviceHelper.queryOne("ismajor", pkId);
                        // 原有值是主证件的，修改后不是
                        if (updateDy.getBoolean("ismajor")) {
                            // 获取人员
                            Long personId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
                            QFilter qFilter = new QFilter("person", "=", personId)
                                    .and(new QFilter("iscurrentversion", "=", "1"))
                                    .and(new QFilter("id", "!=", pkId));
                            // Ordered by createtime descending, so queryOne returns the newest
                            // other record; datastatus is not filtered here.
                            DynamicObject dy = serviceHelper.queryOne("credentialstype", new QFilter[]{qFilter}, "createtime desc");
                            if (dy != null) {
                                this.getView().showTipNotification(String.format(Locale.ROOT, ResManager.loadKDString("%s将成为新主证件", "PercreDrawPlugin_32", "sihc-soebs-formplugin", new Object[0]), dy.getString("credentialstype.name")));
                            }
                        }
                    }
                }
                break;
            }
            case "faceimage":
                // OCR runs only for a non-empty NUMBER_1010_ID image with OCR switched on and
                // licensed, the same conditions that keep the OCR panel visible.
                if (HRStringUtils.isNotEmpty((String) newValue) && HspmCommonConstants.NUMBER_1010_ID.equals(type)
                        && HpfsParamUtil.isOpenOcr() && HROcrValidateServiceHelper.checkOcrLicenseGroup()) {
                    refreshFieldFromFaceOcr(newValue.toString());
                }
                break;
            case "reverseimage":
                if (HRStringUtils.isNotEmpty((String) newValue) && HspmCommonConstants.NUMBER_1010_ID.equals(type)
                        && HpfsParamUtil.isOpenOcr() && HROcrValidateServiceHelper.checkOcrLicenseGroup()) {
                    refreshFieldFromReverseOcr(newValue.toString());
                }
                break;
            case "number": {
                DynamicObject dy = this.getModel().getDataEntity();
                // Here the duplicate result only shows a notification; beforeDoOperation repeats
                // the check and cancels.
                isPercreNumberRepeat(dy.getString("number"), dy.getLong("credentialstype.id"));
                PercreFieldUtils.parseNumber(dy.getString("number"), this.getView());
                break;
            }
            case "isnofixedterm":
                // Passes false here where afterBindData passes true.
                BusinessUtils.dateChangedAfterSelected(getView(), "isnofixedterm",
                        "expirationdate", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();
        // 附件panel
        diffMap.put("attachmentpanelap_std", "attachmentpanelap_std");
        // 自定义控制忽略
        diffMap.put("cacheingore", "cacheingore");
        // 卡片容器
        diffMap.put("card", "card");
        return diffMap;
    }

    /**
     * 从正面Ocr识别结果刷新填充个别字段
     *
     * @param url 证件图片地址
     */
    private void refreshFieldFromFaceOcr(String url) {
        getView().showLoading(new LocaleString(ResManager.loadKDString("证件内容智能识别中，请稍后…", "PercreDrawPlugin_41", "sihc-soebs-formplugin", new Object[0])));
        try {
            AlgoResultData data = new HspmOcrServiceImpl().distinguishOcrImage(getView().getEntityId(), "OPM-IdCardBack", url);
            // A null result and a non-zero error code are reported separately, and neither changes
            // any field.
            if (data == null) {
                getView().showErrorNotification(ResManager.loadKDString("ocr识别失败，无法填充字段！", "PercreDrawPlugin_35", "sihc-soebs-formplugin", new Object[0]));
            } else if (data.getErrorCode() != 0) {
                getView().showErrorNotification(data.getDescription());
            } else {
                // The result data goes through JSON to bind it to IdCardBackResult.
                String reverseResultStr = SerializationUtils.toJsonString(data.getData());
                IdCardBackResult result = SerializationUtils.fromJsonString(reverseResultStr, IdCardBackResult.class);
                if (isFieldExist("percardname") && HRStringUtils.isNotEmpty(result.getName())) {
                    getModel().setValue("percardname", result.getName());
                }
                if (isFieldExist("gender") && HRStringUtils.isNotEmpty(result.getSex())) {
                    HRBaseServiceHelper sexServiceHelper = new HRBaseServiceHelper("hbss_sex");
                    // Matches an enabled record with status C whose name equals the OCR text
                    // exactly; with no match, gender is left unchanged.
                    QFilter qFilter = new QFilter("name", "=", result.getSex()).and("enable", "=", "1")
                            .and("status", "=", "C");
                    DynamicObject sex = sexServiceHelper.loadDynamicObject(qFilter);
                    if (sex != null) {
                        getModel().setValue("gender", sex);
                    }
                }
                if (isFieldExist("folk") && HRStringUtils.isNotEmpty(result.getNation())) {
                    HRBaseServiceHelper flokServiceHelper = new HRBaseServiceHelper("hbss_flok");
                    String suffix = ResManager.loadKDString("族", "PercreDrawPlugin_36", "sihc-soebs-formplugin", new Object[0]);
                    // The localized 族 suffix is appended before the lookup. Example: an OCR nation
                    // of 汉 is looked up as 汉族.
                    QFilter qFilter = new QFilter("name", "=", result.getNation() + suffix).and("enable", "=", "1")
                            .and("status", "=", "C");
                    DynamicObject folk = flokServiceHelper.loadDynamicObject(qFilter);
                    if (folk != null) {
                        getModel().setValue("folk", folk);
                    }
                }
                if (isFieldExist("birthday") && HRStringUtils.isNotEmpty(result.getBirth())) {
                    Date birthday = null;
                    try {
                        // A parse failure is logged and the birthday is left unchanged.
                        birthday = HspmDateUtils.parseDate(result.getBirth(), "yyyy-MM-dd");
                    } catch (ParseException parseException) {
                        logger.error("parse date error, birthday: {}", result.getBirth(), parseException);
                    }
                    if (birthday != null) {
                        getModel().setValue("birthday", birthday);
                    }
                }
                if (isFieldExist("idcardaddress") && HRStringUtils.isNotEmpty(result.getAddress())) {
                    getModel().setValue("idcardaddress", result.getAddress());
                }
                // Setting number fires propertyChanged, which runs the uniqueness check and
                // parseNumber on the OCR value.
                if (isFieldExist("number") && HRStringUtils.isNotEmpty(result.getIdNum())) {
                    getModel().setValue("number", result.getIdNum());
                }
            }
        } finally {
            getView().hideLoading();
        }
    }

    /**
     * 从反面Ocr识别结果刷新填充个别字段
     *
     * @param url 证件图片地址
     */
    private void refreshFieldFromReverseOcr(String url) {
        getView().showLoading(new LocaleString(ResManager.loadKDString("证件内容智能识别中，请稍后…", "PercreDrawPlugin_41", "sihc-soebs-formplugin", new Object[0])));
        try {
            AlgoResultData data = new HspmOcrServiceImpl().distinguishOcrImage(getView().getEntityId(), "OPM-IDCardFront", url);
            if (data == null) {
                getView().showErrorNotification(ResManager.loadKDString("ocr识别失败，无法填充字段！", "PercreDrawPlugin_35", "sihc-soebs-formplugin", new Object[0]));
            } else if (data.getErrorCode() != 0) {
                getView().showErrorNotification(data.getDescription());
            } else {
                String reverseResultStr = SerializationUtils.toJsonString(data.getData());
                IdCardFrontResult result = SerializationUtils.fromJsonString(reverseResultStr, IdCardFrontResult.class);
                if (HRStringUtils.isNotEmpty(result.getAuthority()) && isFieldExist("issuingauthor")) {
                    getModel().setValue("issuingauthor", result.getAuthority());
                }
                boolean isNeedSet = HRStringUtils.isNotEmpty(result.getValidDate())
                        && (isFieldExist("issuedate") || isFieldExist("expirationdate"));
                if (isNeedSet) {
                    // 国徽面的有效期限以‘-’分隔签发日期和到期日期
                    int sepIndex = result.getValidDate().indexOf('-');
                    // Example: 2015.03.01-2035.03.01 splits at index 10 into 2015.03.01 and
                    // 2035.03.01. Text with no '-' or starting with one sets neither date. If the
                    // expiration part fails to parse, the already parsed issue date is still set.
                    if (sepIndex > 0) {
                        Date issueDate = null;
                        Date expirationDate = null;
                        try {
                            issueDate = HspmDateUtils.parseDate(result.getValidDate().substring(0, sepIndex), "yyyy.MM.dd");
                            expirationDate = HspmDateUtils.parseDate(result.getValidDate().substring(sepIndex + 1), "yyyy.MM.dd");
                        } catch (ParseException parseException) {
                            logger.error("parse date error, validDate: {}", result.getValidDate(), parseException);
                        }
                        if (issueDate != null && isFieldExist("issuedate")) {
                            getModel().setValue("issuedate", issueDate);
                        }
                        if (expirationDate != null && isFieldExist("expirationdate")) {
                            getModel().setValue("expirationdate", expirationDate);
                        }
                    }
                }
            }
        } finally {
            getView().hideLoading();
        }

    }
}
