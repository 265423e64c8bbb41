/*
 * Builds preview cards of a person's occupational qualification records (entity hrpi_perocpqual).
 * prefixHandlerBeforeBindData reads the person id from the form's "person" custom parameter. It
 * tells the base class which fields form the card head, the text tag and the body, queries that
 * person's rows newest first, and hands them to the base card drawing. It then adds the dialog
 * flag through defineSpecial. The two label hooks share one condition, so a true ismajor value
 * becomes a colored "main qualification" tag.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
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
 * hpdi 任职资格(hrpi_perocpqual)小卡片插件
 *
 */
public class PerOcpQualCardPlugin extends AbstractCardDrawEdit {

    private static final Log logger = LogFactory.getLog(PerOcpQualCardPlugin.class);

    /** 任职资格左侧字段 */
    private static final String HEAD_FIELDS = "qualification,qualevel";

    /** 任职资格text字段 */
    private static final String TEXT_FIELDS = "ismajor";

    /** 任职资格右侧字段 */
    private static final String CONTENT_FIELDS = "registrationunit,issuednation,registratedate,enddate,grantunit,name,certiicateid,description";



    /**
     * 授权后数据前置处理
     *
     * @param args
     * @return
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // The base call supplies the show parameter and data map used below, and that same object
        // is returned on every path.
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        Long personId = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("person"));

        // A missing or zero person id returns before any query is built, so the card gets no
        // database rows.
        if (personId == null || personId.longValue() == 0) {
            return preBindDataVo;
        }

        // Each field list is a comma-separated string. ismajor sits in the text slot, which is why
        // the label hooks below check for labType "text".
        CardViewCompareVo compareVo = new CardViewCompareVo("", HEAD_FIELDS, TEXT_FIELDS, CONTENT_FIELDS, null);
        // 设置从db中查询的字段
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // 过滤条件
        QFilter[] conFilter = { new QFilter("person", "=", personId) };
        // "createtime desc" lists the most recently created qualification first.
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_perocpqual", "createtime desc");

        // childPointModify receives the compare and query settings before queryAndAssDataFromDb
        // runs with the same queryDbVo.
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, this.getTimeMap(), queryDbVo));
        // 查询db值塞入预览页
        queryAndAssDataFromDb(queryDbVo);

        // 自定义标变色时间参数
        DefineSpecialVo defineSpecialVo = new DefineSpecialVo(false, null, null, "shamedit_", "shamdel_");
        // Dispatches to the override below, which adds viewshowdialog to the base map; the
        // returned map is not kept here.
        defineSpecial(defineSpecialVo);

        return preBindDataVo;

    }

    /**
     *
     * 重写基类customChangeLabelValue
     * 主要职业资格添加主要标识
     * 
     * @param beforeCreatVo
     * @return boolean whether custom label
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        // The base result is not used, so the return value is decided entirely below.
        super.customChangeLabelValue(beforeCreatVo);

        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String labType = beforeCreatVo.getLabType();
        String field = (String) labMap.get("number");
        // Only a text label bound to ismajor is handled; every other label returns false.
        if ("text".equals(labType) && "ismajor".equals(field)) {
            // The value is compared by its string form, so Boolean.TRUE matches "true". Any other
            // value returns true without setting label text.
            if (!HRStringUtils.equals("true", dataMap.get("ismajor").toString())) {
                return true;
            }
            // For a main qualification, the tag text is the localized string under key
            // PerOcpQualCardPlugin_0, and the method returns false.
            relMap.put("ismajor", ResManager.loadKDString("主要职业资格", "PerOcpQualCardPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            return false;
        }
        return false;
    }

    /**
     *
     * 重写基类customChangeLabelStyle
     * 主要职业资格标识设置样式
     *
     * @param afterCreatVo
     */
    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        String labType = afterCreatVo.getLabType();
        Style style = afterCreatVo.getStyle();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        Map<String, Object> dataMap = afterCreatVo.getDataMap();
        Map<String, Object> filedMap = afterCreatVo.getFiledMap();
        String field = (String) filedMap.get("number");
        // The same test as in customChangeLabelValue, so the color style lands only on labels that
        // got the main-qualification text.
        if ("text".equals(labType) && "ismajor".equals(field)) {
            if (!HRStringUtils.equals("true", dataMap.get("ismajor").toString())) {
                return;
            }
            // Passes the label's style and control, with a 100px width argument, to the base
            // coloring helper.
            setLabelColorStyle(new TextColorVo(style, fieldAp, null, null, "100px"));
        }
    }


    /**
     * 自定义特殊参数
     * @param dsVo
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        // 获取父类数据
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        // 模态框打标识
        defineMap.put("viewshowdialog", "1");
        // Keeps every entry from the parent map and adds one key, so base settings are not lost.
        return defineMap;
    }

}
