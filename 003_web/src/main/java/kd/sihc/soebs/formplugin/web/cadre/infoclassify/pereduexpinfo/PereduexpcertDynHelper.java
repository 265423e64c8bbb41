/*
 * Builds and draws the dynamic certificate section of an education-history form.
 * buildPereduexpcertDynList queries every certificate type and turns each into a
 * PereduexpcertDynDto holding an ordered list of field descriptors, with text length limits read
 * from the certificate entity's metadata. The DTO list can be round-tripped through JSON:
 * parsePereduexpcertDynDtoList and getAllFields rebuild DTOs from the maps that SerializationUtils
 * produces. loadMetas then draws one column panel per certificate type, holding a header row and a
 * fieldset of fields. Every control key is a prefix constant plus the certificate type id, so each
 * certificate type gets its own distinct set of controls.
 */
package kd.sihc.soebs.formplugin.web.cadre.infoclassify.pereduexpinfo;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.container.FieldsetPanelAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRFieldAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.dto.PereduexpcertDynDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApControlService;
import kd.sihc.soebs.business.domain.service.infoclassify.IPereduexpinfoService;

/**
 * 历史学习经历动态证书明细工具类
 */
public class PereduexpcertDynHelper {

    /**
     * 流式布局容器
     */
    public final static String CONTAINER_FLEX = "flexpanel_pereduexpcertdy";
    /**
     * 布局面板前缀
     */
    public final static String PREFIX_ADVCONAP = "advconap_";
    /**
     * 页签头布局
     */
    public final static String PREFIX_FLEXPANELHEAD = "flexpanelhead_";
    /**
     * 页签标题布局
     */
    public final static String PREFIX_FLEXPANELTITLE = "flexpaneltitle_";
    /**
     * 页签标题
     */
    public final static String PREFIX_TITLELABLE = "titlelable_";
    /**
     * 页签按钮布局
     */
    public final static String PREFIX_FLEXPANELLINK = "flexpanellink_";
    /**
     * 删除按钮
     */
    public final static String PREFIX_DELETECERT = "deletecert_";
    /**
     * 页签字段布局
     */
    public final static String PREFIX_FLEXPANELFIELD = "flexpanelfield_";
    /**
     * 页签证书面板
     */
    public final static String PREFIX_FS_CERTINFO = "fs_certinfo_";
    /**
     * 附件字段
     */
    public final static String PREFIX_ATTACHMENT = "attachment_";
    /**
     * 证书编号字段
     */
    public final static String PREFIX_NUMBER = "number_";
    /**
     * 证书认证号字段
     */
    public final static String PREFIX_AUTHCERTNUMBER = "authcertnumber_";
    /**
     * 是否认证证书字段
     */
    public final static String PREFIX_ISAUTHENTICATED = "isauthenticated_";
    /**
     * 描述字段
     */
    public final static String PREFIX_DESCRIPTION = "description_";
    /**
     * 操作类型
     */
    public final static String PREFIX_OPERATETYPE = "operatetype_";
    /**
     * 附件类型
     */
    public final static String ATTACHMENT_EXTENDNAME = ".jpg,.png,.jpeg,.pdf";

    /**
     * 基础服务对象
     */
    public final IPereduexpinfoService pereduexpinfoService = IPereduexpinfoService.getInstance();
    /**
     * 附件HR业务方法
     */
    public static final HRBaseServiceHelper BD_ATTACHMENT_HELPER = new HRBaseServiceHelper("bd_attachment");

