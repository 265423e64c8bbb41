/*
 * Shows one person's skill records from hrpi_rsmproskl as one-column cards, newest created first.
 * Before binding it reads the "person" id and builds a layout with the name as head and three
 * content fields. It builds the query, lets childPointModify adjust it, derives the field list
 * again and has the base class load the rows. defineSpecial then sets the card width, the
 * attachment and image keys and the anchor reset.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * @ClassName: RsmprosklCardPlugin
 * @Description: 技能卡片
 */
public class RsmprosklCardPlugin extends AbstractCardDrawEdit {
    private final static Log logger = LogFactory.getLog(RsmprosklCardPlugin.class);

    public RsmprosklCardPlugin() {
    }

    /**
     * Returns the base binding data unchanged when no person id is passed; otherwise it loads the
     * cards first.
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        //公共逻辑
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        //需要用cp，查询条件传参
        Object personObj = preBindDataVo.getFormShowParameter().getCustomParam("person");
        //人员id
        Long id = HRJSONUtils.getLongValOfCustomParam(personObj);
        // A null or 0 id skips the query, so no cards are drawn.
        if (null == id || id == 0) {
            return preBindDataVo;
        }
        //字段封装
        String TIMEFIELDS = "";
        // The layout is held in local strings: no time fields, no text tags, and the name as the
        // card head.
        String HEAD_FIELDS = "name";
        String TEXT_FIELDS = "";
        String CONTENT_FIELDS = "familiarityid,duration,description";
        CardViewCompareVo compareVo = new CardViewCompareVo(TIMEFIELDS, HEAD_FIELDS, TEXT_FIELDS, CONTENT_FIELDS, "");

        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // Rows are matched through the person reference's id.
        QFilter filter = new QFilter("person.id", "=", id);
        // Sorted by creation time only, newest first.
        QueryDbVo queryDbVo = new QueryDbVo(new QFilter[]{filter}, fields, "hrpi_rsmproskl", "createtime desc");
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo));


        //统一从数据优化：重新获取批量获取字段
        List<String> extFields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // The list is derived again because childPointModify may have changed the layout; the
        // filter and sort stay on the same queryDbVo.
        queryDbVo.setFields(extFields);
        super.queryAndAssDataFromDb(queryDbVo);

        // The prefixes go in the fourth and fifth positions here, the same as the patent card.
        defineSpecial(new DefineSpecialVo(false,null,null, "shamedit_", "shamdel_"));
        return preBindDataVo;
    }

    /**
     * Builds on the base map with layout, attachment and image keys, and returns that same map.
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

        //有附件
        timeMap.put("attach", Boolean.TRUE);
        //动态对象
        timeMap.put("dyfield", "dyfield");
        //正面
        timeMap.put("imagetypeface", "faceimage");
        //反面
        timeMap.put("imagetypeback", "reverseimage");
        //清空锚点
        timeMap.put("resetap", Boolean.TRUE);
        //处理无附件情况是否添加点击效果
        timeMap.put("viewshowdialog", "1");
        return timeMap;
    }
}
