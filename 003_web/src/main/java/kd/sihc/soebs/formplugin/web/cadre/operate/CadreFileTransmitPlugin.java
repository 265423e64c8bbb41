/*
 * Drives the dialog that hands selected cadre files over to another management organisation. Rows
 * are prefilled from the caller's file ids, limited to files whose business status is "1", with
 * each file's current management organisation. The organisation picker receives an extra parameter
 * before it opens. After "ok" succeeds and the user confirms, a map of file pid to new
 * organisation id is passed to the "dotransmit" operation. The result is then returned to the
 * parent view and the dialog closes.
 */
package kd.sihc.soebs.formplugin.web.cadre.operate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.EventObject;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileTransmitConstants;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * 干部档案转交
 */
public class CadreFileTransmitPlugin extends HRDynamicFormBasePlugin implements CadreFileTransmitConstants, BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit manageOrg = getControl("manageorg");
        // Batch fill is turned off on the organisation picker, and this plugin is registered to
        // handle its before-select event.
        manageOrg.setF7BatchFill(false);
        manageOrg.addBeforeF7SelectListener(this);
    }
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter showParameter = getView().getFormShowParameter();
        // The ids come from the caller's "cadreFileId" parameter; when it is absent or empty, no
        // rows are created.
        JSONArray idArr = (JSONArray) showParameter.getCustomParam("cadreFileId");
        if (CollectionUtils.isEmpty(idArr)) {
            return;
        }
        TableValueSetter tableValueSetter = new TableValueSetter();
        String selectProperties = String.join(",", "cadrefile","manageorg");
        // Only files with business status "1" among the passed ids are queried, so ids in any
        // other status produce no row.
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadrefile")
                .query(selectProperties, new QFilter[]{new QFilter("id", "in", idArr.toJavaList(Object.class)),
                    new QFilter("businessstatus","=","1")});
        // Each row gets the file id and the file's current management organisation id, which the
        // user can then change per row.
        for (DynamicObject dy : dynamicObjects) {
            // 给任干部档案列表多选F7赋值
            tableValueSetter.addField("cadrefile", new Object[]{dy.get("id")})
                    .addField("manageorg", new Object[]{dy.get(PropUtils.getIdDot("manageorg"))});
        }
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            if (!operationResult.isSuccess()) {
                return;
            }
            // The confirmation is shown only after "ok" succeeds; a failed operation leaves the
            // dialog as it is.
            getView().showConfirm(ResManager.loadKDString("转交档案后，干部管理权组织发生变更的干部档案将不再由您继续管理，是否确定转交？"
                    , "CadreFileTransmitPlugin_0"
                    , "sihc-soebs-formplugin"
                    , new Object[0]), MessageBoxOptions.OKCancel, new ConfirmCallBackListener("okConfirm", this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (HRStringUtils.equals(callBackId, "okConfirm")) {
            // Cancel closes the dialog without transmitting anything.
            if (result == MessageBoxResult.Cancel) {
                // 不需要后续操作,关闭弹窗
                getView().close();
            }
            if (result == MessageBoxResult.Yes) {
                DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
                // Keyed by the file's pid, not its id; when two rows share a pid, the first row's
                // organisation is kept, e.g. rows (pid 5, org 10) and (pid 5, org 20) give 5 → 10.
                Map<Long, Long> newManageOrgMap = entryEntity.stream()
                    .collect(Collectors.toMap(
                        dy -> dy.getLong(PropUtils.getKeyDot("cadrefile","pid")),
                        dy -> dy.getLong(PropUtils.getIdDot("manageorg")),
                        (v1, v2) -> v1
                    ));
                // The map is sent as a JSON string under "newManageOrg", together with the current
                // app id.
                OperateOption option = OperateOption.create();
                // 校验参数：干部档案pid->新管理组织ID
                option.setVariableValue("newManageOrg", JSON.toJSONString(newManageOrgMap));
                option.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
                // The operation runs on the file ids taken from the rows, while the organisation
                // map inside the option is keyed by pid.
                OperationResult operationResult = OperationServiceHelper.executeOperate(
                    "dotransmit", "soebs_cadrefile",
                    entryEntity.stream().map(dy -> dy.getLong(PropUtils.getIdDot("cadrefile"))).toArray(),
                    option);
                // 操作结果返回父视图
                getView().returnDataToParent(operationResult);
                getView().close();
            }
        }
    }
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Only the "manageorg" lookup gets the extra "struct_project_is_to_all_areas" parameter;
        // lookups on other fields are left unchanged.
        String name = evt.getProperty().getName();
        if (HRStringUtils.equals(name, "manageorg")) {
            // 管理组织
            FormShowParameter showParameter = evt.getFormShowParameter();
            showParameter.setCustomParam("struct_project_is_to_all_areas", "true");
        }
    }
}
