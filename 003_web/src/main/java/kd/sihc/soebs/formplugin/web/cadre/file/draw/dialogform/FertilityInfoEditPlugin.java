/*
 * Dialog plugin for a fertility record in hrpi_fertilityinfo that validates two fields both as
 * they change and again on save. propertyChanged warns about a birthday later than the last second
 * of today and about a negative children count. click repeats both checks as hard stops, then
 * updates in edit status or adds the data entity in addnew status.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.Date;
import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * @Description: 生育信息界面插件
 */
public class FertilityInfoEditPlugin extends AbstractFormDrawEdit{
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        if(OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)){
            setValueFromDb(formShowParameter, "hrpi_fertilityinfo",null);
        }
        this.getModel().setDataChanged(false);
    }
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("btnsave");
    }
    /**
     * 单击事件
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if ("btnsave".equals(key)) {
            //判断出生日期是否大于当前日期
            Date birthday = getDateIfExist("birthday");
            // A future birthday blocks the save even when checkTipTime suppresses the tip, so the
            // click can end without any message.
            if ((birthday != null) && birthday.after(HspmDateUtils.getLastSecond())) {
                if (checkTipTime()) {
                    this.getView().showTipNotification(ResManager.loadKDString("出生日期不得晚于当前日期","FertilityInfoEditPlugin_0","sihc-soebs-formplugin",new Object[0]));
                }
                return;
            }
            //判断本次生育孩儿数是否为非法数值
            Integer childrennumber = this.getIntegerIfExist("childrennumber");
            // Zero passes; only a negative count such as -1 stops the save, and a missing value is
            // allowed.
            if ((childrennumber != null) && (childrennumber < 0)) {
                this.getView().showTipNotification(ResManager.loadKDString("本次生育孩儿数值为非法数值。","FertilityInfoEditPlugin_1","sihc-soebs-formplugin",new Object[0]));
                return;
            }

            // Both checks also run in view status, but there neither branch saves.
            if(OperationStatus.EDIT.equals(status)){
                updateAttachData("hrpi_fertilityinfo", this.getView(),true,null);
            }else if (OperationStatus.ADDNEW.equals(status)) {
                addAttachData("hrpi_fertilityinfo", this.getView(),
                        this.getModel().getDataEntity(), true);
            }
        }
    }

    /**
     * 属性改变事件
     *
     * @param propertyChangedArgs
     */
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String fieldKey = propertyChangedArgs.getProperty().getName();
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        // A null new value skips every check, so clearing a field never warns.
        if (newValue == null) {
            return;
        }
        switch (fieldKey) {
            case "birthday":
                if(((Date)newValue).after(HspmDateUtils.getLastSecond())){
                    // cacheTipTime is called before this tip, while the save path gates the same
                    // tip on checkTipTime.
                    cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("出生日期不得晚于当前日期","FertilityInfoEditPlugin_0","sihc-soebs-formplugin",new Object[0]));
                }
                break;
            case "childrennumber":
                // Reads the value back from the data entity instead of using newValue; -2 warns
                // and 0 does not. The bad value is only warned about, not undone.
                if(this.getModel().getDataEntity().getInt("childrennumber")<0){
                    this.getView().showTipNotification(ResManager.loadKDString("本次生育孩儿数值为非法数值。","FertilityInfoEditPlugin_1","sihc-soebs-formplugin",new Object[0]));
                }
                break;

            default:
                break;
        }
    }
}