    /**
     * Flattens the field descriptors of all certificate types into one list, keeping type order
     * and then each type's field order; a null or empty input yields a new empty list.
     */
    public List<DrawFormFieldDto> getAllFieldsByDrawFormFieldDto(List<PereduexpcertDynDto> certFieldList) {
        if (CollectionUtils.isEmpty(certFieldList)) {
            return new ArrayList<>();
        }
        return certFieldList.stream().map(PereduexpcertDynDto::getCertFieldList).flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

    /**
     * Takes a JSON array of field descriptor objects; a null or empty string yields an empty list,
     * otherwise the array is parsed into maps and handed to the map overload.
     */
    public List<DrawFormFieldDto> getAllFields(String allFields) {
        if (HRStringUtils.isEmpty(allFields)) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> listMap = SerializationUtils.fromJsonString(allFields, List.class);
        return getAllFields(listMap);
    }

    /**
     * Rebuilds one DrawFormFieldDto per map by reading fixed keys. The casts require each value to
     * already have the type JSON parsing gives it: mustInput a Boolean, maxCount an Integer, the
     * rest Strings. This overload has no empty guard, so the caller must pass a non-null list.
     */
    public List<DrawFormFieldDto> getAllFields(List<Map<String, Object>> fieldMap) {
        return fieldMap.stream().map(map -> new DrawFormFieldDto().setField((String)map.get("field")).setName((String)map.get("name")).setMustInput((Boolean)map.get("mustInput")).setLock((String)map.get("lock")).setClassSimpleName((String)map.get("classSimpleName")).setMaxSize((String)map.get("maxSize")).setMaxCount((Integer)map.get("maxCount")).setComboItemList(parseComboItem((List)map.get("comboItemList")))).collect(Collectors.toList());
    }

    /**
     * Returns null rather than an empty list when there are no items, so descriptors without
     * options keep a null combo list. Each item is rebuilt from its seq, its caption map via
     * LocaleString.fromMap, and its raw value.
     */
    private List<ComboItem> parseComboItem(List<Map<String, Object>> comboItemList) {
        if (CollectionUtils.isEmpty(comboItemList)) {
            return null;
        }
        return comboItemList.stream().map(map -> new ComboItem((Integer)map.get("seq"), (LocaleString)LocaleString.fromMap((Map)map.get("caption")), map.get("value"))).collect(Collectors.toList());
    }

    /**
     * 将反序列化得到的Map列表解析为证书DTO列表
     */
    public List<PereduexpcertDynDto> parsePereduexpcertDynDtoList(List<Map<String, Object>> pereduexpcertDynMapList) {
        // certtype goes through String.valueOf before Long.parseLong, so the value parses whether
        // JSON gave an Integer, a Long or a String. A missing certtype becomes "null" and throws
        // NumberFormatException.
        return pereduexpcertDynMapList.stream().map(map -> new PereduexpcertDynDto(Long.parseLong(String.valueOf(map.get("certtype"))), (String)map.get("name"), getAllFields((List)map.get("certFieldList")))).collect(Collectors.toList());
    }

    /**
     * 构建所有证书字段列表
     */
    public List<PereduexpcertDynDto> buildPereduexpcertDynList() {
        // With no certificate types, an empty list is returned and no metadata is loaded.
        DynamicObject[] pereduexpcertDyArr = pereduexpinfoService.queryAllCerttype();
        if (pereduexpcertDyArr == null || pereduexpcertDyArr.length == 0) {
            return new ArrayList<>();
        }
        // The entity metadata is fetched once and shared by every builder below, which read the
        // max and min lengths of the number, description and authcertnumber properties from it.
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey());
        List<PereduexpcertDynDto> pereduexpcertDynList = new ArrayList<>();
        // One DTO is added per queried record, in query order. A fixed set of ids selects a
        // specialised field set, and every other id falls through to createOther.
        for (DynamicObject pereduexpcertDy : pereduexpcertDyArr) {
            long pkId = pereduexpcertDy.getLong("id");
            if (pkId == 1010L) {// 毕业证
                pereduexpcertDynList.add(createGraduate(pereduexpcertDy, dataEntityType));
            } else if (pkId == 1020L) {// 学位证
                pereduexpcertDynList.add(createDegree(pereduexpcertDy, dataEntityType));
            } else if (pkId == 1030L) {// 国外学历认证报告
                pereduexpcertDynList.add(createForeign(pereduexpcertDy, dataEntityType));
            } else if (pkId == 1040L) {// 学信网学历在线验证码
                pereduexpcertDynList.add(createDegreeReg(pereduexpcertDy, dataEntityType));
            } else if (pkId == 1050L) {// 学位记录
                pereduexpcertDynList.add(createDegreeRecord(pereduexpcertDy, dataEntityType));
            } else {
                pereduexpcertDynList.add(createOther(pereduexpcertDy, dataEntityType));
            }
        }
        return pereduexpcertDynList;
    }


