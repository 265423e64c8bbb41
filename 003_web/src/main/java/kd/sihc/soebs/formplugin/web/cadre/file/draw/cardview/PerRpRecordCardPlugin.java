/*
 * Builds preview cards of a person's reward records (entity hrpi_perrprecord). The flow matches
 * the other card plugins: read the "person" parameter, declare head and body fields, query that
 * person's rows newest first, and pass them to the base drawing. defineSpecial then layers card
 * layout, attachment and dialog settings onto the base parameter map. With no text field, no tag
 * label is produced.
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
 * hpdi 奖励记录(hrpi_perrprecord)小卡片插件
 *
 */
public class PerRpRecordCardPlugin extends AbstractCardDrawEdit {

    private static final Log logger = LogFactory.getLog(PerRpRecordCardPlugin.class);

    /** 奖励记录左侧字段 头部列表 */
    private static final String HEAD_FIELDS = "type";

    /** 奖励记录右侧字段 子项列表 */
    private static final String CONTENT_FIELDS = "unit,level,content,rewarddate,witness,comment";

    /**
     * 授权后数据前置处理
     *
     * @param args
     * @return
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // Every path returns this object, with or without data loaded.
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args); // 用临时变量接收
        Long personId = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("person"));
        if (personId == null || personId.longValue() == 0) {// personId为空或者为0，都不能完成最终查询条件参数
            return preBindDataVo;
        }

        // 头部字段、文本字段、右侧内容字段
        CardViewCompareVo compareVo = new CardViewCompareVo("", HEAD_FIELDS, null, CONTENT_FIELDS, null);

        // 设置从db中查询的字段
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));

        // 过滤条件
        QFilter[] conFilter = { new QFilter("person", "=", personId) };
        // Rows are filtered by person and ordered by "createtime desc", so the newest reward
        // appears first.
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_perrprecord", "createtime desc");

        // childPointModify sees the query settings before queryAndAssDataFromDb executes them.
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, this.getTimeMap(), queryDbVo));

        // 查询db值塞入预览页
        queryAndAssDataFromDb(queryDbVo);

        // 自定义标变色时间参数
        DefineSpecialVo defineSpecialVo = new DefineSpecialVo(false, null, null, "shamedit_", "shamdel_");
        // Dispatches to this class's defineSpecial override; its returned map is not kept here.
        defineSpecial(defineSpecialVo);

        return preBindDataVo;

    }

    /**
     * 自定义特殊参数
     * @param defineSpecialVo
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        // 获取父类数据
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        // 是否需要产生小卡片
        timeMap.put("card", "1");
        // 设置小卡片宽度
        timeMap.put("cardwidth", "340px");
        // 与边距之差
        timeMap.put("margincontent", "96%");
        // 是否添加附件
        timeMap.put("attach", Boolean.TRUE);
        // 动态属性字段
        timeMap.put("dyfield", "dyfield");
        // 需本地化的标签
        timeMap.put("resetap", Boolean.TRUE);
        // 模态框打标识
        timeMap.put("viewshowdialog", "1");
        // The map mixes String values ("1", "340px") and Boolean values. Keep each key's value
        // type as it is when editing.
        return timeMap;
    }

}
