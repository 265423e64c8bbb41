/*
 * Shows the employee's cadre records from hrpi_empcadre as cards. cadretype is the header,
 * businessstatus the status text, and iscadre with start and end dates the content;
 * attachmentpanelap_std is passed as the panel id. Before binding it queries by employee, runs the
 * permission step and fills the view. createLabel singles out status labels whose value is not
 * "1", and defineSpecial sets the card layout keys.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * @description 干部卡片
 */
public class EmpCadreCardPlugin extends AbstractCardDrawEdit {

    /**
     * 表头字段
     */
    private static final String HEAD_FIELDS = "cadretype";

    /**
     * 状态字段
     */
    private static final String TEXT_FIELDS = "businessstatus";

    /**
     * 内容字段
     */
    private static final String CONTENT_FIELDS = "iscadre,startdate,enddate";

    /**
     * 页面初始化时，找到单据数据
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // A missing or zero employee id returns the base result, with no query.
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        // 查询数据填充
        Object empObj = preBindDataVo.getFormShowParameter().getCustomParam("employee");
        Long empId = HRJSONUtils.getLongValOfCustomParam(empObj);
        if (empId == null || empId == 0l) {
            return preBindDataVo;
        }
        // 获取字段信息及单据赋值
        CardViewCompareVo compareVo =
            new CardViewCompareVo(null, HEAD_FIELDS, TEXT_FIELDS, CONTENT_FIELDS, "attachmentpanelap_std");
        FieldTransVo fieldTransVo = new FieldTransVo(preBindDataVo.getDataMap(), compareVo);

        // This first list only seeds the QueryDbVo given to childPointModify. It is recomputed
        // afterwards and set on the query, so the query uses the later list.
        List<String> fields = setChildFieldVo(fieldTransVo);
        // Filters by employee alone, with no current-version condition, and the three-argument
        // QueryDbVo is given no order-by.
        QFilter[] conFilter = new QFilter[] {new QFilter("employee", "=", empId),};
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_empcadre");

        // 设置权限判断对象
        CardBindDataDTO cardBindDataDTO =
            new CardBindDataDTO(this.getModel(), this.getView(), args, compareVo, this.getTimeMap(), queryDbVo);
        // 权限判断及处理
        this.childPointModify(cardBindDataDTO);
        // 查询输出
        List<String> extFields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        queryDbVo.setFields(extFields);
        this.queryAndAssDataFromDb(queryDbVo);
        this.defineSpecial(new DefineSpecialVo());
        return preBindDataVo;
    }

    /**
     * 生效状态控制
     */
    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String field = (String)labMap.get("number");
        if ("businessstatus".equals(field)) {
            String businessStatus = (String)dataMap.get(field);
            // True for any status other than "1", null included: "0" gives true, "1" gives false.
            // Labels other than businessstatus get false.
            return !("1").equals(businessStatus);
        }
        return false;
    }

    /**
     * 必要参数占位
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        // Unlike the location cards, no attach or dyfield keys are set; only card, cardwidth,
        // margincontent and resetap are added to the base map.
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        // 定义是否卡片
        timeMap.put("card", "1");
        // 定义卡片宽度
        timeMap.put("cardwidth", "340px");
        // 定义文本内容标签的宽度，非必要
        timeMap.put("margincontent", "96%");
        // 附件面板需要重置标识
        timeMap.put("resetap", Boolean.TRUE);
        return timeMap;
    }
}