    /**
     * 毕业证：附件、毕业证书编号、是否认证证书、证书认证号、描述、操作类型（保存，删除）
     */
    private PereduexpcertDynDto createGraduate(DynamicObject pereduexpcertDy, MainEntityType dataEntityType) {
        // Each field key is a prefix plus this id, e.g. id 1010 gives "attachment_1010" and
        // "number_1010". The list order here is the order the fields are drawn inside the
        // fieldset.
        long certtype = pereduexpcertDy.getLong("id");
        return new PereduexpcertDynDto(certtype, pereduexpcertDy.getString("name"), Lists.newArrayList(
                // 创建附件字段
                createAttachment(PREFIX_ATTACHMENT + certtype),
                // 创建编号字段
                createNumber(PREFIX_NUMBER + certtype, ResManager.loadKDString("毕业证书编号", "PereduexpcertDynHelper_2", "sihc-soebs-formplugin", new Object[0]), dataEntityType),
                // 创建是否认证证书字段
                createIsauthenticated(PREFIX_ISAUTHENTICATED + certtype),
                // 创建证书认证号字段
                createAuthcertnumber(PREFIX_AUTHCERTNUMBER + certtype, dataEntityType),
                // 创建描述字段
                createDescription(PREFIX_DESCRIPTION + certtype, dataEntityType),
                // 创建操作类型字段
                createOperatetype(PREFIX_OPERATETYPE + certtype)));
    }

    /**
     * 学位证：附件、学位证书编号、是否认证证书、证书认证号、描述、操作类型（保存，删除）
     */
    private PereduexpcertDynDto createDegree(DynamicObject pereduexpcertDy, MainEntityType dataEntityType) {
        // Same field set and order as createGraduate; only the number label differs.
        long certtype = pereduexpcertDy.getLong("id");
        return new PereduexpcertDynDto(certtype, pereduexpcertDy.getString("name"), Lists.newArrayList(
                // 创建附件字段
                createAttachment(PREFIX_ATTACHMENT + certtype),
                // 创建编号字段
                createNumber(PREFIX_NUMBER + certtype, ResManager.loadKDString("学位证书编号", "PereduexpcertDynHelper_3", "sihc-soebs-formplugin", new Object[0]), dataEntityType),
                // 创建是否认证证书字段
                createIsauthenticated(PREFIX_ISAUTHENTICATED + certtype),
                // 创建证书认证号字段
                createAuthcertnumber(PREFIX_AUTHCERTNUMBER + certtype, dataEntityType),
                // 创建描述字段
                createDescription(PREFIX_DESCRIPTION + certtype, dataEntityType),
                // 创建操作类型字段
                createOperatetype(PREFIX_OPERATETYPE + certtype)));
    }

    /**
     * 国外学历认证报告：附件、证书认证号、描述、操作类型（保存，删除）
     */
    private PereduexpcertDynDto createForeign(DynamicObject pereduexpcertDy, MainEntityType dataEntityType) {
        // No number or is-authenticated field; the authentication number directly follows the
        // attachment.
        long certtype = pereduexpcertDy.getLong("id");
        return new PereduexpcertDynDto(certtype, pereduexpcertDy.getString("name"), Lists.newArrayList(
                // 创建附件字段
                createAttachment(PREFIX_ATTACHMENT + certtype),
                // 创建证书认证号字段
                createAuthcertnumber(PREFIX_AUTHCERTNUMBER + certtype, dataEntityType),
                // 创建描述字段
                createDescription(PREFIX_DESCRIPTION + certtype, dataEntityType),
                // 创建操作类型字段
                createOperatetype(PREFIX_OPERATETYPE + certtype)));
    }

    /**
     * 学信网学历在线验证码：附件、验证码、描述、操作类型（保存，删除）
     */
    private PereduexpcertDynDto createDegreeReg(DynamicObject pereduexpcertDy, MainEntityType dataEntityType) {
        // Reuses the number_ key and the number property's length limits, but under a different
        // label.
        long certtype = pereduexpcertDy.getLong("id");
        return new PereduexpcertDynDto(certtype, pereduexpcertDy.getString("name"), Lists.newArrayList(
                // 创建附件字段
                createAttachment(PREFIX_ATTACHMENT + certtype),
                // 创建编号字段
                createNumber(PREFIX_NUMBER + certtype, ResManager.loadKDString("学信网学历在线验证码", "PereduexpcertDynHelper_4", "sihc-soebs-formplugin", new Object[0]), dataEntityType),
                // 创建描述字段
                createDescription(PREFIX_DESCRIPTION + certtype, dataEntityType),
                // 创建操作类型字段
                createOperatetype(PREFIX_OPERATETYPE + certtype)));
    }

