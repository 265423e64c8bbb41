/*
 * Shows a person's training records as cards, using the id passed in the "person" custom
 * parameter. prefixHandlerBeforeBindData takes its field list from setChildFieldVo and then
 * queries hrpi_emptrainfile, newest start date first. It then passes "shamedit_" and "shamdel_" to
 * defineSpecial for the card's edit and delete actions. The traintype text label is styled green
 * on a pale green background.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * 培训经历卡片
 */
public class EmpTrainFileCardPlugin extends AbstractCardDrawEdit {
    private static final Log logger = LogFactory.getLog(EmpTrainFileCardPlugin.class);

    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        // 获取view传来的人员
        Long personId = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("person"));
        // Without a positive person id nothing is queried and no cards are built.
        if (personId == null || personId == 0) {
            return preBindDataVo;
        }

        // "name" and "traintype" go in the first two slots, and the remaining training fields are
        // listed as one comma-separated string.
        CardViewCompareVo compareVo = new CardViewCompareVo("name", "traintype",
                "startdate,enddate,organizer,trainmode,period,classhour,trainlength," +
                        "trainingcertificate,certificateno,description");
        // 开始进行查询生效的数据
        QFilter[] conFilter = {new QFilter("person", "=", personId)};
        // The field list must come from setChildFieldVo before the query is built, since it gives
        // the columns that are read.
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // Sorting by start date, then end date, then creation time puts the most recent training
        // first.
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_emptrainfile", "startdate desc,enddate desc,createtime desc");
        childPointModify(new CardBindDataDTO(
                this.getModel(),
                this.getView(),
                args,
                compareVo,
                this.getTimeMap(),
                queryDbVo));
        queryAndAssDataFromDb(queryDbVo);
        // Passes the prefixes for edit and delete label keys to the base settings.
        defineSpecial(new DefineSpecialVo(false, null, null,
                "shamedit_", "shamdel_"));
        return preBindDataVo;
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        defineMap.put("viewshowdialog", "1");
        return defineMap;
    }

    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        String labType = afterCreatVo.getLabType();
        Style style = afterCreatVo.getStyle();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        Map<String, Object> filedMap = afterCreatVo.getFiledMap();
        // Colors are set only for traintype; other text labels are still passed to
        // setLabelColorStyle, with null colors.
        Map<String, String> colorMap = new HashMap<>(16);
        if ("text".equals(labType)) {
            String field = (String) filedMap.get("number");
            if ("traintype".equals(field)) {
                colorMap.put("forColor", "#1BA854");
                colorMap.put("backColor", "rgba(242,255,245,0.1)");
            }
            setLabelColorStyle(new TextColorVo(style, fieldAp, colorMap.get("forColor"), colorMap.get("backColor"), "100px"));
        }
    }
}
