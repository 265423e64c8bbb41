/*
 * Builds a language-skills card for a person, laid out as a grid of cells with attachments. It
 * reads the person id from the form's custom parameters and queries that person's
 * hrpi_languageskills rows, newest first. It passes the query object to childPointModify for
 * cloning setup before running the query. defineSpecial adds layout and attachment settings to the
 * map the parent returns.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QCP;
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
 * Description: 语言技能
 */
public class LanguageSkillsCardPlugin extends AbstractCardDrawEdit {
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
        // A missing or zero person returns the base object unchanged, so the card skips the query
        // and special handling.
        if (personId == null || personId == 0) {
            return preBindDataVo;
        }
        CardViewCompareVo compareVo = new CardViewCompareVo("", "language",
                "", "languagecert,grade", null);
        //构建从业务数据库直接查数据的条件
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));

        // Rows are filtered by person alone, with no current-version condition.
        QFilter[] conFilter = {new QFilter("person", QCP.equals, personId)};
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_languageskills", "createtime desc");
        //配置克隆页面参数,表体需要克隆的字段，供表体需要需要走克隆逻辑时使用
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo,
                this.getTimeMap(), queryDbVo));
        //查询业务数据库
        queryAndAssDataFromDb(queryDbVo);
        //处理字段不可编辑的情况
        defineSpecial(new DefineSpecialVo(false, null,
                null, "shamedit_", "shamdel_"));
        return preBindDataVo;
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        // The parent's map is kept, and the entries below switch the card to grid cells with
        // attachment handling.
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        //格子样式
        timeMap.put("card", "1");
        //格子宽度 + 如果要余白 （比如设置成96%）
        timeMap.put("cardwidth", "340px");
        // A width under 100% leaves a margin inside each cell.
        timeMap.put("margincontent", "96%");
        //附件
        timeMap.put("attach", Boolean.TRUE);
        timeMap.put("dyfield", "dyfield");
        timeMap.put("resetap", Boolean.TRUE);
        //附件标签的key
        timeMap.put("delattach", "attachmentpanelap_std");
        // The attachment form is the same entity that was queried for the card rows.
        timeMap.put("delattachform", "hrpi_languageskills");
        timeMap.put("viewshowdialog", "1");
        return timeMap;
    }
}
