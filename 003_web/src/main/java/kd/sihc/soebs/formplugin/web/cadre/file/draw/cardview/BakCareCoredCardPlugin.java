/*
 * Builds a read-only card view of the person's records from soecs_bacrecord, sorted by recorddate
 * and then createtime, newest first. Before binding, prefixHandlerBeforeBindData hands off to
 * handlerBeforeBindData, which builds one QueryDbVo. assessAbleFields runs the editability check
 * on that query object and returns the permitted fields. The query is then filtered by the person
 * custom parameter and its results fill the card. controlFieldDisplay and controlNameDisplay share
 * one rule: both single out appsituation and exittype when recordtype is "0" or "2".
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;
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
import kd.sihc.soebs.formplugin.web.bakcadre.AbstractCardDrawView;

/**
 * @description 核心人员卡片
 */
public class BakCareCoredCardPlugin extends AbstractCardDrawView {

    /**
     * 时间字段
     */
    private static final String TIME_FIELDS = "recorddate";

    /**
     * 表头字段
     */
    private static final String HEAD_FIELDS = "recorddate,recordtype";
    /**
     * 文本内容字段
     */
    private static final String TEXT_FIELDS = "";
    /**
     * 内容字段
     */
    private static final String CONTENT_FIELDS = "recordnote,operator,operatetime,exittype,appsituation";

    /**
     * Passes a null extra filter, so the query in handlerBeforeBindData filters by person alone;
     * the base-class result is returned after the card data is loaded.
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        final QFilter qFilter = null;
        handlerBeforeBindData(preBindDataVo.getFormShowParameter(), qFilter, preBindDataVo.getDataMap(), args);
        return preBindDataVo;
    }

    /**
     * Order matters here: the field list comes from assessAbleFields before the person check, so
     * the editability step runs even when no person id is given; in that case nothing is queried
     * and defineSpecial is not called.
     */
    private void handlerBeforeBindData(FormShowParameter formShowParameter, QFilter qFilter,
                                       Map<String, Object> tabMap, EventObject args) {
        QueryDbVo queryDbVo = new QueryDbVo();
        queryDbVo.setEntityId("soecs_bacrecord");
        queryDbVo.setOrderBy("recorddate desc,createtime desc");
        // 判断字段权限
        List<String> fields = assessAbleFields(tabMap, args, queryDbVo);
        // 查询数据填充
        Long personId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
        if(personId == null || personId == 0L) {
            return;
        }
        QFilter idFilter = new QFilter("person", "=", personId);
        // 设置查询条件
        List<QFilter> list = new ArrayList<>();
        list.add(idFilter);
        if (qFilter != null) {
            list.add(qFilter);
        }
        // iscurrentversion is appended to the permitted fields so the query returns it even though
        // it is not one of the card's display fields.
        fields.add("iscurrentversion");
        queryDbVo.setFilters(list.toArray(new QFilter[0]));
        queryDbVo.setFields(fields);
        // 查询单据数据,回填单据上
        queryAndAssDataFromDb(queryDbVo);
        list.remove(qFilter);
        // 必要参数站位
        defineSpecial(new DefineSpecialVo(true, "shamedit_", null, null, null));
    }

    /**
     * 特殊信息标识定义
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        // Adds viewshowdialog = "1" to the map built by the base class and returns that same map,
        // so callers see both the base entries and this one.
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        defineMap.put("viewshowdialog", "1");
        return defineMap;
    }

    /**
     * Maps the time, head, text and content field lists onto the card model and runs
     * childPointModify on a DTO that carries the caller's QueryDbVo. It then returns the fields
     * setChildFieldVo yields for tabMap; the caller adds to this list and queries with it.
     */
    private List<String> assessAbleFields(Map<String, Object> tabMap, EventObject args, QueryDbVo queryDbVo) {
        // 本地模型填充，field都是label的key值，更新为label的number
        CardViewCompareVo compareVo =
            new CardViewCompareVo(TIME_FIELDS, HEAD_FIELDS, TEXT_FIELDS, CONTENT_FIELDS, null);
        CardBindDataDTO cardBindDataDTO =
            new CardBindDataDTO(this.getModel(), this.getView(), args, compareVo, this.getTimeMap(), queryDbVo);
        // 进行可编辑性的判断
        childPointModify(cardBindDataDTO);
        // 判断权限
        return setChildFieldVo(new FieldTransVo(tabMap, compareVo));
    }

    /**
     * 改变标签样式
     */
    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        String labType = afterCreatVo.getLabType();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        // Only content labels whose id contains recordnote are widened to 96%; every other label
        // keeps its style.
        if ("content".equals(labType) && fieldAp.getId().contains("recordnote")) {
            fieldAp.setWidth(new LocaleString("96%"));
        }
    }

    /**
     * 分组，卡片布局 字段动态布局，防止有些字段为空
     */
    @Override
    public void controlFieldDisplay(String entityId, DynamicObject dynamicObject,
                                    Map<String, IDataEntityProperty> allFields) {
        // Fields are cleared by setting them to null, not to an empty string.
        String EMPTY = null;
        if (allFields.containsKey("recordtype")) {
            String recordtype = dynamicObject.getString("recordtype");
            // Record types "0" and "2" show no appsituation or exittype: recordtype "2" clears
            // both when present, while "1" leaves them untouched. Each field is cleared only if
            // the entity has it.
            if ((("0").equals(recordtype) || ("2").equals(recordtype)) && allFields.containsKey("appsituation")) {
                dynamicObject.set("appsituation", EMPTY);
            }
            if ((("0").equals(recordtype) || ("2").equals(recordtype)) && allFields.containsKey("exittype")) {
                dynamicObject.set("exittype", EMPTY);
            }
        }
    }

    /**
     * 控制名称展示，否则展示空值
     */
    @Override
    public boolean controlNameDisplay(Map<String, Object> dataMap, String number) {
        String recordtype = (String)dataMap.get("recordtype");
        // Returns true only when recordtype is "0" or "2" and number is appsituation or exittype.
        // For example, ("2", "exittype") gives true, while ("1", "exittype") and ("0",
        // "recordnote") give false.
        if ((!("0").equals(recordtype) && !("2").equals(recordtype) || !("appsituation").equals(number))
            && (!("0").equals(recordtype) && !("2").equals(recordtype) || !("exittype").equals(number))) {
            return false;
        }
        return true;
    }
}
