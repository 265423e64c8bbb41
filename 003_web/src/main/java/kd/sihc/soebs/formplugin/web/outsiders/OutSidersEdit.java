/*
 * Form plugin for editing a person record held outside the system. It warns when the name and
 * telephone match a possible existing person, derives the age from the birth date, and stops the
 * number field from counting as a change when the form closes. Whenever the name or telephone
 * changes and both are filled, the application service is asked for a match. A match opens a
 * confirm box whose callback id "confirm" is read back in confirmCallBack, where cancelling blanks
 * the telephone.
 */
package kd.sihc.soebs.formplugin.web.outsiders;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.application.service.outsidermanage.OutsidersManageApplicationService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class OutSidersEdit extends HRDataBaseEdit {

    /**
     * Shared by every instance of the plugin and obtained once from the service factory, when the
     * class loads.
     */
    private static final OutsidersManageApplicationService outsidersManageApplicationService = (OutsidersManageApplicationService) ServiceFactory.getService(OutsidersManageApplicationService.class);

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String name = args.getProperty().getName();
        // 校验手机号和姓名
        if ("name".equals(name) || "telephone".equals(name)) {
            // The name is a multi-language value; only the text for the current locale is used,
            // both in the lookup and in the message.
            String nameVal = ((OrmLocaleValue) getModelVal("name")).getLocaleValue();
            String telephone = getModelValStr("telephone");
            // The lookup runs only when both values are filled, so editing one field while the
            // other is blank never prompts.
            if (StringUtils.isNotEmpty(nameVal) && StringUtils.isNotEmpty(telephone)) {
                Pair<Boolean, DynamicObject> innerAndOutSiders = outsidersManageApplicationService.getInnerAndOutSiders(nameVal, telephone);
                // Only the Boolean half of the pair decides whether to prompt; the returned record
                // is not used here.
                if (innerAndOutSiders.getLeft()) {
                    HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
                    // 继续新增
                    btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("继续新增", "OutSidersEdit_1", "sihc-soebs-formplugin", new Object[0]));
                    String format = String.format(Locale.ROOT, ResManager.loadKDString("%s已存在于系统内，若继续新增将创建一个系统外人员，是否继续新增？", "OutSidersEdit_0", "sihc-soebs-formplugin", new Object[0]), nameVal);
                    // The callback id "confirm" must match the id checked in confirmCallBack, or
                    // cancelling would no longer clear the telephone; only the Yes/OK button is
                    // relabelled, and cancel keeps its default text.
                    getView().showConfirm(format, StringUtils.EMPTY, MessageBoxOptions.OKCancel, ConfirmTypes.Save, new ConfirmCallBackListener("confirm", this), btnNameMaps);

                }
            }
        } else if ("birthyear".equals(name)) {
            Date birthDate = (Date) getModelVal("birthyear");
            if (birthDate != null) {
                // The date is converted in the JVM's default time zone, so near a year boundary
                // the year can differ from the one the user sees.
                LocalDate localDate = birthDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                int birthYear = localDate.getYear();
                int year = LocalDate.now().getYear();
                // Age is only the difference of calendar years, so it ignores whether the birthday
                // has passed this year; clearing the birth date leaves the old age in place.
                getModel().setValue("age", year - birthYear);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        String resultValue = messageBoxClosedEvent.getResultValue();
        // Only a cancel of this plugin's own prompt reacts here; accepting leaves both values as
        // entered.
        if ("confirm".equals(callBackId) && "Cancel".equals(resultValue)) {
            // With the telephone blank, name and telephone are no longer both filled, so a further
            // change event on them skips the lookup instead of prompting again.
            getModel().setValue("telephone", StringUtils.EMPTY);
        }
    }

    /*
     * 关闭单据前，添加编码DataEntityState的设置，去除收集的F7控件对编码的影响
     * */
    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        event.setSkipNoField(true);
        DynamicObject newDynamicObject = this.getModel().getDataEntity();
        DataEntityState dataEntityState = newDynamicObject.getDataEntityState();
        DataEntityPropertyCollection properties = newDynamicObject.getDataEntityType().getProperties();
        IDataEntityProperty number = (IDataEntityProperty) properties.get("number");
        // If the entity type has no number property, nothing is reset; otherwise only the number's
        // change flag is cleared, and other edited fields still count as changed.
        if (!HRObjectUtils.isEmpty(number)) {
            dataEntityState.setBizChanged(number.getOrdinal(), false);
        }
    }

}