    /**
     * 学位记录：附件、证书编号、描述、操作类型（保存，删除）
     */
    private PereduexpcertDynDto createDegreeRecord(DynamicObject pereduexpcertDy, MainEntityType dataEntityType) {
        // Produces the same field set and label as createOther.
        long certtype = pereduexpcertDy.getLong("id");
        return new PereduexpcertDynDto(certtype, pereduexpcertDy.getString("name"), Lists.newArrayList(
                // 创建附件字段
                createAttachment(PREFIX_ATTACHMENT + certtype),
                // 创建编号字段
                createNumber(PREFIX_NUMBER + certtype, ResManager.loadKDString("证书编号", "PereduexpcertDynHelper_1", "sihc-soebs-formplugin", new Object[0]), dataEntityType),
                // 创建描述字段
                createDescription(PREFIX_DESCRIPTION + certtype, dataEntityType),
                // 创建操作类型字段
                createOperatetype(PREFIX_OPERATETYPE + certtype)));
    }

    /**
     * 其他：附件、证书编号、描述、操作类型（保存，删除）
     */
    private PereduexpcertDynDto createOther(DynamicObject pereduexpcertDy, MainEntityType dataEntityType) {
        // Fallback for any certificate type id not matched in buildPereduexpcertDynList.
        long certtype = pereduexpcertDy.getLong("id");
        return new PereduexpcertDynDto(certtype, pereduexpcertDy.getString("name"), Lists.newArrayList(
                // 创建附件字段
                createAttachment(PREFIX_ATTACHMENT + certtype),
                // 创建编号字段
                createNumber(PREFIX_NUMBER + certtype, ResManager.loadKDString("证书编号", "PereduexpcertDynHelper_1", "sihc-soebs-formplugin", new Object[0]), dataEntityType),
                // 创建描述字段
                createDescription(PREFIX_DESCRIPTION + certtype, dataEntityType),
                // 创建操作类型字段
                createOperatetype(PREFIX_OPERATETYPE + certtype)));
    }

    /**
     * 创建附件字段
     */
    private static DrawFormFieldDto createAttachment(String fieldName) {
        // maxSize is kept as the string "20" and maxCount as 1. formatPereduexpcertFieldAp later
        // parses maxSize with Integer.parseInt, so it must stay a numeric string.
        return new DrawFormFieldDto().setField(fieldName).setName(ResManager.loadKDString("附件", "PereduexpcertDynHelper_7", "sihc-soebs-formplugin", new Object[0])).setMaxSize("20").setMaxCount(1).setClassSimpleName(FieldTypeEnum.ATTACHMENT.getCodeSimpleName());
    }

    /**
     * 创建编号字段
     */
    private static DrawFormFieldDto createNumber(String fieldName, String displayName, MainEntityType dataEntityType) {
        // The cast assumes the entity's number property is a TextProp. Its length limits are
        // stored as strings on the descriptor.
        TextProp textProp = (TextProp) dataEntityType.getProperty("number");
        return new DrawFormFieldDto().setField(fieldName).setName(displayName).setMaxSize(String.valueOf(textProp.getMaxLenth())).setMinSize(String.valueOf(textProp.getMinLenth())).setClassSimpleName(FieldTypeEnum.TEXT.getCodeSimpleName());
    }

    /**
     * 是否认证证书
     */
    private static DrawFormFieldDto createIsauthenticated(String fieldName) {
        return new DrawFormFieldDto().setField(fieldName).setName(ResManager.loadKDString("是否认证证书", "PereduexpcertDynHelper_5", "sihc-soebs-formplugin", new Object[0])).setClassSimpleName(FieldTypeEnum.BOOLEAN.getCodeSimpleName());
    }

