/*
 * Declares the hooks a form plugin uses to run a backend operation before a form operation and to
 * handle results afterwards. Implementers must provide only execCheckAuthor and doOperationResult.
 * The other four methods default to doing nothing, so an implementer overrides only the steps it
 * needs. SoeAbstractFormPlugin calls beforeCheckAuthor and then execCheckAuthor before the
 * operation, and preAfterDoOperation and then doOperationResult after it. It invokes
 * updateOperationResult and doRemoveFailRow from inside those steps.
 */
package kd.sihc.soebs.business.form;

import java.util.HashMap;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.sihc.soebs.business.form.events.BeforeCheckAuthorEventArgs;
import kd.sihc.soebs.business.form.events.ExecCheckAuthorEventArgs;
import kd.sihc.soebs.business.form.events.PreAfterDoOperationEventArgs;

public interface AbstractFormPluginApi {

    /**
     * 在校验处理之前 BeforeDoOperationEvent
     * 
     * @param eventArgs
     */
    default void beforeCheckAuthor(BeforeCheckAuthorEventArgs eventArgs) {}

    /**
     * 权限校验处理
     * 
     * @param execCheckAuthorEventArgs
     * @param beforeDoOperationEventArgs
     */
    void execCheckAuthor(ExecCheckAuthorEventArgs execCheckAuthorEventArgs,
        BeforeDoOperationEventArgs beforeDoOperationEventArgs);

    /**
     * 对操作执行后的扩展处理
     *
     * @param preAfterDoOperationEventArgs
     */
    default void preAfterDoOperation(PreAfterDoOperationEventArgs preAfterDoOperationEventArgs) {}

    /**
     * 对执行操作的结果执行 BusinessOperate 1.单据操作 分布 2.业务操作的结果处理
     *
     * @param preAfterDoOperationEventArgs
     * @param doNothingMap
     */
    void doOperationResult(PreAfterDoOperationEventArgs preAfterDoOperationEventArgs,
        HashMap<String, String> doNothingMap);

    /**
     * 对构造DoNothing操作的操作结果删除失败行
     *
     * @param operationResult
     * @param afterDoOperationEventArgs
     */
    default void doRemoveFailRow(OperationResult operationResult,
        AfterDoOperationEventArgs afterDoOperationEventArgs) {}

    /**
     * 对操作结果执行进行更新处理
     *
     * @param operationResult
     * @param operationKey
     */
    default void updateOperationResult(OperationResult operationResult, String operationKey) {}
}
