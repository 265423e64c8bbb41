/*
 * Runs a one-click extension for reserve-cadre files once the dialog's "ok" operation finishes. It
 * executes the "expiration" operation on soebs_bakcadrefile for the ids passed in, sending the
 * delay reason, period and an app id as operation variables. On failure, messages are prefixed
 * with each file's number and name when several files were processed. The parent view then shows
 * the outcome, refreshes and receives the queued actions.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;

public class BakCadreDelayPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            Object delayreason = getModel().getValue("delayreason");
            Object period = getModel().getValue("period");
            OperateOption option = OperateOption.create();
            // The reason is sent as the JSON text of whatever value the field holds. The period
            // goes through String.valueOf, so an empty period arrives as the text "null".
            option.setVariableValue("reason", JSONObject.toJSONString(delayreason));
            option.setVariableValue("period", String.valueOf(period));
            option.setVariableValue("currbizappid", "3CUZVOXOG9E8");
            // getIdArr re-reads the "id" parameter on every call.
            OperationResult operationResult = OperationServiceHelper.executeOperate("expiration", "soebs_bakcadrefile", getIdArr(), option);
            if (!operationResult.isSuccess()) {
                /* 失败时显示个性化提示，在每条错误信息前加上对应单据的编号名称 */
                handleOperationResult(operationResult, getIdArr());
            }
            if (operationResult.isSuccess()) {
                this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("一键延期成功。", "BakCadreDelayPlugin_0", "sihc-soebs-formplugin"));
            } else {
                this.getView().getParentView().showOperationResult(operationResult, ResManager.loadKDString("一键延期", "BakCadreDelayPlugin_1", "sihc-soebs-formplugin"));
            }
            // Refreshes the parent list, then sendFormAction flushes the parent's queued actions,
            // because the parent is not the view handling this request.
            getView().getParentView().invokeOperation("refresh");
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    private void handleOperationResult(OperationResult operationResult, Object[] idArr) {
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_bakcadrefile").loadDynamicObjectArray(idArr);
        Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
        // A run with a single file keeps its messages as they are. With more files, each message
        // gets the number-name looked up by its pk: an error on id 101 becomes "<number-name of
        // 101>：<message>". Ids with no entry are left unchanged.
        if (idArr.length > 1) {
            for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                OperateInfo operateInfo = (OperateInfo) iOperateInfo;
                String message = operateInfo.getMessage();
                String appendMsg = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                if (HRStringUtils.isNotEmpty(appendMsg)) {
                    operateInfo.setMessage(appendMsg + "：" + message);
                }
            }
        }
    }

    private Object[] getIdArr() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // Ids arrive as a JSONArray under "id"; a null or empty array yields an empty Object
        // array.
        JSONArray idArr = (JSONArray) showParameter.getCustomParam("id");
        if (CollectionUtils.isEmpty(idArr)) {
            return new Object[0];
        }
        return idArr.toArray();
    }
}
