/*
 * Drives a person's service-length form (entity hrpi_perserlen), switching between view and edit
 * through buttons. Field keys are the entity name joined to the field by "-", for example
 * hrpi_perserlen-joinworktime. Binding loads stored values, limits the join-work date, and starts
 * in VIEW with the model marked unchanged. Clicking save checks three adjustment values before a
 * cross-entity save, and propertyChanged repeats the checks as fields change. Every rule requires
 * that an adjustment plus the years elapsed since its start date is not negative.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * hrpi 人员服务年限(hrpi_perserlen)表单插件
 *
 */
public class PerserlenDrawPlugin extends AbstractFormDrawEdit {

    /**
     * Field-name suffixes; the full model key is "hrpi_perserlen-" plus the name.
     */
    private static final String ADJUSTWORKTIME = "adjustworktime";
    private static final String ADJUSTCOMTIME = "adjustcomtime";
    private static final String JOINWORKTIME = "joinworktime";
    private static final String FIRSTJOINCOMDATE = "firstjoincomdate";



    /**
     * 授权参数构造前
     * @param args
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();

        //构造唯一关联参数
        AttacheHandlerService.getInstance().buildUniqueParam(formShowParameter, "hrpi_perserlen");
        // The unique parameter is added before the base call, so it is already on the show
        // parameter when the base handles the metadata.
        super.loadCustomControlMetas(args);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        //取消关闭并刷新页面
        event.setCancel(true);
        getView().updateView();
    }

    /**
     * 预览页和编辑页公共数据绑定
     * @param eventObject
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = getView().getFormShowParameter();

        //处理预览页td控件样式及设置图标
        AttacheHandlerService.getInstance().setMainPageStyle(getView());

        //取业务数据
        setValueFromDb(formShowParameter, "hrpi_perserlen", "employee");

        //设置时间控件值域
        BusinessUtils.setDateLimit(getView(), "hrpi_perserlen" + "-" + "joinworktime", false, true);
        //根据控件状态设置按钮
        getView().setStatus(OperationStatus.VIEW);
        getModel().setDataChanged(false);

    }

    /**
     * 预览页和编辑页公共事件注册
     * @param eventObject
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);

        //小卡片可编辑操作，注册处理公共按钮
        AttacheHandlerService.getInstance().commonBtnReg(getView(), this);
    }

    /**
     * 按钮、标签点击事件
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        // Each action reacts to both its button key and its "_label" key.
        if("edit".equals(source.getKey()) || "edit_label".equals(source.getKey())){
            //预览页点击编辑按钮,编辑页面可更新
            getModel().setDataChanged(false);
            getView().setStatus(OperationStatus.EDIT);
        }else if("btnsave".equals(source.getKey()) || "btnsave_label".equals(source.getKey())){
            //校验输入数据后保存
            BigDecimal adjustworktime = getBigDecimalIfExist("hrpi_perserlen" +"-"+ADJUSTWORKTIME);
            BigDecimal adjustcomtime  = getBigDecimalIfExist("hrpi_perserlen" +"-"+ADJUSTCOMTIME);
            BigDecimal adjustworkage  = getBigDecimalIfExist("hrpi_perserlen" +"-"+"adjustworkage");
            // adjustworktime and adjustworkage are checked against joinworktime, and adjustcomtime
            // against firstjoincomdate. The first failure shows its notification and returns,
            // leaving the form in edit mode unsaved.
            if(!checkInputData(adjustworktime, JOINWORKTIME)){
                return;
            }
            if(!checkInputData(adjustcomtime,  FIRSTJOINCOMDATE)){
                return;
            }
            if(!checkWorkage(adjustworkage,  JOINWORKTIME)){
                return;
            }
            //跨实体数据保存更新
            acrossEntitySaveOrUpdate();
            // After the save the form returns to VIEW and the refresh operation reloads the data.
            getView().setStatus(OperationStatus.VIEW);
            getView().invokeOperation("refresh");
        }else if("btncancel".equals(source.getKey()) || "btncancel_label".equals(source.getKey())) {
            //点击取消按钮
            boolean dataChanged = getModel().getDataChanged();
            // Unsaved edits go to clickCancelChanged; with none, the view is only refreshed.
            if (dataChanged) {
                clickCancelChanged("");
            } else {
                getView().updateView();
            }
        }
    }

    /**
     * 设置非弹窗及跨实体标识
     */
    @Override
    protected Map<String, Object> diffDialogOrForm(){
        Map<String,Object> diffMap = super.diffDialogOrForm();
        // isdia false marks the page as a form, not a dialog, and across_entity enables the
        // cross-entity save used on btnsave.
        diffMap.put("isdia", false);
        diffMap.put("across_entity", "across_entity");
        return diffMap;
    }

