/*
 * Lets a form plugin write one business log entry for each error or validation message of a failed
 * operation. When no entity number is given, it takes the number from the parent view.
 */
package kd.sihc.soebs.common.util;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.mvc.list.ListView;

/**
 * 操作失败结果记录业务日志
 */
public interface OperateResultRecordLog {

    default void recordFailLog(AfterDoOperationEventArgs args, AbstractOperate operate, IFormView view) {
        IFormView parentView = view.getParentView();
        if (parentView == null) {
            // A view without a parent gets no log.
            return;
        }
        String billFormId;
        if (parentView instanceof ListView) {
            ListView listView = (ListView) parentView;
            // A list parent logs against the bill form it lists, and any other parent logs against
            // its own form id.
            billFormId = listView.getBillFormId();
        } else {
            billFormId = parentView.getFormShowParameter().getFormId();
        }

        recordFailLog(args, operate, billFormId);
    }

    default void recordFailLog(AfterDoOperationEventArgs args, AbstractOperate operate, String entityNum) {
        OperationResult operationResult = args.getOperationResult();
        // A successful result or an absent result writes nothing.
        if (operationResult != null && !operationResult.isSuccess()) {
            for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                AppLogUtils.record(entityNum, operate.getOperateName().toString(), iOperateInfo.getMessage());
            }
        }
    }

}
