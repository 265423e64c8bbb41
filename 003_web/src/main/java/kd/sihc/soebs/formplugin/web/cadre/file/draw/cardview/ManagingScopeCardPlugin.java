/*
 * Builds the card view of a cadre's managing-scope records from the hrpi_managingscope entity,
 * hooking into the base card-drawing class at each stage of binding. Before binding, it queries
 * the records for the employee passed as a custom parameter. It also counts all current records
 * and the ones flagged latest, and writes both counts to labels or fields. A checkbox stores a
 * page-cache flag that the bind step reads to list only latest records. While labels are created,
 * the islatestrecord and isprimaryscope flags are hidden, relabeled with localized text or colored
 * by value, and the managing-scope head is prefixed with its display name.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.field.FieldEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * 任职管理范围
 */
public class ManagingScopeCardPlugin extends AbstractCardDrawEdit {
    private static final Log logger = LogFactory.getLog(ManagingScopeCardPlugin.class);
    /**
     * Column groups handed, in this order, to CardViewCompareVo as the time, head, text and
     * content fields; each is a comma-separated list of entity properties.
     */
    private static final String TIME_FIELDS = "startdate,enddate";
    private static final String HEAD_FIELDS = "managingscope";
    private static final String TEXT_FIELDS = "islatestrecord,isprimaryscope";
    private static final String CONTENT_FIELDS = "variationtype,variationreason,description";
    /**
     * Same property as HEAD_FIELDS, used to recognise the head label that gets the display-name
     * prefix.
     */
    private static final String MANAGING_SCOPE="managingscope";
    /**
     * Sort for the card list: latest start date first, ties broken by the later sysenddate.
     */
    private static final String TIMEFIELDS_ORDERBY = "startdate desc,sysenddate desc";

