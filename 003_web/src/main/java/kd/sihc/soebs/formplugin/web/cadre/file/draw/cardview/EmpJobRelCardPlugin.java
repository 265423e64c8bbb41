/*
 * Shows an employee's job-relation records (entity hrpi_empjobrel) as cards, ordered by newest
 * start date first. It switches between an add button and an adjust button depending on whether
 * any record exists. Before binding it builds the field list, lets childPointModify work on the
 * query settings, rebuilds the field list, queries and assigns the data, and only then sets button
 * visibility. Header labels are rewritten as the display name, a full-width colon and the value.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * @descount:任职经历卡片插件
 */
public class EmpJobRelCardPlugin extends AbstractCardDrawEdit {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registers click events for the adjust button, which prefixHandlerBeforeBindData shows
        // only when the employee already has records.
        this.addClickListeners(new String[] {"button_adjust"});
    }

    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        // 获取员工信息
        Long employee = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("employee"));
        // A missing or zero id returns before any query, and neither button's visibility is
        // changed.
        if (employee == null || employee == 0) {
            return preBindDataVo;
        }
        // 保留头部字段
        CardViewCompareVo compareVo = new CardViewCompareVo("startdate,enddate", "job,joblevel,jobgrade", "",
                "jobscm,jobseq,jobfamily,jobclass,jobseq,variationtype,description", "");
        FieldTransVo transVo = new FieldTransVo(preBindDataVo.getDataMap(), compareVo);
        List<String> fields = setChildFieldVo(transVo);
        // Adds "businessstatus" only if it is not already present, so this list never holds it
        // twice.
        if (!fields.contains("businessstatus")) {
            fields.add("businessstatus");
        }
        QFilter[] conFilter = new QFilter[] {new QFilter("employee", "=", employee)};
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_empjobrel", "startdate desc, enddate desc");
        CardBindDataDTO cardBindDataDto = new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo);
        this.childPointModify(cardBindDataDto);
        // The query runs with this list, which is rebuilt from the data map after
        // childPointModify. The list built above, including any added "businessstatus", is
        // replaced.
        List<String> extFields = this.setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        queryDbVo.setFields(extFields);
        List<Map<String, Object>> result = this.queryAndAssDataFromDb(queryDbVo);
        this.defineSpecial(new DefineSpecialVo(true, "shamedit_", null, null, null));
        // With no records, only "button_add" is shown. With at least one record, only
        // "button_adjust" is shown.
        if (CollectionUtils.isEmpty(result)) {
            getView().setVisible(Boolean.TRUE, "button_add");
            getView().setVisible(Boolean.FALSE, "button_adjust");
        } else {
            getView().setVisible(Boolean.FALSE, "button_add");
            getView().setVisible(Boolean.TRUE, "button_adjust");
        }

        return preBindDataVo;
    }

    /**
     * transferType is evaluated for every label, but relMap is changed only for labels of type
     * "head". An empty converted value is shown as "-". The method always returns false.
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        super.customChangeLabelValue(beforeCreatVo);
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String labType = beforeCreatVo.getLabType();
        String field = (String)labMap.get("number");
        String relStr =  this.transferType(field, dataMap);
        if ("head".equals(labType)) {
            // 头部字段
            String displayName = (String)labMap.get("displayname");
            String number = (String)labMap.get("number");
            String value = HRStringUtils.isEmpty(relStr)?"-":relStr;
            String relLabStr = displayName+"："+value ;
            relMap.put(number,relLabStr);
        }
        return false;
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        // Adds a 30% content margin to the base settings and enables the view dialog.
        timeMap.put("margincontent", "30%");
        timeMap.put("viewshowdialog", "1");
        return timeMap;
    }
}
