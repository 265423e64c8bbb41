/*
 * Shows the role relations of one position-person record as one-column cards, read from
 * hrpi_personrolerel. Before data binding it reads the "depemp" id and builds the field list from
 * the head, text and content layout. It lets childPointModify adjust the query, derives the field
 * list again, and has the base class load and assemble the rows. The label hooks then work on the
 * businessstatus tag: they choose its visibility flag, swap in a localized text when its value is
 * "1", and colour it. A true mainpeoincharge value gets a blue pill style, and defineSpecial sets
 * the card width and layout keys.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * @ClassName: PersonRoleRelCardPlugin
 * @Description: 岗位角色卡片
 */
public class PersonRoleRelCardPlugin extends AbstractCardDrawEdit {
    /**
     * Used only to trace the position-person id read from the form parameters.
     */
    private final static Log logger = LogFactory.getLog(PersonRoleRelCardPlugin.class);
    //卡片返回key集合
    private final static String HEAD_FIELDS = "role";
    /**
     * Shown as a text tag on each card; createLabel, customChangeLabelValue and
     * customChangeLabelStyle all match labels by this same name "businessstatus".
     */
    private final static String TEXT_FIELDS = "businessstatus";
    //内容字段
    private final static String CONTENT_FIELDS = "adminorg,startdate,enddate";

    /**
     * Holds no state; all card configuration lives in the static field strings.
     */
    public PersonRoleRelCardPlugin() {
    }

    /**
     * Returns the base binding data unchanged when no id is passed. Otherwise it first queries and
     * assembles the card rows for that id and then returns the same object.
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        //公共逻辑
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        //需要用cp，查询条件传参
        Object empObj = preBindDataVo.getFormShowParameter().getCustomParam("depemp");
        //岗位人员id
        Long empId = HRJSONUtils.getLongValOfCustomParam(empObj);
        // MessageFormat puts the Long into {0}, so a missing id logs as "null".
        logger.info(MessageFormat.format("personRoleEmpId-->{0}", empId));
        // A null or 0 id means no position-person was passed, so nothing is queried and the cards
        // stay empty.
        if (empId == null || empId == 0) {
            return preBindDataVo;
        }
        //字段封装
        CardViewCompareVo compareVo = new CardViewCompareVo(null, HEAD_FIELDS, TEXT_FIELDS, CONTENT_FIELDS, "attachmentpanelap_std");

        // The time fields argument is null, so these cards get no date-range header and only head,
        // text and content fields feed the list.
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // The filter is on depemp, not on person, so only rows of the one position-person record
        // are shown.
        QFilter[] conFilter = {new QFilter("depemp", "=", empId)};
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_personrolerel");
        // childPointModify gets the same compareVo and queryDbVo objects, so anything it changes
        // in them carries into the query below.
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo));

        //统一从数据优化：重新获取批量获取字段
        List<String> extFields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // The list is derived again after childPointModify because the data map or layout may have
        // changed. Setting it on the existing queryDbVo keeps the filter and entity name.
        queryDbVo.setFields(extFields);
        // The base class runs the query and turns the rows into card data.
        super.queryAndAssDataFromDb(queryDbVo);

        // Called after the data is assembled, with a default DefineSpecialVo; the returned map is
        // not used here.
        defineSpecial(new DefineSpecialVo());
        return preBindDataVo;
    }

    /**
     * 自定义标签生效逻辑
     */
    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        // Returns true only for the businessstatus label when its value is not "1". For example
        // "0" or null gives true and "1" gives false, and every other label gives false.
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String field = (String) labMap.get("number");
        if ("businessstatus".equals(field)) {
            String businessStatus = (String) dataMap.get(field);
            // The null case is safe: "1".equals(null) is false, so a missing status also returns
            // true.
            return !"1".equals(businessStatus);
        }
        return false;
    }

    /**
     * 自定义标签显示文本
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        // For a text label of businessstatus whose value is "1", the value shown is replaced in
        // relMap with the localized "生效中" string. The method returns false in every case.
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String key = (String) labMap.get("number");
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        if ("text".equals(beforeCreatVo.getLabType()) && "businessstatus".equals(key) && "1".equals(dataMap.get(key))) {
            //【生效中】
            relMap.put(key,
                    ResManager.loadKDString("生效中", "BaseLocationCardPlugin_0",
                            "sihc-soebs-formplugin", new Object[0]));
        }
        // The change is made by writing into relMap, not through the return value.
        return false;
    }

    /**
     * 自定义标签样式
     */
    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        // The base styling runs first, so the colours set below override it for these two fields.
        super.customChangeLabelStyle(afterCreatVo);
        Style style = afterCreatVo.getStyle();
        Map<String, Object> filedMap = afterCreatVo.getFiledMap();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        String labType = afterCreatVo.getLabType();
        Map<String, Object> dataMap = afterCreatVo.getDataMap();
        // Only text-type labels are restyled; head and content labels keep the base style.
        if ("text".equals(labType)) {
            String field = (String) filedMap.get("number");
            if ("mainpeoincharge".equals(field)) {
                // The value is unboxed directly, so this branch expects the data map to hold a
                // Boolean under mainpeoincharge.
                Boolean main = (Boolean) dataMap.get(field);
                if (main) {
                    //根据颜色类型设置颜色
                    Map<String, String> posTypeColorMap = new HashMap<>(16);
                    // The map only carries the two colours into TextColorVo: a blue foreground on
                    // a 10%-opaque light-blue background, with a 100px radius argument.
                    posTypeColorMap.put("forColor", "#276FF5");
                    posTypeColorMap.put("backColor", "rgba(133,184,255,0.1)");

                    setLabelColorStyle(new TextColorVo(style, fieldAp, posTypeColorMap.get("forColor"), posTypeColorMap.get("backColor"), "100px"));
                }
            } else if ("businessstatus".equals(field)) {
                //根据颜色类型设置颜色
                setLabelColorStyle(new TextColorVo(style, fieldAp, "#5582F3", "rgba(242,255,245,0.1)", "1px"));
            }
        }
    }

    /**
     * Adds layout keys onto the map built by the base class and returns that same map.
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        //卡片列数，用来控制公用部分布局样式
        timeMap.put("card", "1");
        //卡片宽度
        timeMap.put("cardwidth", "340px");
        //卡片内容宽度
        timeMap.put("margincontent", "96%");
        // Set to Boolean.TRUE, unlike the string values above.
        timeMap.put("resetap", Boolean.TRUE);
        return timeMap;
    }

}