    /**
     * 业务领域表单预览页面动态列表方法覆写
     *
     * @param index 第多少组
     * @param groups 动态列表集合
     * @param flexPanelAp flex集合
     */
    @Override
    protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups, FlexPanelAp flexPanelAp,boolean isNeedTitle) {
        //始终传入true
        super.drawFormTitleFlex(index, groups, flexPanelAp,true);
    }


    /**
     * 字段变更事件
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Keys are matched with contains because property names carry the "hrpi_perserlen-"
        // prefix.
        if (key.contains(ADJUSTWORKTIME)) {//调整参加工作年限
            checkInputData((BigDecimal)e.getChangeSet()[0].getNewValue(), JOINWORKTIME);
        }else if (key.contains(JOINWORKTIME)) {//参加工作时间
            // A new join-work date re-checks an existing work-time adjustment against it. The
            // result only drives the notification; the changed value stays.
            if(getBigDecimalIfExist("hrpi_perserlen" +"-"+ADJUSTWORKTIME) != null){
                checkInputData((BigDecimal)getModelVal("hrpi_perserlen" +"-"+ADJUSTWORKTIME), JOINWORKTIME);
            }
        }else if (key.contains(ADJUSTCOMTIME)) {//调整司龄
            checkInputData((BigDecimal)e.getChangeSet()[0].getNewValue(), FIRSTJOINCOMDATE);
        }
    }

    //校验输入数据
    private boolean checkInputData(BigDecimal newValue, String startDateField){
        // An empty adjustment always passes.
        if(newValue == null){
            return true;
        }
        Date joinworktime = (Date)getModel().getValue("hrpi_perserlen" +"-"+ startDateField);
        if(joinworktime == null){
            // With no start date, only a zero adjustment passes. compareTo ignores scale, so 0.00
            // passes too, while 0.5 fails.
            if(BigDecimal.ZERO.compareTo(newValue) != 0){//未填日期时调整值只能为0
                getView().showErrorNotification(ResManager.loadKDString("不可以单独维护调整值，请先填写日期信息", "PerserlenDrawPlugin_11", "sihc-soebs-formplugin", new Object[0]));
                return false;
            }else{
                return true;
            }
        }
        // The elapsed years come from calcYearsDiff between now and the start date. If that gives
        // 3.5, an adjustment of -4 sums to -0.5 and is rejected, while -3 sums to 0.5 and passes.
        BigDecimal diff = BusinessUtils.calcYearsDiff(new Date(), joinworktime);
        if(newValue.add(diff).compareTo(BigDecimal.ZERO) < 0){//调整年限不能为负数
            getView().showErrorNotification(ResManager.loadKDString("调整年限不能超出当前实际年限范围", "PerserlenDrawPlugin_10", "sihc-soebs-formplugin", new Object[0]));
            return false;
        }
        return true;
    }


    //校验社会工龄
    private boolean checkWorkage(BigDecimal newValue, String startDateField){
        if(newValue == null){
            return true;
        }
        // The start date is read straight from the model, with no separate branch for a missing
        // date.
        Date workage = (Date)getModel().getValue("hrpi_perserlen" +"-"+ startDateField);
        BigDecimal diff = BusinessUtils.calcYearsDiff(new Date(), workage);
        BigDecimal socialworkage = diff.add(newValue);
        // Elapsed years plus the adjustment may reach zero but not go below it; 10 years with -10
        // gives 0, which is accepted.
        if(socialworkage.compareTo(BigDecimal.ZERO) < 0){
            getView().showErrorNotification(ResManager.loadKDString("社会工龄不能为负数", "PerserlenDrawPlugin_12", "sihc-soebs-formplugin", new Object[0]));
            return false;
        }
        return true;
    }
}