    /**
     * 绑定数据前查询管理范围记录，并统计总记录数与最新记录数
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        CardViewCompareVo compareVo = new CardViewCompareVo(TIME_FIELDS, HEAD_FIELDS, TEXT_FIELDS, CONTENT_FIELDS, null);
        QueryDbVo queryDbVo = new QueryDbVo();
        queryDbVo.setEntityId("hrpi_managingscope");
        queryDbVo.setOrderBy(TIMEFIELDS_ORDERBY);
        // childPointModify gets the compare and query objects before the field list is built on
        // the next line; filters and fields are set on queryDbVo only further down, after the
        // counts.
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo));
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // Without an employee parameter the method returns before any query, so no records are
        // loaded and the count controls are not written.
        Object customParam = preBindDataVo.getFormShowParameter().getCustomParam("employee");
        if (customParam == null) {
            return preBindDataVo;
        }
        long cmpEmpId = HRJSONUtils.getLongValOfCustomParam(customParam);
        QFilter empIdFilter = new QFilter("employee", "=", cmpEmpId);

        // Only current-version rows count; the value is compared as the string "1".
        QFilter isCurrentFilter = new QFilter("iscurrentversion", "=", "1");
        // propertyChanged writes this key when the scpnewrecord checkbox changes: "1" adds an
        // islatestrecord = 1 condition to the listing, while an empty or absent value leaves it
        // off.
        String filterStr = getView().getPageCache().get("recordfilter");
        QFilter newRecordFilter = null;
        if(HRStringUtils.isNotEmpty(filterStr)){
            newRecordFilter = new QFilter("islatestrecord", "=", filterStr);
        }
        // This array drives only the listed records; the counts below use their own filters, so
        // they ignore the checkbox and stay the same whether or not only latest records are
        // listed.
        QFilter[] conFilter = null;
        if(newRecordFilter == null){
            conFilter = new QFilter[] {empIdFilter, isCurrentFilter};
        }else{
            conFilter = new QFilter[] {empIdFilter, isCurrentFilter, newRecordFilter};
        }

        //最新记录数
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_managingscope");
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // In file-snapshot mode the counts come from the records captured in the snapshot rather
        // than from the employee's current data.
        boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(formShowParameter);

        DynamicObject[] queryAll;
        DynamicObject[] queryNewRecord;
        if(fileSnap) {
            //档案快照模式下按快照中的记录统计
            Map<String, List<CadreFileSnapDataBo>> formParameterFileSnapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(formShowParameter);
            // Entries for this entity only; each carries the id of a captured hrpi_managingscope
            // row.
            List<CadreFileSnapDataBo> cadreFileSnapDataBos = formParameterFileSnapData.get("hrpi_managingscope");
            if (!CollectionUtils.isEmpty(cadreFileSnapDataBos)) {
                 // Within the snapshot ids, latest means islatestrecord = 1, and no employee or
                 // current-version condition is applied. Example: a snapshot holding ids of 3
                 // rows, one of them latest, yields counts 3 and 1.
                 QFilter latestRec = new QFilter("islatestrecord", "=", "1");
                List<Long> ids = cadreFileSnapDataBos.stream().map(CadreFileSnapDataBo::getEntityFid).collect(Collectors.toList());
                QFilter idFilter = new QFilter("id", "in", ids);
                queryAll = serviceHelper.query(new QFilter[]{idFilter});
                queryNewRecord = serviceHelper.query(new QFilter[]{idFilter, latestRec});
            } else {
                // No snapshot rows for this entity gives both counts 0, which also hides the
                // filter panel below.
                queryAll = queryNewRecord = new DynamicObject[0];
            }
        }else{
            // Live mode: the total counts the employee's current-version rows, and the second
            // query narrows the same rows to the latest ones.
            queryAll = serviceHelper.query(new QFilter[]{empIdFilter, isCurrentFilter});
            queryNewRecord = serviceHelper.query(new QFilter[]{empIdFilter, isCurrentFilter, new QFilter("islatestrecord", "=", "1")});
        }
        int totalTime = queryAll.length;
        int newRecordTotalTime = queryNewRecord.length;

        // Fields and filters are set only now, after the counts, and the listing uses conFilter in
        // both live and snapshot mode.
        queryDbVo.setFields(fields);
        queryDbVo.setFilters(conFilter);
        queryAndAssDataFromDb(queryDbVo);
        // Goes through the override below, which adds viewshowdialog = 1 to the base map.
        defineSpecial(new DefineSpecialVo(true, "shamedit_", null, null, null));
        // The count control may be a label or a bound field. A Label gets the value as text;
        // otherwise it goes into the model. The latest-record count below is written the same way.
        if(this.getControl("totaltime") instanceof Label){
            Label label = (Label)this.getControl("totaltime");
            label.setText(String.valueOf(totalTime));
        } else{
            this.getModel().setValue("totaltime",totalTime);
        }
        if(this.getControl("newrecodetotaltime") instanceof Label){
            Label label = (Label)this.getControl("newrecodetotaltime");
            label.setText(String.valueOf(newRecordTotalTime));
        }else{
            this.getModel().setValue("newrecodetotaltime",newRecordTotalTime);
        }
        //当最新记录数为0时，隐藏筛选面板
        if(newRecordTotalTime == 0){
            getView().setVisible(Boolean.FALSE, new String[]{"filterdatapanelap"});

        }
        return preBindDataVo;
    }
    /**
     * Takes the base settings and adds viewshowdialog = 1, overwriting that key if the base map
     * already holds it.
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        defineMap.put("viewshowdialog", "1");
        return defineMap;
    }

    /**
     * Lets the base class decide first, and a refusal from it ends creation; only text labels then
     * face the extra check in handlerSpecialWordShow, and all other label types are kept.
     */
    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        boolean label = super.createLabel(beforeCreatVo);
        if (!label) {
            return label;
        }
        String labType = beforeCreatVo.getLabType();
        boolean flag = true;
        if ("text".equals(labType)) {
            flag = handlerSpecialWordShow(beforeCreatVo);
        }
        return flag;
    }

    /**
     * 特殊处理字段展示:
     * 是否最新记录 0:否，不展示该标签
     * 是否主所属管理范围 0:否，不展示该标签
     *
     * @param beforeCreatVo
     * @return
     */
    private boolean handlerSpecialWordShow(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        // With type "0" the list holds isprimaryscope and islatestrecord, so any other field is
        // shown unchanged.
        List<String> wordList = this.specialWord("0");
        String field = relMap.get("number");
        if (!wordList.contains(field)) {
            return true;
        }
        // A flag field is hidden when it has no value or its value is the string "0"; any other
        // value keeps the label.
        Object recordObj = dataMap.get(field);
        if (recordObj == null) {
            return false;
        }
        if ("0".equals(recordObj)) {
            return false;
        }
        return true;
    }


    /**
     * Reacts only to the scpnewrecord checkbox: checked stores "1" under recordfilter, unchecked
     * stores null, and updateView then refreshes the view.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String key = args.getProperty().getName();
        if("scpnewrecord".equals(key)){
            Boolean record = (Boolean)this.getModel().getValue("scpnewrecord");
            if(record){
                this.getView().getPageCache().put("recordfilter","1");
            }else{
                this.getView().getPageCache().put("recordfilter",null);
            }
            this.getView().updateView();
        }
    }

    /**
     * @param beforeCreatVo 更新标签的label值
     * @return
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        // The base result is discarded; this method's own return value is what the caller
        // receives.
        super.customChangeLabelValue(beforeCreatVo);
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String labType = beforeCreatVo.getLabType();
        // Here the field key comes from the label map, whereas handlerSpecialWordShow reads it
        // from relMap.
        String field = (String) labMap.get("number");

        if ("text".equals(labType)) {
            // Text labels are rewritten only for isprimaryscope and islatestrecord.
            List<String> wordList = this.specialWord("0");
            if (!wordList.contains(field)) {
                return false;
            }
            Object obj = dataMap.get(field);
            if (CommonUtil.objIsEmpty(obj)) {
                return false;
            }
            // For islatestrecord, false returns true at once and leaves relMap unchanged; true
            // replaces the shown text with resource ManagingScopeCardPlugin_0.
            if (obj instanceof Boolean && "islatestrecord".equals(field)) {
                Boolean newRecord = (Boolean) obj;
                if (Boolean.FALSE.equals(newRecord)) {
                    return true;
                }
                relMap.put(field, ResManager.loadKDString("最新记录","ManagingScopeCardPlugin_0",
                        "sihc-soebs-formplugin", new Object[0]));
            }
            // A Boolean isprimaryscope always gets a text: resource ManagingScopeCardPlugin_1 when
            // true, ManagingScopeCardPlugin_2 when false.
            if (obj instanceof Boolean && "isprimaryscope".equals(field)) {
                Boolean newRecord = (Boolean) obj;
               if(newRecord){
                   relMap.put(field, ResManager.loadKDString("主所属管理范围","ManagingScopeCardPlugin_1",
                           "sihc-soebs-formplugin", new Object[0]));
               }else{
                   relMap.put(field, ResManager.loadKDString("辅所属管理范围","ManagingScopeCardPlugin_2",
                           "sihc-soebs-formplugin", new Object[0]));
               }
            }
        } else if ("content".equals(labType)) {
            Object obj = dataMap.get(field);
            if (CommonUtil.objIsEmpty(obj)) {
                return false;
            }
            // Among content labels, only a Boolean isexistprobation is converted, by the shared
            // AttacheHandlerService, and its result is returned as is.
            if (obj instanceof Boolean && "isexistprobation".equals(field)) {
                return AttacheHandlerService.getInstance().transferBoolType(beforeCreatVo);
            }
        } else if ("head".equals(labType)) {
            Object obj = dataMap.get(field);
            // The head text gets the label's display name in front, joined by " : "; for example,
            // display name Scope and value A become "Scope : A". Without a display name the text
            // is left alone.
            if(MANAGING_SCOPE.equals(field) && obj instanceof DynamicObject){
                if(labMap.get("displayname") != null){
                    String displayName = labMap.get("displayname").toString();
                    relMap.put(MANAGING_SCOPE, displayName + " " + ":" + " " + relMap.get(MANAGING_SCOPE));
                }
            }
        }
        // Every path that has not returned earlier ends here with false.
        return false;
    }

    /**
     * Returns a fresh list of the flag fields. Type "1" also puts postype first for the styling
     * pass, while type "0" is used when showing and relabeling.
     */
    private List<String> specialWord(String type) {

        List<String> list = new ArrayList<>();
        if("1".equals(type)){
            list.add("postype");
        }
        list.add("isprimaryscope");
        list.add("islatestrecord");
        return list;

    }

    /**
     * @param afterCreatVo 更新标签样式
     */
    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        // Styling runs only for text labels of postype, isprimaryscope and islatestrecord; the
        // field key is stored on the VO so handlerSpecialWordStyle can read it.
        String labType = afterCreatVo.getLabType();
        Map<String, Object> filedMap = afterCreatVo.getFiledMap();

        if ("text".equals(labType)) {
            List<String> wordList = this.specialWord("1");
            String field = (String) filedMap.get("number");
            if (!wordList.contains(field)) {
                return;
            }
            afterCreatVo.setField(field);
            handlerSpecialWordStyle(afterCreatVo);
        }

    }

    /**
     * 按字段值设置特殊字段标签的文本色和背景色
     *
     * @param afterCreatVo
     */
    private void handlerSpecialWordStyle(AfterCreatVo afterCreatVo) {
        Map<String, Object> dataMap = afterCreatVo.getDataMap();
        String field = afterCreatVo.getField();
        Style style = afterCreatVo.getStyle();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        // Starts empty, so a field matching neither branch, such as postype, passes null colors to
        // setLabelColorStyle.
        Map<String ,String> scopeTypeColorMap = new HashMap<>(16);
        if ("isprimaryscope".equals(field)) {
            // The Boolean value picks the SCOPE_PRIMARY key or the
            // AttachConstants.SCOPE_NON_PRIMARY key of the color table.
            Long isPrimaryScope = (Boolean)(dataMap.get(field))?SCOPE_PRIMARY:AttachConstants.SCOPE_NON_PRIMARY;
            scopeTypeColorMap = this.getIsPrimaryScopeColorMap(isPrimaryScope);
        }else if("islatestrecord".equals(field)){
            // true maps to key "1", false to "0".
            String record = (Boolean)(dataMap.get(field))?"1":"0";
            scopeTypeColorMap = this.getRecordColorMap(record);
        }
        // Colors are read by the keys forColor and backColor and passed with the fixed value
        // 100px.
        setLabelColorStyle(new TextColorVo(style, fieldAp,scopeTypeColorMap.get("forColor"), scopeTypeColorMap.get("backColor"),"100px"));

    }
    /**
     * 获取标签文本色和背景色
     *
     * @return
     */
    private Map<String, String> getIsPrimaryScopeColorMap(Long isPrimaryScope) {
        // Builds the two-entry table on each call and returns the entry for the given key, or null
        // for any other key.
        Map<Long ,Map<String, String>> colorMap = new HashMap<>(16);
        Map<String, String> scopeTypeMap = new HashMap<>(16);
        scopeTypeMap.put("forColor", "#1BA854");
        scopeTypeMap.put("backColor", "rgba(242,255,245,0.1)");
        colorMap.put(SCOPE_PRIMARY, scopeTypeMap);

        scopeTypeMap = new HashMap<>(16);
        scopeTypeMap.put("forColor", "#276FF5");
        scopeTypeMap.put("backColor", "rgba(242,255,245,0.1)");
        colorMap.put(AttachConstants.SCOPE_NON_PRIMARY, scopeTypeMap);

        return colorMap.get(isPrimaryScope);
    }

    /**
     * 获取标签文本色和背景色
     *
     * @return
     */
    private Map<String, String> getRecordColorMap(String record) {
        // Keys "1" and "0" hold the same two color values, so the label looks the same either way;
        // any other key gives null.
        Map<String ,Map<String, String>> recordMap = new HashMap<>(16);
        Map<String, String> reMap = new HashMap<>(16);
        reMap.put("forColor", "#FB2323");
        reMap.put("backColor", "rgba(242,255,245,0.1)");
        recordMap.put("1", reMap);

        reMap = new HashMap<>(16);
        reMap.put("forColor", "#FB2323");
        reMap.put("backColor", "rgba(242,255,245,0.1)");
        recordMap.put("0", reMap);

        return recordMap.get(record);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        // Runs after the base binding, then sets the scpnewrecord checkbox caption from resource
        // ManagingScopeCardPlugin_3.
        super.afterBindData(eventObject);
        FieldEdit fieldEdit = this.getControl("scpnewrecord");
        fieldEdit.setCaption(new LocaleString(ResManager.loadKDString("仅显示最新记录","ManagingScopeCardPlugin_3",
                "sihc-soebs-formplugin", new Object[0])));
    }


}
