/*
 * Turns a list of field DTOs into nested layout nodes. redrawAdconAp creates the group panel and
 * an inner field panel, builds one control per DTO through createFieldAp in list order, and links
 * the group into an optional fieldset panel. The three static sets are unmodifiable lookup tables
 * of form ids that hold no per-call state, so one instance can serve many calls and calling add on
 * a set throws UnsupportedOperationException.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.drawutil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;

/**
 * 干部档案弹窗/表单的字段容器绘制：把一个信息组分组的字段画成一个面板
 *
 * <p>分组面板（key、分组名）纵向排列，内含一个可换行的字段面板，每个配置字段一个字段控件（标识、显示名、必录、锁定）。
 * 传入字段集面板（页面内嵌表单）时，分组面板同时放入该字段集面板。三个集合按弹窗宽度列出绘制表单的实体，
 * 供 AbstractFormDrawEdit 设置左右内边距（880 宽 50px、600 宽 40px、600 宽特殊 20px）。</p>
 */
public class FieldContainerViewService {

    /**
     * 880 宽弹窗
     */
    public static final Set<String> BIG_880_FLEX = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "soebs_pereduexp_dg", "soebs_rotationinfo_dg", "soebs_taketemposinfo_dg")));

    /**
     * 600 宽弹窗
     */
    public static final Set<String> MIDDLE_600_FLEX = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "soebs_traininfo_dg", "soebs_helpbuildinfo_dg")));

    /**
     * 600 宽、字段较少的弹窗
     */
    public static final Set<String> MIDDLE_600_SPEC_FLEX = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "soebs_recominfo_dg")));

    /**
     * 绘制一个分组的字段面板
     *
     * @param fields          分组字段
     * @param key             分组面板标识
     * @param name            分组名
     * @param type            面板类别（如 perroot），用于字段面板标识
     * @param diffMap         视图区分信息（是否弹窗、表单标识）
     * @param view            视图
     * @param fieldsetPanelAp 字段集面板，可为空
     * @return 分组面板
     */
    public FlexPanelAp redrawAdconAp(List<DrawFormFieldDto> fields, String key, String name, String type,
            Map<String, Object> diffMap, IFormView view, FlexPanelAp fieldsetPanelAp) {
        // The field panel key is key plus "_" plus type. For example, key "g1" and type "perroot"
        // give "g1_perroot", so one group drawn for two types gets two different field panel keys.
        FlexPanelAp groupAp = ApCreateUtils.createFlexAp(key, name);
        FlexPanelAp fieldsAp = ApCreateUtils.createFieldPanelAp(key + "_" + type);
        // Controls are appended in list order, which becomes their order among the panel items; an
        // empty list yields an empty field panel, not null.
        for (DrawFormFieldDto dto : fields) {
            fieldsAp.getItems().add(createFieldAp(dto));
        }
        groupAp.getItems().add(fieldsAp);
        // When a fieldset panel is given, the group is added to it here and also returned, so
        // adding the returned panel to that fieldset again would list it twice.
        if (fieldsetPanelAp != null) {
            fieldsetPanelAp.getItems().add(groupAp);
        }
        return groupAp;
    }

    /**
     * Builds the layout node and its field with the same key and display name taken from the DTO,
     * and copies the must-input flag onto the field.
     */
    private static FieldAp createFieldAp(DrawFormFieldDto dto) {
        FieldAp fieldAp = new FieldAp();
        fieldAp.setKey(dto.getField());
        fieldAp.setName(new LocaleString(dto.getName()));
        Field<Object> field = new Field<>();
        field.setKey(dto.getField());
        field.setName(new LocaleString(dto.getName()));
        field.setMustInput(dto.isMustInput());
        fieldAp.setField(field);
        // A lock is set only when the DTO supplies a non-empty value, which is prefixed with
        // "new,". For example, "edit" becomes "new,edit".
        if (HRStringUtils.isNotEmpty(dto.getLock())) {
            fieldAp.setLock("new," + dto.getLock());
        }
        // Copies the DTO's update-event flag onto the control unchanged.
        fieldAp.setFireUpdEvt(dto.isFireUptEvt());
        return fieldAp;
    }
}
