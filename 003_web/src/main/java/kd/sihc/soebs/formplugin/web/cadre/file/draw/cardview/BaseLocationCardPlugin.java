/*
 * Shows the employee's current work location records from hrpi_baselocation as cards, newest
 * created first, with an attachment panel on each card. prefixHandlerBeforeBindData builds the
 * field list and query, runs the permission step, then queries and fills the view. During label
 * creation the hooks rewrite the status and location text, flag the status label for every status
 * other than "1", and colour the status label. defineSpecial sets the card layout keys.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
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
 * Description: 工作地点
 */
public class BaseLocationCardPlugin extends AbstractCardDrawEdit {

    /**
     * 标题字段
     */
    private static final String LOCATION = "location";

    /**
     * Returns the base result unchanged, with no query, when the employee id is missing or 0 or
     * the params custom parameter is empty. Otherwise only the employee's rows with
     * iscurrentversion "1" are loaded.
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // 设置相应参数
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        String tabInfo = (String)preBindDataVo.getFormShowParameter().getCustomParam("params");
        // 查询数据填充
        Long employeeId =
            HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("employee"));
        if (employeeId == null || employeeId == 0L || HRStringUtils.isEmpty(tabInfo)) {
            return preBindDataVo;
        }
        // 获取字段信息及单据赋值
        String mainFields = "businessstatus";
        CardViewCompareVo compareVo = new CardViewCompareVo(LOCATION, mainFields,
            "startdate,enddate,description");
        FieldTransVo fieldTransVo = new FieldTransVo(preBindDataVo.getDataMap(), compareVo);
        // This first field list only seeds the QueryDbVo that childPointModify receives. It is
        // recomputed after the permission step and replaces the query's fields, so the query runs
        // with the later list.
        List<String> fields = this.setChildFieldVo(fieldTransVo);
        QFilter[] conFilter =
            new QFilter[] {new QFilter("employee", "=", employeeId), new QFilter("iscurrentversion", "=", "1")};
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_baselocation", "createtime desc");

        CardBindDataDTO cardBindDataDTO =
            new CardBindDataDTO(this.getModel(), this.getView(), args, compareVo, this.getTimeMap(), queryDbVo);
        // 权限判断及处理
        childPointModify(cardBindDataDTO);
        // 查询输出
        List<String> extFields = this.setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        queryDbVo.setFields(extFields);
        this.queryAndAssDataFromDb(queryDbVo);
        this.defineSpecial(new DefineSpecialVo());
        return preBindDataVo;
    }

    /**
     * 值变更，值变更标签处理
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String key = (String)labMap.get("number");
        // Only status "1" gets the localized in-effect text; other status values keep whatever
        // relMap already holds.
        if ("businessstatus".equals(key) && "1".equals(dataMap.get(key))) {
            relMap.put(key, ResManager.loadKDString("生效中", "BaseLocationCardPlugin_0", "sihc-soebs-formplugin"));
        } else if ("location".equals(key)) {
            String displayName = labMap.get("displayname").toString();
            relMap.put(this.LOCATION, displayName + " " + ":" + " " + relMap.get(this.LOCATION));
        }
        // Returns false for every label, after any relMap change above.
        return false;
    }

    /**
     * 生效状态控制
     */
    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String field = (String)labMap.get("number");
        if ("businessstatus".equals(field)) {
            String businessStatus = (String)dataMap.get(field);
            // Returns true only for a businessstatus label whose value is not "1", a null value
            // included; every other label gets false.
            if (!("1").equals(businessStatus)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        Map<String, Object> labMap = afterCreatVo.getFiledMap();
        String field = (String)labMap.get("number");
        // Only the status label gets the colour style, built from #5582F3, a near-transparent rgba
        // value and 100px and passed to setLabelColorStyle.
        if ("businessstatus".equals(field)) {
            Style style = afterCreatVo.getStyle();
            LabelAp fieldAp = afterCreatVo.getFieldAp();
            setLabelColorStyle(new TextColorVo(style, fieldAp, "#5582F3", "rgba(242,255,245,0.1)", "100px"));
        }
    }

    /**
     * 必要参数站位
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        // Extends the base map with card layout and attachment panel keys and returns that same
        // map.
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        // 定义是否卡片
        timeMap.put("card", "1");
        // 定义卡片宽度
        timeMap.put("cardwidth", "340px");
        // 定义文本内容标签的宽度，非必要
        timeMap.put("margincontent", "96%");
        // 定义卡片插入附件面板
        timeMap.put("attach", Boolean.TRUE);
        // 定义附件面板标识
        timeMap.put("dyfield", "dyfield");
        // 附件面板需要重置标识
        timeMap.put("resetap", Boolean.TRUE);
        return timeMap;
    }
}
