/*
 * Shows one person's temporary-post records from hrpi_taketemposinfo as cards with a start and end
 * date range, newest first. Before binding it hides two panels when
 * AttacheHandlerService.judgeIsMain is true, reads the "person" id and builds the field list and
 * query. It lets childPointModify adjust them and has the base class load the rows. defineSpecial
 * adds attachment settings for the same entity, and field visibility per record goes to the same
 * RotAndTemGeneralService used by the rotation card. The label-style hook only widens the
 * description content label.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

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
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.RotAndTemGeneralService;

/**
 * @class: TaketemposInfoCardPlugin
 * @desc: 临岗信息卡片
 */
public class TaketemposInfoCardPlugin extends AbstractCardDrawEdit {

    /**
     * Sorts by latest start date first; ties are broken by end date and then by creation time, all
     * descending.
     */
    private final static String ORDERBY = "startdate desc,enddate desc,createtime desc";
    /**
     * Passed as the time fields of CardViewCompareVo, so each card shows this date range.
     */
    private final static String TIMEFIELDS = "startdate,enddate";
    /**
     * Head fields list both the reference fields and their text counterparts.
     */
    private final static String HEAD_FIELDS = "ttpdep,ttpcomp,job,position,stposition," +
            "ttpdeptext,ttpcomptext,positiontext";
    /**
     * An empty list, so no text tags are drawn.
     */
    private final static String TEXT_FIELDS = "";
    private final static String CONTENT_FIELDS = "ttptype,description";
    /**
     * One instance per plugin, used only by controlFieldDisplay.
     */
    RotAndTemGeneralService rotAndTemGeneralService = new RotAndTemGeneralService();

    public TaketemposInfoCardPlugin() {
    }

    /**
     * The panel hiding runs before the person id check, so it also applies when no cards are
     * loaded.
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        //是否为主表
        boolean main = AttacheHandlerService.getInstance().judgeIsMain(getView().getFormShowParameter());
        // flexpanelap is hidden before the base binding runs.
        if (main) {//主表则隐藏 flexpanelap
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap"});
        }

        // The base class builds the binding data that is returned on every path.
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);

        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // The person id comes from the "person" custom parameter of the view's show parameter.
        Long personId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));

        //是否为主表
        boolean isSub = AttacheHandlerService.getInstance().judgeIsMain(formShowParameter);
        // This is the same judgeIsMain check on the same parameter, so marginflexpanelap is hidden
        // exactly when flexpanelap is.
        if (isSub) {//主表则隐藏 marginflexpanelap
            this.getView().setVisible(Boolean.FALSE, new String[]{"marginflexpanelap"});
        }
        // A null or 0 id returns before any query is built, so no cards are drawn.
        if (personId == null || personId == 0) {

            return preBindDataVo;

        }


        //字段封装
        CardViewCompareVo compareVo = new CardViewCompareVo(TIMEFIELDS, HEAD_FIELDS, TEXT_FIELDS,
                CONTENT_FIELDS, "attachmentpanelap_std");
        // The field list is derived once, before childPointModify, and is not derived again
        // afterwards.
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        QFilter filter = new QFilter("person", "=", personId);
        // The query carries the ORDERBY sort, so the newest temporary post comes first.
        QueryDbVo queryDbVo = new QueryDbVo(new QFilter[]{filter}, fields, "hrpi_taketemposinfo", ORDERBY);
        //构造时需要处理
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo));

        //调用公共方法查询并组装数据
        super.queryAndAssDataFromDb(queryDbVo);
        //构造后的特殊处理(卡片列数、附件对象、动态对象等)
        defineSpecial(new DefineSpecialVo(true, "shamedit_", "shamdel_", null, null));
        // The same object from the base call is returned, with the card data now assembled into
        // it.
        return preBindDataVo;
    }

    /**
     * 删除具体页签
     */
    @Override
    protected void handlerDel(String labelName) {
        // Only delegates to the base deletion logic.
        super.handlerDel(labelName);
    }

    /**
     * 自定义标签显示文本
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        // The base result is ignored and false is always returned.
        super.customChangeLabelValue(beforeCreatVo);
        return false;
    }

    /**
     * 卡片特殊配置
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        // Adds attachment keys onto the base map and returns it; the form key matches the entity
        // queried above.
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        defineMap.put("delattach", "attachmentpanelap_std");
        defineMap.put("delattachform", "hrpi_taketemposinfo");
        defineMap.put("attach", Boolean.TRUE);
        //处理无附件情况是否添加点击效果
        defineMap.put("viewshowdialog", "1");
        return defineMap;
    }
    /**
     * The base hook is not called; only content labels whose id contains "description" get a 72%
     * width.
     */
    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        String labType = afterCreatVo.getLabType();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        if ("content".equals(labType) && fieldAp.getId().contains("description")) {
            //调整卡片描述字段宽度
            fieldAp.setWidth(new LocaleString("72%"));
        }
    }
    /**
     * Per-record field visibility is decided by RotAndTemGeneralService for this entity.
     */
    @Override
    public void controlFieldDisplay(String entityId, DynamicObject dynamicObject, Map<String, IDataEntityProperty> allFields) {
        rotAndTemGeneralService.controlCardFieldDisp(entityId, dynamicObject, allFields);
    }
}
