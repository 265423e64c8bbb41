/*
 * Binds an employee's external relationship records (entity hrpi_empnonentrel) as cards, ordered
 * by newest start date first and then by later sysenddate. Unlike the employee-id guard in the
 * other card plugins, this one runs the base preparation, including childPointModify, before the
 * id is checked.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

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
 * @descount:外部经历卡片插件
 */
public class EmpNonEntRelCardPlugin extends AbstractCardDrawEdit {

    /**
     * The time, head, text and content field groups are passed to CardViewCompareVo in that order;
     * the text group is empty.
     */
    private static final String TIME_FIELDS = "startdate,enddate";

    private static final String HEAD_FIELDS = "enterprise";

    private static final String TEXT_FIELDS = "";

    private static final String CONTENT_FIELDS = "empnumber,startdate,enddate,laborreltype,variationtype,laborrelstatus,description,lastworkdate";

    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        QueryDbVo queryDbVo = new QueryDbVo();
        queryDbVo.setEntityId("hrpi_empnonentrel");
        queryDbVo.setOrderBy("startdate desc, sysenddate desc");
        // At this point queryDbVo holds only the entity id and the ordering. Fields and filters
        // are set further down, after childPointModify has run.
        List<String> fields = this.assessAbleFields(preBindDataVo.getDataMap(), args, queryDbVo);
        // "islatestrecord" is added only when it is missing, but "iscurrentversion" is appended
        // unconditionally.
        if (!fields.contains("islatestrecord")) {
            fields.add("islatestrecord");
        }
        fields.add("iscurrentversion");
        // 获取员工信息
        Long empId = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("employee"));
        // The check comes after the field work above, so a missing or zero id still runs
        // childPointModify but returns before any query.
        if (empId == null || empId == 0) {
            return preBindDataVo;
        }
        QFilter[] conFilter = new QFilter[] {new QFilter("employee", "=", empId)};
        queryDbVo.setFields(fields);
        queryDbVo.setFilters(conFilter);
        this.queryAndAssDataFromDb(queryDbVo);
        this.defineSpecial(new DefineSpecialVo(true, "shamedit_", null, null, null));
        return preBindDataVo;
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        defineMap.put("viewshowdialog", "1");
        return defineMap;
    }

    /**
     * Runs childPointModify against the given queryDbVo, then derives the list of fields to query
     * from tabMap. The returned list is the one the caller extends and sets on the query.
     */
    private List<String> assessAbleFields(Map<String, Object> tabMap, EventObject args, QueryDbVo queryDbVo) {
        // 构造时间，可编辑字段，需要返回的字段
        CardViewCompareVo compareVo = new CardViewCompareVo(TIME_FIELDS, HEAD_FIELDS, TEXT_FIELDS, CONTENT_FIELDS, null);
        CardBindDataDTO cardBindDataDto = new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo);
        this.childPointModify(cardBindDataDto);
        FieldTransVo transVo = new FieldTransVo(tabMap, compareVo);
        return this.setChildFieldVo(transVo);
    }
}
