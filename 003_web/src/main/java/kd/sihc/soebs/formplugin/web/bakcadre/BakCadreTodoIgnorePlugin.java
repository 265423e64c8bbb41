/*
 * Backs a confirmation dialog for ignoring reserve-cadre to-do records. When its "ok" operation
 * finishes, it runs the "ignore" operation on soebs_bakcadretodolist for the ids the list passed
 * in as cadreFileId. The ignore reason and a fixed app id go with it as operation variables. The
 * outcome is reported on the parent list, which is then refreshed.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.common.constants.bakcadre.BakCadreTodoListConstants;

/**
 * @Description 后备干部-填报名单一键忽略插件
 */
public class BakCadreTodoIgnorePlugin extends HRDynamicFormBasePlugin implements BakCadreTodoListConstants {


    /**
     * 确认后执行一键忽略操作
     *
     * @param afterDoOperationEventArgs
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            // The entered reason is serialised with fastjson before being sent as the "reason"
            // variable.
            Object ignoreReason = this.getModel().getValue("ignorereason");
            OperateOption option = OperateOption.create();
            option.setVariableValue("reason", JSONObject.toJSONString(ignoreReason));
            // A fixed application id is passed as currbizappid with the operation.
            option.setVariableValue("currbizappid", "3CUZVOXOG9E8");
            // The operation runs even when getIdArr returns an empty array.
            OperationResult operationResult = OperationServiceHelper.executeOperate("ignore", "soebs_bakcadretodolist", getIdArr(), option);
            if (operationResult.isSuccess()) {
                this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("一键忽略成功。",
                        "BakCadreTodoIgnorePlugin_0", "sihc-soebs-formplugin"));
            } else {
                // On failure, the full operation result is shown on the parent under the "一键忽略"
                // title.
                this.getView().getParentView().showOperationResult(operationResult, ResManager.loadKDString("一键忽略",
                        "BakCadreTodoIgnorePlugin_1", "sihc-soebs-formplugin"));
            }
            // The parent is refreshed whether the operation succeeded or not.
            this.getView().getParentView().invokeOperation("refresh");
            // Sends the parent view's pending actions, the notification and the refresh, from
            // within this dialog's request.
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    private Object[] getIdArr() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // 获取主键数组cadreFileId
        JSONArray idArr = (JSONArray) showParameter.getCustomParam("cadreFileId");
        if (CollectionUtils.isEmpty(idArr)) {
            return new Object[0];
        }
        return idArr.toArray();
    }
}
