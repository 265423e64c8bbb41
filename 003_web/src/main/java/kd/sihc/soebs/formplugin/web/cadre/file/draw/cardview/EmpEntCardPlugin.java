/*
 * Builds the labour-relation cards (entity hrpi_empentrel) for the employee whose id arrives in
 * the form's "employee" custom parameter, and recomputes the service-length label on each card.
 * Before binding, it counts the current-version records whose initstatus is "2" and shows that
 * count in "totaltext". It also caches the first such record's employee mid, start date, end date
 * and status period id in the page cache. calServiceLength reads those cached strings when the
 * "servicelength" label is built, so prefixHandlerBeforeBindData must run before label creation.
 * Querying the cards, mapping fields and rendering are left to the base class.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.business.cadre.file.handler.CalServiceLengthHandler;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * @descount:劳动关系卡片插件
 */
public class EmpEntCardPlugin extends AbstractCardDrawEdit {

    /**
     * Records date-parse failures in calServiceLength; each failure is logged and the calculation
     * continues with a fallback value.
     */
    private static final Log LOGGER = LogFactory.getLog(EmpEntCardPlugin.class);

    /**
     * Returns the base class's PreBindDataVo in every case. The only difference is whether the
     * extra query, the caching and the card loading took place first.
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        Long employeeId = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("employee"));
        // A missing or zero employee id stops here, so "totaltext" and the four page-cache entries
        // are never set. calServiceLength then finds an empty mid and uses the fallback end date.
        if (employeeId == null || employeeId == 0) {
            return preBindDataVo;
        }
        // 保留头部字段
        CardViewCompareVo compareVo = new CardViewCompareVo("startdate,enddate", "enterprise", "",
                "empnumber,lastworkdate,laborreltype,laborrelstatus,servicelength,adjustlength,isprobation,description", "");
        FieldTransVo transVo = new FieldTransVo(preBindDataVo.getDataMap(), compareVo);
        List<String> fields = setChildFieldVo(transVo);
        QFilter[] conFilter = new QFilter[]{
                new QFilter("employee.id", "=", employeeId)
        };
        // These two filters restrict only the count-and-cache query. The card query further down
        // uses conFilter alone, so it also returns records that are not the current version.
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter initstatusFilter = new QFilter("initstatus", "=", "2");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empentrel");
        DynamicObject[] query = serviceHelper.query("id,employee.mid,startdate,enddate,labrelstatusprd.id", new QFilter[]{
                conFilter[0], curFilter, initstatusFilter
        });
        if (HRArrayUtils.isNotEmpty(query)) {
            // "totaltext" may be a Label control or a model field, so the count is written with
            // setText or setValue to match.
            if (getControl("totaltext") instanceof Label) {
                Label total = (Label) this.getControl("totaltext");
                total.setText(String.valueOf(query.length));
            } else {
                this.getModel().setValue("totaltext", query.length);
            }
            getView().getPageCache().put("midcache", (query[0].getString("employee.mid")));
            getView().getPageCache().put("startdatecache", (query[0].getString("startdate")));
            getView().getPageCache().put("enddatecache", (query[0].getString("enddate")));
            getView().getPageCache().put("prdcache", (query[0].getString("labrelstatusprd.id")));
        }
        // Adds these fields to the query so that calServiceLength finds "serviceagescheme" and
        // "boid" in each card's dataMap.
        fields.add("serviceagescheme");
        fields.add("boid");
        // Cards are ordered by newest start date first; records with equal start dates are ordered
        // by the later sysenddate first.
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_empentrel", "startdate desc, sysenddate desc");
        CardBindDataDTO cardBindDataDto = new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo);
        this.childPointModify(cardBindDataDto);
        this.queryAndAssDataFromDb(queryDbVo);
        // Goes through this class's override, which also sets "viewshowdialog".
        this.defineSpecial(new DefineSpecialVo(true, "shamedit_", null, "shamedit_", null));
        return preBindDataVo;
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        defineMap.put("viewshowdialog", "1");
        return defineMap;
    }

    /**
     * Rewrites only the "servicelength" label. It recalculates the value into dataMap, then
     * formats the label as the display name, a full-width colon, and the value, or "-" when the
     * value is empty. It always returns false and ignores the base call's return value.
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        super.customChangeLabelValue(beforeCreatVo);
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        // 如果当前是服务年限的字段
        String field = (String)labMap.get("number");
        if ("servicelength".equals(field)) {
            calServiceLength(dataMap);
            String relStr = transferType(field, dataMap);
            String displayName = (String)labMap.get("displayname");
            String number = (String)labMap.get("number");
            String value = HRStringUtils.isEmpty(relStr)?"-":relStr;
            String relLabStr = displayName+"："+value ;
            relMap.put(number, relLabStr);
        }
        return false;
    }

    /**
     * Sets dataMap "servicelength" from the card's own start date and adjustment. With no start
     * date the value is 0. When the scheme is "2", the value comes from the continuation handler.
     * In every other case it is the years between start and end plus the adjustment.
     */
    private void calServiceLength(Map<String, Object> dataMap) {
        Timestamp startdate = (Timestamp)dataMap.get("startdate");
        BigDecimal adjustlength = (BigDecimal)dataMap.get("adjustlength");
       // 如果天数为null,则天数取0
        if(adjustlength == null){
            adjustlength = BigDecimal.ZERO;
        }
        if(startdate == null){
            dataMap.put("servicelength", 0);
        } else {
            String scheme = (String)dataMap.get("serviceagescheme");
            if ("2".equals(scheme)) {
                Long boId = (Long)dataMap.get("boid");
                String mid = getView().getPageCache().get("midcache");
                String startDateCache = getView().getPageCache().get("startdatecache");
                // Without a cached mid the handler is not called, and "servicelength" keeps the
                // value it had when loaded.
                if (HRStringUtils.isNotEmpty(mid)) {
                    HRBaseServiceHelper empEntHelper = new HRBaseServiceHelper("hrpi_empentrel");
                    DynamicObject empEntDy = empEntHelper.generateEmptyDynamicObject();
                    Long employeeId = (Long)this.getView().getFormShowParameter().getCustomParam("employee");
                    HRBaseServiceHelper empHelper = new HRBaseServiceHelper("hrpi_employee");
                    empEntDy.set("employee", empHelper.loadSingle(employeeId));
                    // If the cached start date cannot be parsed, the error is logged and the
                    // record is passed on with no start date set.
                    try {
                        empEntDy.set("startdate", HRDateTimeUtils.parseDate(startDateCache));
                    } catch (Exception es){
                        LOGGER.error("parseErr", es);
                    }
                    empEntDy.set("boid", boId);
                    // Builds one in-memory record from the loaded employee, the cached start date
                    // and this card's boid. The result map is keyed by the cached mid.
                    Map<Long, BigDecimal> serLenMap = CalServiceLengthHandler.calcEmpentrelContinuation(Collections.singletonList(empEntDy), "1", "1");
                    BigDecimal serLen = serLenMap.get(Long.parseLong(mid));
                    // If the handler returns nothing for this mid, the loaded value stays in
                    // place.
                    if (serLen != null) {
                        dataMap.put("servicelength", serLen);
                    }
                }
            } else { // 基于开始日期到当前日期（或缓存的结束日期）计算
                // By default the service length runs up to the current time.
                Date endDate = new Date();
                String prdStr = getView().getPageCache().get("prdcache");
                // The cached end date replaces the current time only when the cached status period
                // id equals 1020. If parsing fails, the end stays at the current time.
                if (HRStringUtils.isNotEmpty(prdStr) && 1020 == Long.parseLong(prdStr)) {
                    String endDateStr = getView().getPageCache().get("enddatecache");
                    try {
                        endDate = HRDateTimeUtils.parseDate(endDateStr);
                    } catch (Exception es){
                        LOGGER.error("parseDateErr", es);
                    }
                }
                // Example: an adjustment of 1.5 plus a calcYearsDiff result of 3.0 gives a service
                // length of 4.5.
                dataMap.put("servicelength", adjustlength.add(BusinessUtils.calcYearsDiff(endDate, new Date(startdate.getTime()))));
            }
        }
    }


}
