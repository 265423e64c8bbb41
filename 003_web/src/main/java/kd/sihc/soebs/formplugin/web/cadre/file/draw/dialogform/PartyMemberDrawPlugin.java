/*
 * Shows one person's party-member form read-only, switches it to editing from the edit buttons,
 * and on save checks that the contact phone and personal email are unique before calling
 * acrossEntitySaveOrUpdate. Data is loaded in beforeBindData from "hrpi_partymember" using the
 * "person" custom parameter. The view is then forced into VIEW status with the dirty flag cleared.
 * The same two uniqueness checks run as a warning on each field change and as a gate on save.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sihc.soebs.business.util.UniquenessCheckUtil;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

public class PartyMemberDrawPlugin extends AbstractFormDrawEdit {

    private static Log logger = LogFactory.getLog(PartyMemberDrawPlugin.class);

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        // The show parameter is the event source, and the unique parameter for "hrpi_percontact"
        // is added to it before the superclass handler runs.
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        AttacheHandlerService.getInstance().buildUniqueParam(formShowParameter, "hrpi_percontact");
        super.loadCustomControlMetas(args);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        AttacheHandlerService.getInstance().setMainPageStyle(this.getView());
        // Values are loaded first, and only then is the view set to VIEW and the dirty flag
        // cleared, so the loaded values never count as user edits when cancel checks
        // getDataChanged.
        setValueFromDb(formShowParameter, "hrpi_partymember", "person");
        // 转为浏览状态
        this.getView().setStatus(OperationStatus.VIEW);
        this.getModel().setDataChanged(false);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        AttacheHandlerService.getInstance().commonBtnReg(this.getView(), this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // Each action answers to two keys, the button and its label. Clearing the dirty flag
        // before entering EDIT means cancel only reacts to changes made after editing began.
        if ("edit".equals(source.getKey()) || "edit_label".equals(source.getKey())) {
            // 转为编辑状态
            this.getModel().setDataChanged(false);
            this.getView().setStatus(OperationStatus.EDIT);
        } else if ("btncancel".equals(source.getKey()) || "btncancel_label".equals(source.getKey())) {
            // 设置页面状态为浏览
            if (this.getModel().getDataChanged()) {
                FormShowParameter formShowParameter = getView().getFormShowParameter();
                clickCancelChanged((String) formShowParameter.getCustomParam("type"));
            } else {
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
        } else if ("btnsave".equals(source.getKey()) || "btnsave_label".equals(source.getKey())) {
            // Phone is checked before email, and either failure returns at once, so nothing is
            // saved and the view stays in EDIT. A field the data entity lacks is not checked.
            DynamicObject dynamicObject = this.getModel().getDataEntity();
            if (PropertyHelper.existProperty(dynamicObject, "hrpi_percontact-phone")) {
                String phone = dynamicObject.getString("hrpi_percontact-phone");
                if (!checkPhone(phone)) {
                    return;
                }
            }
            if (PropertyHelper.existProperty(dynamicObject, "hrpi_percontact-peremail")) {
                String peremail = dynamicObject.getString("hrpi_percontact-peremail");
                if (!checkPeremail(peremail)) {
                    return;
                }
            }
            acrossEntitySaveOrUpdate();
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        // Adds isdia set to false and an across_entity marker to the superclass settings.
        Map<String, Object> diffMap = super.diffDialogOrForm();
        diffMap.put("isdia", Boolean.FALSE);
        diffMap.put("across_entity", "across_entity");
        return diffMap;
    }

    @Override
    protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, boolean isNeedTitle) {
        // The isNeedTitle argument is ignored and true is always passed.
        super.drawFormTitleFlex(index, groups, flexPanelAp, true);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Runs the same checks as save, but the boolean result is dropped here, so a failure only
        // shows a notification and save has to check again.
        String changeProperty = args.getProperty().getName();
        if ("hrpi_percontact-phone".equals(changeProperty)) {
            checkPhone((String) args.getChangeSet()[0].getNewValue());
        } else if ("hrpi_percontact-peremail".equals(changeProperty)) {
            checkPeremail((String) args.getChangeSet()[0].getNewValue());
        }
    }

    /**
     * 验证电话唯一性
     * @param phone
     */
    private boolean checkPhone(String phone) {
        // An empty value counts as valid. The person id comes from the "person" custom parameter.
        // When the returned Tuple has item1 false, item2 is shown as the error text and false is
        // returned.
        if (HRStringUtils.isNotEmpty(phone)) {
            Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
            Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPhone(personId, phone, true);
            if (!checkResult.item1) {
                this.getView().showErrorNotification(checkResult.item2);
                return false;
            }
        }
        return true;
    }

    /**
     * 验证邮箱唯一性
     * @param perEmail
     */
    private boolean checkPeremail(String perEmail) {
        // Same flow as checkPhone, calling UniquenessCheckUtil.checkPerEmail instead.
        if (HRStringUtils.isNotEmpty(perEmail)) {
            Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
            Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPerEmail(personId, perEmail, true);
            if (!checkResult.item1) {
                this.getView().showErrorNotification(checkResult.item2);
                return false;
            }
        }
        return true;
    }

}