    /**
     * 创建描述字段
     */
    private static DrawFormFieldDto createDescription(String fieldName, MainEntityType dataEntityType) {
        // Length limits come from the entity's description property, but the field is typed as
        // multi-language text rather than plain text.
        TextProp textProp = (TextProp) dataEntityType.getProperty("description");
        return new DrawFormFieldDto().setField(fieldName).setName(ResManager.loadKDString("描述", "PerserlenDrawPlugin_9", "sihc-soebs-formplugin", new Object[0])).setMaxSize(String.valueOf(textProp.getMaxLenth())).setMinSize(String.valueOf(textProp.getMinLenth())).setClassSimpleName(FieldTypeEnum.MULILANG_TEXT.getCodeSimpleName());
    }

    /**
     * 创建证书认证号字段
     */
    private static DrawFormFieldDto createAuthcertnumber(String fieldName, MainEntityType dataEntityType) {
        // The authentication number takes its length limits from the authcertnumber property of
        // the same entity.
        TextProp textProp = (TextProp) dataEntityType.getProperty("authcertnumber");
        return new DrawFormFieldDto().setField(fieldName).setName(ResManager.loadKDString("证书认证号", "PereduexpcertDynHelper_6", "sihc-soebs-formplugin", new Object[0])).setMaxSize(String.valueOf(textProp.getMaxLenth())).setMinSize(String.valueOf(textProp.getMinLenth())).setClassSimpleName(FieldTypeEnum.TEXT.getCodeSimpleName());
    }

    /**
     * 创建操作类型字段
     */
    private DrawFormFieldDto createOperatetype(String fieldName) {
        // A two-option combo: save (seq 1) stores value "1", and delete (seq 2) stores value "0".
        // No builder in this class sets a lock on any descriptor.
        return new DrawFormFieldDto().setField(fieldName).setName(ResManager.loadKDString("操作类型", "PereduexpcertDynHelper_8", "sihc-soebs-formplugin", new Object[0])).setComboItemList(
                Lists.newArrayList(
                        new ComboItem(1, new LocaleString(ResManager.loadKDString("保存", "PereduexpcertDynHelper_9", "sihc-soebs-formplugin", new Object[0])), "1"),
                        new ComboItem(2, new LocaleString(ResManager.loadKDString("删除", "PereduexpcertDynHelper_0", "sihc-soebs-formplugin", new Object[0])), "0"))
        ).setClassSimpleName(FieldTypeEnum.COMBO.getCodeSimpleName());
    }

    /**
     * 加载动态列表
     */
    public FlexPanelAp loadMetas(List<PereduexpcertDynDto> pereduexpcertDynList, FormShowParameter formShowParameter) {
        // The root container always uses the fixed key CONTAINER_FLEX. Each certificate panel is
        // appended in list order, and an empty list gives an empty container.
        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(CONTAINER_FLEX).setName(CONTAINER_FLEX).build();
        for (PereduexpcertDynDto pereduexpcertDynDto : pereduexpcertDynList) {
            flexPanelAp.getItems().add(formatPereduexpcertAp(pereduexpcertDynDto, formShowParameter));
        }
        return flexPanelAp;
    }

    /**
     * 加载动态列表 json格式
     */
    public FlexPanelAp loadMetas(String pereduexpcertDynDtoStr, FormShowParameter formShowParameter) {
        // JSON overload: the string is parsed into maps, converted back to DTOs, and drawn by the
        // list overload. The string must be a JSON array of certificate objects.
        List<Map<String, Object>> pereduexpcertDynMapList = SerializationUtils.fromJsonString(pereduexpcertDynDtoStr, List.class);
        List<PereduexpcertDynDto> pereduexpcertDynDtos = parsePereduexpcertDynDtoList(pereduexpcertDynMapList);
        return loadMetas(pereduexpcertDynDtos, formShowParameter);
    }

