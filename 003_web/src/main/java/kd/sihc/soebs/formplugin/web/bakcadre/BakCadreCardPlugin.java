/*
 * Builds a card that lists one person's reserve-cadre periods, newest first, as panels generated
 * at runtime. Before binding, it queries the periods for the "person" custom parameter and sorts
 * them. It then builds one outer panel per period, each holding a title bar and an embedded detail
 * form, or a no-data panel when nothing comes back. Labels created in onGetControl send clicks
 * through beforeClick, which checks permission, and then click, which opens the period form in a
 * modal. When that modal returns "1", the whole card is rebuilt.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;

/**
 * <p>
 * 后备干部-卡片
 * </p>
 */

public class BakCadreCardPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(BakCadreCardPlugin.class);

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册事件
        this.addClickListeners("button_add");
    }

    @Override
    public void beforeBindData(EventObject e) {

        super.beforeBindData(e);
        // The person id must arrive as a Long under the "person" custom parameter; the cast below
        // relies on that type.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 获取外部数据
        Long  personId = (Long)formShowParameter.getCustomParam("person");
        //根据人员id获取后备干部期间
        Map<String, Object> personIdMap = new HashMap();
        personIdMap.put("personId", personId);
        // The periods are re-sorted below, so the order the service returns them in does not
        // matter.
        DynamicObject[] bakcadreInfo = BakCadrePeroidService.queryBakCadrePeroid(personIdMap);
        // Sorting is by each record's first reportinfo row, so every record needs at least one
        // reportinfo row. A record with no report date is ranked by its creation time, and
        // reversed() puts the latest date first.
        List<DynamicObject> sortedInfo = Arrays.stream(bakcadreInfo).sorted(
                // 按汇报日期倒序排序，无汇报日期时使用创建时间，汇报日期相同时再按创建时间倒序
                new Comparator<DynamicObject>() {
                    @Override
                    public int compare(DynamicObject o1, DynamicObject o2) {
                        Date o1Date;
                        if(null == ((DynamicObject)o1.getDynamicObjectCollection("reportinfo").get(0)).get("repdate")){
                            o1Date = (Date)o1.get("createtime");
                        } else {
                            o1Date = (Date)((DynamicObject)o1.getDynamicObjectCollection("reportinfo").get(0)).get("repdate");
                        }
                        Date o2Date;
                        if(null == ((DynamicObject)o2.getDynamicObjectCollection("reportinfo").get(0)).get("repdate")){
                            o2Date = (Date)o2.get("createtime");
                        }else {
                            o2Date = (Date)((DynamicObject)o2.getDynamicObjectCollection("reportinfo").get(0)).get("repdate");
                        }
                        // Creation time breaks a tie only when both records have report dates and
                        // those dates are equal. If one side already fell back to its creation
                        // time, the two dates are compared directly. Example: equal report dates
                        // with creation times T1 before T2 give a negative result, and reversed()
                        // then places o2 ahead of o1.
                        if ((null != ((DynamicObject)o1.getDynamicObjectCollection("reportinfo").get(0)).get("repdate")) && (null != (((DynamicObject)o2.getDynamicObjectCollection("reportinfo").get(0)).get("repdate"))) && (0 == o1Date.compareTo(o2Date))){
                            o1Date = (Date)o1.get("createtime");
                            o2Date = (Date)o2.get("createtime");
                            return o1Date.compareTo(o2Date);
                        } else {
                            return o1Date.compareTo(o2Date);
                        }
                    }
                }.reversed()).collect(Collectors.toList());
        // Copies the sorted list back into an array of the same length and stores it as the
        // "bakcadreInfo" custom parameter, so later readers of the show parameter see the sorted
        // order.
        bakcadreInfo = sortedInfo.toArray(new DynamicObject[bakcadreInfo.length]);
        formShowParameter.setCustomParam("bakcadreInfo", bakcadreInfo);
        // flexpanelap1 is the fixed host panel of the form. bigPanel stacks one child panel per
        // period in a column and stretches each one across the width.
        Container parentFlexNode = (Container) this.getControl("flexpanelap1");
        FlexPanelAp bigPanel = new FlexPanelAp();
        bigPanel.setKey("bigPanel");
        bigPanel.setParentId("flexpanelap1");
        Style bigPanelStyle = new Style();
        bigPanel.setDirection("column");
        bigPanel.setAlignItems("stretch");
        bigPanel.setStyle(bigPanelStyle);
        if (null != bakcadreInfo && bakcadreInfo.length >= 1) {
            List<FlexPanelAp> flexPanelAp  = drawFlex( bakcadreInfo);
            for(FlexPanelAp aflexPanelAp:flexPanelAp) {
                bigPanel.getItems().add(aflexPanelAp);
            }
            // Adds the built control at runtime; the metadata update at the end of the method is
            // what carries bigPanel's items into the host panel.
            parentFlexNode.addControls(Collections.singletonList(bigPanel.createControl()));
        }else{
                parentFlexNode.addControls(Collections.singletonList(this.createNoDataPanel().createControl()));
        }

        // Sends bigPanel's generated items as the new items of flexpanelap1 so the client can
        // render the dynamic controls. This step runs after both branches.
        HashMap<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("items",bigPanel.createControl().get("items"));
        this.getView().updateControlMetadata("flexpanelap1", paramMap);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        // Only labels that carry the do_edit operation key are gated here; all other clicks pass
        // through unchanged.
        Label source = (Label) evt.getSource();

        String operationKey = source.getOperationKey();
        if ("do_edit".equals(operationKey)) {
            String permType = "0";
            // On failure, permShowClickError has already cancelled the event and shown a message;
            // the cancel is repeated here before returning.
            boolean hasPerm = permShowClickError(this.getView(), "4715a0df000000ac", evt, permType);
            if (!hasPerm) {
                logger.info("youDonNotHaveTheAccess");
                evt.setCancel(true);
                return;
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // The test asks whether "button_add" contains the key, so the key "button_add" itself
        // matches and opens the add form in ADDNEW mode.
        if ("button_add".contains(key)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("soebs_addbakcadreperiod");
            formShowParameter.setCustomParam("SIHCBAKCADREID", this.getView().getFormShowParameter().getCustomParam("erfileid"));
            formShowParameter.setStatus(OperationStatus.ADDNEW);
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);
        } else if ("edit".equals(StringUtils.substringBeforeLast(key, "_"))) {
            Map<String, Object> idMap = new HashMap();
            idMap.put("boid", StringUtils.substringAfterLast(key, "_"));
            //根据后备干部期间ID获取单据
            DynamicObject[] dynamicObjects = BakCadrePeroidService.queryBakCadrePeroid(idMap);
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("soebs_addbakcadreperiod");
            // Passes the first matching period serialized to Base64, so the query must return at
            // least one row for that id.
            formShowParameter.setCustomParam("SIHC_BAKCADREPEROID", SerializationUtils.serializeToBase64(dynamicObjects[0]));
            formShowParameter.setCustomParam("source","soebs_bakcadreinfo_dv");
            formShowParameter.setCustomParam("id", Long.parseLong(StringUtils.substringAfterLast(key, "_")));
            formShowParameter.setStatus(OperationStatus.EDIT);
            formShowParameter.setCaption("后备信息");
            // The callback key makes closedCallBack run when this modal closes.
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "soebs_addbakcadreperiod"));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Return data "1" marks a successful save. Calling beforeBindData re-queries and redraws
        // every period panel before the success message is shown.
        if ("1".equals(closedCallBackEvent.getReturnData())) {
            this.beforeBindData(null);
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功", "ReportDisplayEntryPlugin_8", "sihc-soebs-formplugin"));
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        String key = e.getKey();
        // Dynamic labels are not part of the form's static metadata, so the platform asks for them
        // here. Any key containing "edit" or "delete" gets a Label wired to this plugin, so
        // beforeClick and click fire for it.
        if (key.contains("edit") || key.contains("delete")) {
            Label label = new Label();
            label.setKey(key);
            // A key containing "edit" gets do_edit, which beforeClick checks for permission. A
            // delete key gets do_del only when it also contains "shamdel_"; otherwise it gets no
            // operation key.
            if (key.contains("edit")) {
                label.setOperationKey("do_edit");
            } else if (key.contains("shamdel_")) {
                label.setOperationKey("do_del");
            }
            label.setView(getView());
            label.addClickListener(this);
            e.setControl(label);
        }
    }
    //primaryFlex
    public List<FlexPanelAp> drawFlex( DynamicObject[] data){
        // Returns one column panel per record in input order. Key and id use the record id, so
        // they stay unique across periods, while the display name uses the loop index.
        List<FlexPanelAp> flexList=new ArrayList<>(data.length);
        for (int i=0; i<data.length; i++){
            FlexPanelAp flexPanelAp = new FlexPanelAp();
            flexPanelAp.setKey("OUT_FLEX_KEY" + data[i].getLong("id"));
            flexPanelAp.setId("OUT_FLEX_ID"+ data[i].getLong("id"));
            flexPanelAp.setName(new LocaleString("OUT_FLEX_NAME"+i));
            //基本信息FlexPanel，设置direction为“主轴方向为垂直方向”
            flexPanelAp.setDirection("column");
            flexPanelAp.setJustifyContent("flex-start");
            //grow属性不支持放大。
            flexPanelAp.setAlignItems("stretch");
            flexPanelAp.setGrow(0);
            //台账间间隔20px
            Style outflexStyle = new Style();
            Margin outflexMargin = new Margin();
            outflexMargin.setBottom("20px");
            outflexStyle.setMargin(outflexMargin);
            flexPanelAp.setStyle(outflexStyle);
            //增加场景标题和按钮
            drawTitleAndOp(data[i], flexPanelAp, data[i].getLong("id"));
            //内部信息
            drawInnerInfo(flexPanelAp, data[i], data[i].getLong("id"));
            flexList.add(flexPanelAp);
        }
        return  flexList;
    }

    //场景标题和按钮
    public void drawTitleAndOp(DynamicObject data, FlexPanelAp flexPanelAp, Long id){
        // Builds a grey 40px row holding the title label, which grows to fill the row, and, when
        // the period is still open, an edit label.
        FlexPanelAp to = new FlexPanelAp();//创建TO容器
        to.setKey("TITLE_" + id);
        //标题按钮FlexPanel容器，主轴方向为水平方向。
        to.setDirection("row");
        //标题按钮FlexPanel容器的backColor为#F5F5F5。
        to.setBackColor("#F5F5F5");
        //标题按钮FlexPanel容器高度为40px；
        to.setHeight(new LocaleString("40px"));
        //to容器宽度为100%
        to.setWidth(new LocaleString("100%"));
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        Padding padding = new Padding();
        padding.setLeft("20px");
        padding.setRight("20px");
        padding.setTop("10px");
        style.setPadding(padding);
        to.setStyle(style);
        //标题LabelAP
        LabelAp labelAp = new LabelAp();
        //生成标签的key值
        labelAp.setId("label" + id);
        labelAp.setKey("label" + id);
        // The title text comes from the idensubject of the first reportinfo row.
        DynamicObjectCollection reportinfo = (DynamicObjectCollection)data.get("reportinfo");
        DynamicObject object = reportinfo.get(0);
        labelAp.setName(new LocaleString(object.getString("idensubject")));
        //该组件flex grow 根据to容器剩余尺寸自适应伸缩
        labelAp.setGrow(1);
        //字体加粗
        labelAp.setFontWeight("bold");
        labelAp.setShrink(1);
        labelAp.setFontSize(14);
        Style labelStyle = new Style();
        labelAp.setStyle(labelStyle);
        to.getItems().add(labelAp);
        //未结束的期间显示修改按钮
        if(null == data.get("ideenddate")) {
            LabelAp editAp = ApCreateUtils.createLabelAp("edit_" + id, "修改");
            editAp.setTextAlign("center");
            editAp.setAlignSelf("center");
            editAp.setOperationKey("do_edit");
            editAp.setHeight(new LocaleString("21px"));
            editAp.setFontSize(14);
            //margin右8px
            Style editButtonStyle = new Style();
            Margin editButtonMargin = new Margin();
            editButtonMargin.setRight("8px");
            editButtonStyle.setMargin(editButtonMargin);
            editAp.setStyle(editButtonStyle);
            //可点击
            editAp.setClickable(true);
            //前景色
            editAp.setForeColor("themeColor");
            to.getItems().add(editAp);
        }
        flexPanelAp.getItems().add(to);
    }
    //往场景中插入内部信息
    public void drawInnerInfo(FlexPanelAp parentFlex, DynamicObject data, Long id) {
        // Creates a white container keyed REPORT_INFO<id> and opens the detail form inside it in
        // view mode, passing the period serialized. The target key must equal this container's key
        // for the form to be placed there.
        FlexPanelAp reportInfo = new FlexPanelAp();
        reportInfo.setKey("REPORT_INFO" + id);
        Style reportInfoStyle = new Style();
        Margin reportInfoMargin = new Margin();
        reportInfoStyle.setMargin(reportInfoMargin);
        reportInfo.setStyle(reportInfoStyle);
        reportInfo.setBackColor("#FFF");

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("soebs_addbakcadreperi_det");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(reportInfo.getKey());
        showParameter.setCustomParam("SIHC_BAKCADREPEROID", SerializationUtils.serializeToBase64(data));
        showParameter.setCustomParam("source","soebs_bakcadreinfo_dv");
        showParameter.setStatus(OperationStatus.VIEW);
        // Runs once per period on every rebuild, so each period gets its own embedded detail form.
        this.getView().showForm(showParameter);


        parentFlex.getItems().add(reportInfo);
    }

    /**
     * 拼装展示没有数据的panel
     *
     */
    protected FlexPanelAp createNoDataPanel() {
        // Builds a column panel with a centred placeholder image above a grey no-data text.
        FlexPanelAp parentPanelAp = new FlexPanelAp();
        parentPanelAp.setKey("emptyap");
        parentPanelAp.setDirection("column");
        parentPanelAp.setAlignItems("stretch");
        parentPanelAp.setWrap(false);
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey("nodatapanel");
        flexPanelAp.setWrap(false);
        flexPanelAp.setGrow(1);
        flexPanelAp.setDirection("column");
        flexPanelAp.setAlignItems("center");
        flexPanelAp.setJustifyContent("center");
        FlexPanelAp showCharacterPanel = new FlexPanelAp();
        showCharacterPanel.setKey("showcharactorap");
        showCharacterPanel.setJustifyContent("center");
        showCharacterPanel.setGrow(1);
        showCharacterPanel.setShrink(0);
        showCharacterPanel.setAlignSelf("stretch");
        showCharacterPanel.setWidth(new LocaleString("220px"));
        LabelAp textLbl = new LabelAp();
        textLbl.setKey("textlblap");
        textLbl.setName(
                new LocaleString(ResManager.loadKDString("暂无数据", "AbstractCardDrawEdit_16", "sdk-hr")));
        textLbl.setFontSize(14);
        textLbl.setForeColor("#666");
        textLbl.setTextAlign("center");
        ImageAp imageAp = new ImageAp();
        imageAp.setKey("imageap");
        imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
        flexPanelAp.getItems().add(imageAp);
        flexPanelAp.getItems().add(textLbl);
        parentPanelAp.getItems().add(flexPanelAp);
        String top = "16px";
        // The top margin is 16px when AttacheHandlerService judges the show parameter to be the
        // main page, and 10% otherwise.
        if (!AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter())) {
            top = "10%";
        }
        AttacheHandlerService.getInstance().setMargin(parentPanelAp, top, null, null, null);
        return parentPanelAp;
    }

    /**
     * Returns true only when the data right has not been cancelled and the user holds permItemId
     * on the entity for the view's app. Each false path first cancels the click event and shows a
     * confirm box or an error message.
     */
    public static boolean permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt, String currentPage) {
        String entityName = "soebs_bakcadreinfo_dv";
        if (HRStringUtils.isEmpty(entityName)) {
            return false;
        }

        /*
         * 数据权限已被取消时，禁止继续操作
         * */
        if (Objects.nonNull(view.getParentView().getParentView().getParentView())) {
            boolean cancelDataRight = view.getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            logger.info("AbstractFormDrawEdit permShowClickError cancelDataRight:{}", cancelDataRight);
            if (cancelDataRight) {
                evt.setCancel(true);
                view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "CadreFileListPlugin_12", "sihc-soebs-formplugin"), MessageBoxOptions.None);
                return false;
            }
        }

        // The permission is checked against the app id of this view's own show parameter.
        String appId = view.getFormShowParameter().getAppId();
        boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }
}
