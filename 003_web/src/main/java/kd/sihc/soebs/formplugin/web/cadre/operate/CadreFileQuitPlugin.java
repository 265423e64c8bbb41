/*
 * Drives the dialog that removes selected cadre files from the current user's management. The
 * caller passes file ids, and each id becomes one entry row. After the "ok" operation succeeds, a
 * confirmation box is shown. Confirming it runs "doquit" on the files, with each row's quit type
 * and reason passed as option variables, returns the result to the parent view and closes the
 * dialog. A label click copies the header quit type and reason into every row.
 */
package kd.sihc.soebs.formplugin.web.cadre.operate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;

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
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileQuitConstants;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * 干部档案退出
 */
public class CadreFileQuitPlugin extends HRDynamicFormBasePlugin implements CadreFileQuitConstants {
    /**
     * Callback id for the prompt about applying the header quit type to the rows; its handler
     * copies the type on Yes and restores the cached type on Cancel.
     */
    private static final String QUITTYPETALKCANCEL = "QuitTypeTalkCancel";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter showParameter = getView().getFormShowParameter();
        // The caller's "cadreFileId" parameter is a JSON array of file ids; when it is absent or
        // empty, the entry grid stays empty.
        JSONArray idArr = (JSONArray) showParameter.getCustomParam("cadreFileId");
        if (CollectionUtils.isEmpty(idArr)) {
            return;
        }
        TableValueSetter tableValueSetter = new TableValueSetter();
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(idArr.toArray());
        // One entry row is added per loaded file, with its id written into the cadre file field.
        for (DynamicObject dy : dynamicObjects) {
            // 给任干部档案列表多选F7赋值
            tableValueSetter.addField("cadrefile", new Object[]{dy.get("id")});
        }
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        // All rows are created in one batch call rather than one row at a time.
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            // 操作成功后再次确认是否退出
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // The confirmation is shown only after the "ok" operation has succeeded, so a failed
            // operation leaves the dialog open without prompting.
            if (!operationResult.isSuccess()) {
                return;
            }
            getView().showConfirm(ResManager.loadKDString("干部退出后，已选在任干部档案将不再归属于您管理，"
                            + "是否确认继续操作？"
                    , "CadreFileQuitPlugin_0"
                    , "sihc-soebs-formplugin"
                    , new Object[0]), MessageBoxOptions.OKCancel, new ConfirmCallBackListener("btnok",this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (HRStringUtils.equals(callBackId, "btnok")) {
            // Cancel closes the dialog without running the quit operation.
            if (result == MessageBoxResult.Cancel) {
                // 不需要后续操作,关闭弹窗
                getView().close();
            }
            if (result == MessageBoxResult.Yes) {
                DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
                // Reloads the full file objects from the ids stored in the rows, because the
                // operation is executed on these objects.
                DynamicObject[] cadreFileDOArr = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray((Object[]) entryEntity.stream().map(dy -> dy.getLong(PropUtils.getIdDot("cadrefile"))).toArray());
                OperateOption operateOption = OperateOption.create();
                JSONObject jsonObject = new JSONObject();
                for (DynamicObject dynamicObject : entryEntity) {
                    // The same JSON object is refilled for each row, and its text is stored under
                    // that row's file id before the next row overwrites it, so each id keeps its
                    // own type and reason.
                    Object id = dynamicObject.get("cadrefile.id");
                    long type = dynamicObject.getLong("detailquittype_id");
                    Object reason = dynamicObject.get("detailquitreason");
                    jsonObject.put("detailquittype", String.valueOf(type));
                    jsonObject.put("detailquitreason",String.valueOf(reason));
                    // 校验参数, Key:干部档案ID，Value:自定义校验参数
                    operateOption.setVariableValue(id.toString(),jsonObject.toString());
                }
                // The current app id is passed along with the per-file variables.
                operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
                // Runs "doquit" on all loaded files in one call; its result, whether it succeeded
                // or failed, is handed back to the parent view.
                OperationResult operationResult = OperationServiceHelper.executeOperate("doquit", "soebs_cadrefile", cadreFileDOArr, operateOption);
                // 操作结果返回父视图
                getView().returnDataToParent(operationResult);
                getView().close();
            }
        }
        if (QUITTYPETALKCANCEL.equals(callBackId)) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                // Copies the header quit type into the detail type of every entry row, by index,
                // then refreshes the grid.
                Object type = getModel().getDataEntity(true).get("quittype");
                DynamicObjectCollection dynamicObjectCollection = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
                for (int i = 0; i < dynamicObjectCollection.size(); i++) {
                    getModel().setValue("detailquittype", type, i);
                }
                getView().updateView("entryentity");
            }
            if (MessageBoxResult.Cancel.equals(messageBoxClosedEvent.getResult())) {
                // The previous quit type is read from the page cache under "quittype" and written
                // back.
                String type = getPageCache().get("quittype");
                getModel().setValue("detailquittype", type);
            }

        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the "labelap" control is registered for clicks, and the click handler acts on that
        // key alone.
        this.addClickListeners("labelap");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = ((Control)evt.getSource());
        if (HRStringUtils.equals("labelap", source.getKey())) {
            Object reason = getModel().getDataEntity(true).get("quitreason");
            Object type = getModel().getDataEntity(true).get("quittype");
            DynamicObjectCollection dot = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            // Overwrites each row's detail reason and type with the header values, including rows
            // that were edited by hand.
            for (int i = 0; i < dot.size(); i++) {
                getModel().setValue("detailquitreason", reason, i);
                getModel().setValue("detailquittype", type, i);
            }
        }

    }

}