    /**
     * 绘制单个证书面板
     */
    private FlexPanelAp formatPereduexpcertAp(PereduexpcertDynDto pereduexpcertDynDto, FormShowParameter formShowParameter) {
        // The casts are needed because the margin setters return the base builder type, which
        // lacks the flex-specific setters. The column direction puts the header above the fields.
        FlexPanelAp pereduexpcertAp = ((HRFlexPanelAp.Builder) ((HRFlexPanelAp.Builder) new HRFlexPanelAp.Builder(PREFIX_ADVCONAP + pereduexpcertDynDto.getCerttype())
                .setMarginLeft("20px"))
                .setMarginRight("20px"))
                .setAlignItems("stretch")
                .setJustifyContent("flex-start")
                .setDirection("column")
                .setWrap(false)
                .setName(pereduexpcertDynDto.getName())
                .build();
        // The header must be added before the field panel, because item order is display order in
        // the column.
        FlexPanelAp pereduexpcertHeadAp = formatPereduexpcertHeadAp(pereduexpcertDynDto, formShowParameter);
        pereduexpcertAp.getItems().add(pereduexpcertHeadAp);
        FlexPanelAp pereduexpcertFieldAp = formatPereduexpcertFieldAp(pereduexpcertDynDto);
        pereduexpcertAp.getItems().add(pereduexpcertFieldAp);
        return pereduexpcertAp;
    }

    /**
     * 绘制标题(证书类型)
     */
    private FlexPanelAp formatPereduexpcertHeadAp(PereduexpcertDynDto pereduexpcertDynDto, FormShowParameter formShowParameter) {
        // The header is a fixed 40px grey row that neither grows nor shrinks. It holds a growing
        // title area on the left and a right-aligned link area.
        FlexPanelAp pereduexpcertHeadAp = new HRFlexPanelAp.Builder(PREFIX_FLEXPANELHEAD + pereduexpcertDynDto.getCerttype())
                .setAlignItems("center")
                .setJustifyContent("center")
                .setDirection("row")
                .setWrap(false)
                .setGrow(0)
                .setShrink(0)
                .setBackColor("#F5F5F5")
                .setHeight("40px")
                .setName(pereduexpcertDynDto.getName())
                .build();
        FlexPanelAp pereduexpcertHeadTitleAp = new HRFlexPanelAp.Builder(PREFIX_FLEXPANELTITLE + pereduexpcertDynDto.getCerttype())
                .setDirection("row")
                .setWrap(true)
                .setGrow(1)
                .setShrink(1)
                .setName(pereduexpcertDynDto.getName())
                .build();
        // The title label shows the certificate type name in bold, 14pt, indented 15px.
        LabelAp pereduexpcertHeadTitleLabelAp = ((HRLabelAp.Builder) new HRLabelAp.Builder(PREFIX_TITLELABLE + pereduexpcertDynDto.getCerttype())
                .setFontSize(14)
                .setMarginLeft("15px"))
                .setShrink(1)
                .setName(pereduexpcertDynDto.getName())
                .build();
        pereduexpcertHeadTitleLabelAp.setFontWeight("bold");
        pereduexpcertHeadTitleAp.getItems().add(pereduexpcertHeadTitleLabelAp);
        // The link area is always created, even when it stays empty in view mode, so the header
        // layout is the same in every status.
        FlexPanelAp pereduexpcertHeadLinkAp = new HRFlexPanelAp.Builder(PREFIX_FLEXPANELLINK + pereduexpcertDynDto.getCerttype())
                .setAlignItems("center")
                .setJustifyContent("flex-end")
                .setDirection("row")
                .setWrap(false)
                .setGrow(1)
                .setShrink(1)
                .setName(pereduexpcertDynDto.getName())
                .build();
        // The delete label is added only when the form is not opened in VIEW status. Its key
        // carries the certificate type id, so every delete label on the form is distinct.
        if (OperationStatus.VIEW != formShowParameter.getStatus()) {
            LabelAp pereduexpcertHeadLinkLabelAp = ((HRLabelAp.Builder) new HRLabelAp.Builder(PREFIX_DELETECERT + pereduexpcertDynDto.getCerttype())
                    .setForeColor("#5582F3")
                    .setFontSize(12)
                    .setMarginRight("12px"))
                    .setShrink(1)
                    .setName(ResManager.loadKDString("删除","PereduexpcertDynHelper_0","sihc-soebs-formplugin",new Object[0]))
                    .build();
            // The label is made clickable and given control loading, so it works as a link rather
            // than static text.
            pereduexpcertHeadLinkLabelAp.setControlLoading(true);
            pereduexpcertHeadLinkLabelAp.setClickable(true);
            pereduexpcertHeadLinkAp.getItems().add(pereduexpcertHeadLinkLabelAp);
        }

        // The title area is added first and the link area second, which places the delete link to
        // the right of the title.
        pereduexpcertHeadAp.getItems().add(pereduexpcertHeadTitleAp);
        pereduexpcertHeadAp.getItems().add(pereduexpcertHeadLinkAp);
        return pereduexpcertHeadAp;
    }

