/*
 * Builds a card view of the reporting-superior relations for the employee id passed in the
 * "depemp" custom parameter. prefixHandlerBeforeBindData queries hrpi_empsuprel rows and caches in
 * the page cache which report types have an effective row (status "1"). It then enriches each row
 * with the superior's head picture and primary position from hrpi_empposorgrel. loadCardAp groups
 * the rows by report type and draws a grey header per group with the type name and an optional
 * "修改" label, then lets the base class draw each group's cards. The label hooks rewrite and style
 * field text, and beforeClick reads the cached map to cancel edits of report types that have no
 * effective relation.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.CardViewVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * 功能描述：上下级汇报关系图
 */
public class EmpSupRelCardPlugin extends AbstractCardDrawEdit {

    /**
     * Columns read from hrpi_empsuprel and the field list returned by setChildFieldVo; "position"
     * is not queried here but is added to each row by buildNewDataList.
     */
    private List<String> FIXED_FIELDS = Arrays.asList("reporttype", "superior.headsculpture",
            "superior", "superioradminorg", "startdate", "enddate", "businessstatus");
    /**
     * Fields placed in the card head, the status text label and the card body respectively, turned
     * into display structs by buildStruct.
     */
    private List<String> HEAD_FIELDS = Collections.singletonList("superior");
    private List<String> LABLE_FIELDS = Collections.singletonList("businessstatus");
    private List<String> CONTENT_FIELDS = Arrays.asList("superioradminorg", "position", "startdate", "enddate");

    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        // 获取view传来的人员
        Long depId = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("depemp"));
        // Without a positive employee id nothing is queried and the base result is returned, so no
        // cards are built.
        if (depId == null || depId == 0) {
            return preBindDataVo;
        }
        CardViewCompareVo compareVo = new CardViewCompareVo("superior", null, "superioradminorg,reporttype");
        // 开始进行查询生效的数据
        QFilter[] conFilter = {new QFilter("depemp", "=", depId)};
        // Rows sort by businessstatus ascending and then newest creation first, so within equal
        // status the latest relation comes first.
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, FIXED_FIELDS, "hrpi_empsuprel", "businessstatus asc,createtime desc");
        childPointModify(new CardBindDataDTO(this.getModel(), this.getView(), args, compareVo, this.getTimeMap(), queryDbVo));
        setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        queryAndAssDataFromDb(queryDbVo);
        List<Map<String, Object>> dataList = this.getDataList();

        // One superior id per row, duplicates kept; this list feeds the "person in" filter of
        // queryMainEmpose.
        List<Long> superiorId = dataList
                .stream()
                .map(map -> (Long) map.get("superior_id"))
                .collect(Collectors.toList());

        // Keeps only effective rows and keys them by report type id as text, keeping the first on
        // duplicates; e.g. rows of type 5 (status "1"), 5 (status "1") and 7 (status "0") give
        // {"5":"1"}, so type 7 cannot be edited.
        Map<String, String> typeMap = dataList
                .stream()
                .filter(map -> "1".equals(map.get("businessstatus")))
                .collect(Collectors.toMap(map -> String.valueOf(map.get("reporttype_id")),
                        map -> (String) map.get("businessstatus"), (key1, key2) -> key1));
        // Stored in the page cache so that beforeClick, run in a later request, can check which
        // report types are still effective.
        this.getView().getPageCache().put("editshow", SerializationUtils.toJsonString(typeMap));

        // 进行链接数据库关联获取职位信息
        DynamicObject[] empDys = queryMainEmpose(superiorId);
        // Writes head picture, position and positionflag into the maps of dataList in place,
        // before the cards are drawn.
        buildNewDataList(dataList, empDys);

        defineSpecial(new DefineSpecialVo(false, null, null, null, null));
        return preBindDataVo;
    }


    @Override
    protected void loadCardAp(List<Map<String, Object>> dataList, FlexPanelAp contentAp, String contentApStr, int outIndex, int maxSize) {
        // Cards are grouped by report type id; Collectors.groupingBy uses a HashMap, so group
        // order follows hash order, not query order.
        contentAp.setBackColor("#ffffff");
        // 数据分组
        Map<Long, List<Map<String, Object>>> dataGroupMap = dataList
                .stream()
                .collect(Collectors.groupingBy(map -> (Long) map.get("reporttype_id")));
        Set<Long> repIds = dataGroupMap.keySet();
        // 对组名进行替换
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbpm_reportcoreltype");
        // Resolves all group names in a single query on hbpm_reportcoreltype.
        DynamicObject[] query = serviceHelper.query("id,name", new QFilter[]{new QFilter("id", "in", repIds)});
        // Stays empty when the query finds nothing, and buildLeftAp then shows the numeric id as
        // the group title.
        Map<Long, String> baseMap = new HashMap<>(16);
        if (query != null && query.length > 0) {
            baseMap = Arrays.stream(query).collect(Collectors.toMap(appDy -> appDy.getLong("id"), appDy -> appDy.getString("name")));
        }
        // Starts at 1 so setHeadAp gives the first header no top margin; the value and the group
        // count are passed to the base class as outIndex and maxSize.
        int idx = 1;
        for (Map.Entry<Long, List<Map<String, Object>>> temMap : dataGroupMap.entrySet()) {
            Long key = temMap.getKey();
            List<Map<String, Object>> tempData = temMap.getValue();
            // 创建label
            setHeadAp(contentAp, key, baseMap, idx);
            // Draws only this group's cards under the header just added.
            super.loadCardAp(tempData, contentAp, contentApStr, idx, dataGroupMap.size());
            // 处理数据，创建label
            idx++;
        }

    }

    /**
     * 设置抬头附件参数
     *
     * @param contentAp 容器
     * @param key       id
     * @param baseMap   基础数据
     * @param idx       序号
     */
    private void setHeadAp(FlexPanelAp contentAp, Long key, Map<Long, String> baseMap, int idx) {
        // Container ids carry the report type id so each group header is unique within the card
        // panel.
        FlexPanelAp tempContentAp = ApCreateUtils.createFlexAp("headcustap" + key, "contentap" + key);
        tempContentAp.setBackColor("#f5f5f5");
        tempContentAp.setHeight(new LocaleString("40px"));
        tempContentAp.setWidth(new LocaleString("100%"));
        // Every header but the first gets a 10px gap above it.
        String top = null;
        if (idx != 1) {
            top = "10px";
        }
        AttacheHandlerService.getInstance().setMargin(tempContentAp, top, "16px", "7px", null);

        tempContentAp.getItems().add(buildLeftAp(key, baseMap));
        // The edit label is added when the "showcardchg" special value is non-empty or the form's
        // businessstatus parameter is anything other than "-1".
        String businessStatus = (String) this.getView().getFormShowParameter().getCustomParam("businessstatus");
        String showLose = (String) getDefineSpecial("showcardchg");
        if (HRStringUtils.isNotEmpty(showLose) || !HRStringUtils.equals(businessStatus, "-1")) {
            tempContentAp.getItems().add(buildRightAp(key, baseMap));
        }
        contentAp.getItems().add(tempContentAp);
    }

    /**
     * 创建右边内容
     *
     * @param key     id
     * @param baseMap map
     * @return 容器
     */
    private FlexPanelAp buildRightAp(Long key, Map<Long, String> baseMap) {
        FlexPanelAp flexAp = ApCreateUtils.createOriginalFlexAp("headrightcustap" + key, "headrightcustap" + key);
        AttacheHandlerService.getInstance().setMargin(flexAp, null, null, null, "11px");
        flexAp.setJustifyContent("flex-end");
        LabelAp editAp = new LabelAp();
        String entityId = this.getView().getEntityId();
        // id
        String labelKey = new StringBuilder()
                .append(entityId)
                .append("_")
                .append("shamedit_")
                .append(key)
                .append("_")
                .append(key)
                .toString();
        // 设置id与key
        editAp.setId(labelKey);
        editAp.setKey(labelKey);
        // Clicking this label runs the "do_edit" operation unless beforeClick cancels it.
        editAp.setOperationKey("do_edit");
        // 字体大小
        editAp.setFontSize(12);
        editAp.setHeight(new LocaleString("40px"));
        editAp.setLineHeight("40px");
        // 设置可以点击
        editAp.setClickable(true);
        editAp.setForeColor("themeColor");
        // 设置显示编辑
        editAp.setName(new LocaleString(ResManager.loadKDString("修改", "EmpSupRelCardPlugin_8", "sihc-soebs-formplugin", new Object[0])));
        flexAp.getItems().add(editAp);
        return flexAp;
    }

    /**
     * 创建左边内容
     *
     * @param key     id
     * @param baseMap map
     * @return 容器
     */
    private FlexPanelAp buildLeftAp(Long key, Map<Long, String> baseMap) {
        FlexPanelAp tempContentLeftAp = ApCreateUtils.createOriginalFlexAp("headleftcustap" + key, "headleftcustap" + key);
        LabelAp labelAp = new LabelAp();
        labelAp.setId("label" + key);
        labelAp.setKey("label" + key);
        // Uses the report type name from hbpm_reportcoreltype and falls back to the id as text
        // when no name was found.
        String repType = baseMap.get(key);
        if (HRStringUtils.isNotEmpty(repType)) {
            labelAp.setName(new LocaleString(repType));
        } else {
            labelAp.setName(new LocaleString(key + ""));
        }
        labelAp.setFontWeight("bold");
        labelAp.setFontSize(14);
        labelAp.setHeight(new LocaleString("40px"));
        labelAp.setLineHeight("40px");
        Style style = new Style();
        Padding padding = new Padding();
        padding.setLeft("14px");
        style.setPadding(padding);
        labelAp.setStyle(style);
        tempContentLeftAp.getItems().add(labelAp);
        return tempContentLeftAp;
    }

    /**
     * 构建新的数据
     *
     * @param dataList 数据
     * @param empDys   职位数据
     */
    private void buildNewDataList(List<Map<String, Object>> dataList, DynamicObject[] empDys) {
        // Maps each superior's person id to one posting row, keeping the first when a person has
        // several.
        Map<Long, DynamicObject> personPostMap = Arrays
                .stream(empDys)
                .collect(Collectors.toMap(appDy -> appDy.getLong("person.id"), appDy -> appDy, (v1, v2) -> v1));
        // If no superior has a matching posting, a no-data panel is pushed into the view and the
        // rows are left without head picture and position.
        if (personPostMap.size() == 0) {
            String contentApStr = childPlanAp();
            FlexPanelAp tempContentAp = ApCreateUtils.createFlexAp("contentap" + contentApStr, "contentap" + contentApStr);
            tempContentAp.getItems().add(createNoDataPanel());
            MultiViewTemplateService.getInstance().setApToView(tempContentAp, "contentap" + contentApStr, this.getView());
            return;
        }
        for (Map<String, Object> data : dataList) {
            Object superiorObj = data.get("superior");
            // Only rows whose superior is loaded as an object are enriched.
            if (superiorObj instanceof DynamicObject) {
                DynamicObject supDy = (DynamicObject) superiorObj;
                long personId = supDy.getLong("id");
                String headPic = supDy.getString("headsculpture");
                // An empty head picture falls back to the default person image; otherwise the
                // stored path is turned into a full URL.
                if (HRStringUtils.isEmpty(headPic)) {
                    headPic = "/images/pc/emotion/default_person_82_82.png";
                } else {
                    headPic = HRImageUrlUtil.getImageFullUrl(headPic);
                }
                data.put("superior.headsculpture", headPic);
                DynamicObject mainEmpDy = personPostMap.get(personId);
                // The flag becomes "1" only when the position name is empty and the standard
                // position name is used, so handlePost can label it "标准岗位：" instead of "岗位：".
                String stdFlag = "0";
                if (mainEmpDy != null) {
                    String postName = mainEmpDy.getString("position.name");
                    if (HRStringUtils.isEmpty(postName)) {
                        postName = mainEmpDy.getString("stdposition.name");
                        stdFlag = "1";
                    }
                    data.put("position", postName);
                }
                data.put("positionflag", stdFlag);
            }
        }
    }

    /**
     * 进行人员信息重新查找
     *
     * @param superiorId 上级id
     * @return dy
     */
    private DynamicObject[] queryMainEmpose(List<Long> superiorId) {
        // Looks up, for the given superiors, primary postings of the current version that are
        // either effective or the latest record with status "2".
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        QFilter islatestrecord = new QFilter("businessstatus", "=", "2").and(new QFilter("islatestrecord", "=", "1"));
        QFilter primaryStatusQf = new QFilter("isprimary", "=", "1");
        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter empQf = new QFilter("person", "in", superiorId);
        QFilter effectFilter = new QFilter("businessstatus", "=", "1");
        effectFilter.or(islatestrecord);
        // 主任职：生效中或最新一条失效记录
        return serviceHelper.query("person.id,position,stdposition", new QFilter[]{empQf, primaryStatusQf, effectFilter, currentFilter});
    }

    @Override
    protected List<String> setChildFieldVo(FieldTransVo fieldTransVo) {
        // Ignores the passed field data and always builds the same head, text and content
        // structures from the fixed lists.
        CardViewVo cardViewVo = new CardViewVo();
        cardViewVo.setHeadFields(buildStruct(HEAD_FIELDS));
        cardViewVo.setTextFields(buildStruct(LABLE_FIELDS));
        cardViewVo.setContentFields(buildStruct(CONTENT_FIELDS));
        this.setCardViewVo(cardViewVo);
        return FIXED_FIELDS;
    }

    /**
     * 构建新的结果集
     *
     * @param list 结果集
     * @return struct 结构
     */
    private List<Map<String, Object>> buildStruct(List<String> list) {
        // Each struct carries the field number, the current form id and "hrpi_empsuprel" as
        // parent; only superior, superioradminorg, startdate and enddate get a display name, so
        // position and businessstatus have none.
        List<Map<String, Object>> retList = new ArrayList<>(list.size());
        for (String field : list) {
            Map<String, Object> tempMap = new HashMap<>(16);
            tempMap.put("number", field);
            tempMap.put("formid", this.getView().getEntityId());
            tempMap.put("pnumber", "hrpi_empsuprel");
            if ("superior".equals(field)) {
                tempMap.put("displayname", ResManager.loadKDString("汇报上级", "EmpSupRelCardPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            } else if ("superioradminorg".equals(field)) {
                tempMap.put("displayname", ResManager.loadKDString("所属组织团队", "EmpSupRelCardPlugin_1", "sihc-soebs-formplugin", new Object[0]));
            } else if ("startdate".equals(field)) {
                tempMap.put("displayname", ResManager.loadKDString("开始日期", "EmpSupRelCardPlugin_2", "sihc-soebs-formplugin", new Object[0]));
            } else if ("enddate".equals(field)) {
                tempMap.put("displayname", ResManager.loadKDString("结束日期", "EmpSupRelCardPlugin_3", "sihc-soebs-formplugin", new Object[0]));
            }

            retList.add(tempMap);
        }
        return retList;
    }

    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        // Returns true for a businessstatus label whose value is not "1" and false for every other
        // label.
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String field = (String) labMap.get("number");
        if ("businessstatus".equals(field)) {
            String businessStatus = (String) dataMap.get(field);
            return !"1".equals(businessStatus);
        }
        return false;
    }

    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        // The base style is applied first, then status text labels get blue text on a light blue
        // background with a width of 100px.
        super.customChangeLabelStyle(afterCreatVo);
        Style style = afterCreatVo.getStyle();
        Map<String, Object> filedMap = afterCreatVo.getFiledMap();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        String labType = afterCreatVo.getLabType();
        if ("text".equals(labType)) {
            String field = (String) filedMap.get("number");
            if ("businessstatus".equals(field)) {
                setLabelColorStyle(new TextColorVo(style, fieldAp, "#5582F3", "rgba(133,184,255,0.1)", "100px"));
            }
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        if (evt.getSource() instanceof Label) {
            Label curClickLabel = (Label) evt.getSource();
            String operateKey = curClickLabel.getKey();
            // 修改按钮才弹出页面
            if (operateKey.contains("shamedit_")) {
                // Takes the report type id from the last "_" segment of the label key built in
                // buildRightAp.
                String uniqueType = operateKey.split("_")[operateKey.split("_").length - 1];
                if (HRStringUtils.isEmpty(operateKey)) {
                    return;
                }
                // If the cache is missing or empty the click goes ahead; only a cached map without
                // this type id shows the error and cancels the operation.
                String editCacheShow = this.getView().getPageCache().get("editshow");
                if (HRStringUtils.isNotEmpty(editCacheShow)) {
                    Map<String, String> cacheMap = SerializationUtils.fromJsonString(editCacheShow, Map.class);
                    if (cacheMap != null) {
                        String str = cacheMap.get(uniqueType);
                        if (HRStringUtils.isEmpty(str)) {
                            this.getView().showErrorNotification(ResManager.loadKDString("该汇报关系已失效,不允许修改", "EmpSupRelCardPlugin_9", "sihc-soebs-formplugin", new Object[0]));
                            evt.setCancel(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        // Rewrites display text by label type and always returns false.
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String key = (String) labMap.get("number");
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        // 如果直接上级就替换掉
        if ("head".equals(beforeCreatVo.getLabType())) {
            if ("superior".equals(key)) {
                handleSuperior(key, relMap, dataMap);
            }
        } else if ("content".equals(beforeCreatVo.getLabType())) {
            if ("position".equals(key)) {
                handlePost(key, relMap, dataMap);
            }
        } else {
            if ("businessstatus".equals(key) && "1".equals(dataMap.get(key))) {
                relMap.put(key, ResManager.loadKDString("生效中", "BaseLocationCardPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            }
        }
        return false;
    }

    /**
     * 处理职位
     *
     * @param key     skey
     * @param relMap  显示值映射
     * @param dataMap datamap
     */
    private void handlePost(String key, Map<String, String> relMap, Map<String, Object> dataMap) {
        // Produces e.g. "标准岗位：X" when positionflag is "1" and position is "X", and "岗位：-" when no
        // position name was filled in.
        String postName = ResManager.loadKDString("岗位：", "EmpSupRelCardPlugin_6", "sihc-soebs-formplugin", new Object[0]);
        String supName = "-";
        String name = (String) dataMap.get("position");
        if ("1".equals(dataMap.get("positionflag"))) {
            postName = ResManager.loadKDString("标准岗位：", "EmpSupRelCardPlugin_7", "sihc-soebs-formplugin", new Object[0]);
        }
        if (HRStringUtils.isNotEmpty(name)) {
            supName = name;
        }
        relMap.put(key, postName + supName);
    }

    /**
     * 处理上级
     *
     * @param key     skey
     * @param relMap  显示值映射
     * @param dataMap datamap
     */
    private void handleSuperior(String key, Map<String, String> relMap, Map<String, Object> dataMap) {
        // The name shows "-" unless the superior is loaded as an object.
        Object obj = dataMap.get("reporttype");
        String supName = "-";
        Object perObj = dataMap.get(key);
        if (perObj instanceof DynamicObject) {
            DynamicObject perDy = (DynamicObject) perObj;
            supName = perDy.getString("name");
        }
        String supKeyCom = ResManager.loadKDString("汇报上级：", "EmpSupRelCardPlugin_5", "sihc-soebs-formplugin", new Object[0]);
        // A report type whose id is 1010 gets the "直接上级：" prefix; any other type, or a missing
        // type, gets "汇报上级：".
        if (obj != null) {
            DynamicObject repType = (DynamicObject) obj;
            long pkId = repType.getLong("id");
            if (pkId == 1010) {
                String supKey = ResManager.loadKDString("直接上级：", "EmpSupRelCardPlugin_4", "sihc-soebs-formplugin", new Object[0]);
                relMap.put(key, supKey + supName);
            } else {
                relMap.put(key, supKeyCom + supName);
            }
        } else {
            relMap.put(key, supKeyCom + supName);
        }
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        // Adds card-layout settings to the map from the base class, such as a 340px card width and
        // a 96% content margin.
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        timeMap.put("card", "1");
        timeMap.put("cardwidth", "340px");
        timeMap.put("margincontent", "96%");
        timeMap.put("resetap", Boolean.TRUE);
        timeMap.put("specialcard", "specialcard");
        timeMap.put("viewshowdialog", "1");
        return timeMap;
    }
}