    /**
     * 绘制字段
     */
    private FlexPanelAp formatPereduexpcertFieldAp(PereduexpcertDynDto pereduexpcertDynDto) {
        // A row panel with a single fieldset child that holds every field of this certificate
        // type.
        FlexPanelAp pereduexpcertFieldAp = ((HRFlexPanelAp.Builder) ((HRFlexPanelAp.Builder) new HRFlexPanelAp.Builder(PREFIX_FLEXPANELFIELD + pereduexpcertDynDto.getCerttype())
                .setMarginLeft("20px"))
                .setMarginRight("20px"))
                .setGrow(1)
                .setShrink(1)
                .setDirection("row")
                .setWrap(false)
                .setName(pereduexpcertDynDto.getName())
                .build();
        FieldsetPanelAp pereduexpcertFieldsetAp = new FieldsetPanelAp();
        pereduexpcertFieldsetAp.setKey(PREFIX_FS_CERTINFO + pereduexpcertDynDto.getCerttype());
        pereduexpcertFieldsetAp.setName(new LocaleString(pereduexpcertDynDto.getName()));
        // Turns each descriptor into a FieldAp in descriptor order, so the order chosen by the
        // create methods is the on-screen order.
        for (DrawFormFieldDto drawFormFieldDto : pereduexpcertDynDto.getCertFieldList()) {
            HRFieldAp.Builder fieldApBuilder = new HRFieldAp.Builder(drawFormFieldDto.getField()).setName(drawFormFieldDto.getName());
            // A descriptor whose class simple name is "AttachmentProp" gets a 90%-wide, 120px-high
            // box with a light background and no title.
            if (HRStringUtils.equals(drawFormFieldDto.getClassSimpleName(), "AttachmentProp")) {
                fieldApBuilder.setWidth("90%").setHeight("120px").setBackColor("#FAFAFA").setShowTitle(false);
            }
            FieldAp fieldAp = fieldApBuilder.build();
            // Text alignment can only be set once the FieldAp has been built, which is why the
            // attachment check is repeated here.
            if (HRStringUtils.equals(drawFormFieldDto.getClassSimpleName(), "AttachmentProp")) {
                fieldAp.setFieldTextAlign("center");
            }
            // Matched by substring, so any key containing "operatetype_" gets this visibility
            // setting, whatever its position in the key.
            if (drawFormFieldDto.getField().contains(PREFIX_OPERATETYPE)) {
                fieldAp.setVisible("");
            }
            // Update events are turned on for every field, not only the editable ones.
            fieldAp.setFireUpdEvt(true);
            // Only the exact lock value "edit" locks the field in both new and edit states; any
            // other value, including null, leaves the lock unset.
            if ("edit".equals(drawFormFieldDto.getLock())) {
                fieldAp.setLock("new,edit");
            }
			// The runtime field is built from the descriptor's type, name and limits.
			Field field = new ApControlService().createField(drawFormFieldDto);
            if (HRStringUtils.equals(drawFormFieldDto.getClassSimpleName(), "AttachmentProp")) {
                // For attachments, the created field is cast to AttachmentField and restricted to
                // the listed extensions. Its maxCount and the parsed maxSize are applied, e.g.
                // "20" becomes 20, and a non-numeric maxSize throws NumberFormatException.
                AttachmentField attachmentField = (AttachmentField) field;
                attachmentField.setExtendName(ATTACHMENT_EXTENDNAME);
                attachmentField.setMaxAtmCount(drawFormFieldDto.getMaxCount());
                attachmentField.setMaxAtmSize(Integer.parseInt(drawFormFieldDto.getMaxSize()));
                fieldAp.setField(attachmentField);
            } else {
                fieldAp.setField(field);
            }
            pereduexpcertFieldsetAp.getItems().add(fieldAp);
        }
        // The fieldset is added only after all its fields are attached, and becomes the panel's
        // single child.
        pereduexpcertFieldAp.getItems().add(pereduexpcertFieldsetAp);
        return pereduexpcertFieldAp;
    }
}
