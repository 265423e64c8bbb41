/*
 * Carries settings for the prompt shown after an operation runs: the platform's
 * AfterDoOperationEventArgs, the operation key, and three flags a listener can change. The
 * defaults are cancelShowTip true, showPartFailReason true and execAllFail false. The flags are
 * not final and have no access modifier, so code in this package can also write them directly.
 */
package kd.sihc.soebs.business.form.events;

import java.util.EventObject;

import kd.bos.form.events.AfterDoOperationEventArgs;

/**
 * @classDescription: 操作提示定义
 *
 */
public class PreAfterDoOperationEventArgs extends EventObject {

    private static final long serialVersionUID = -1L;

    //是否取消弹出系统默认提示
    boolean cancelShowTip = true;
    //是否显示部分失败信息
    boolean showPartFailReason = true;
    //执行结果全部失败
    boolean execAllFail = false;

    /**
     * Kept by reference and null until setAfterDoOperationEventArgs is called; like the flags, it
     * is package-visible.
     */
    AfterDoOperationEventArgs afterDoOperationEventArgs;

    String operationKey;

    public PreAfterDoOperationEventArgs(Object source) {
        super(source);
    }

    public void setCancelShowTip(boolean cancelShowTip) {
        this.cancelShowTip = cancelShowTip;
    }

    public boolean isCancelShowTip() {
        return cancelShowTip;
    }

    public AfterDoOperationEventArgs getAfterDoOperationEventArgs() {
        return afterDoOperationEventArgs;
    }

    public void setAfterDoOperationEventArgs(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        this.afterDoOperationEventArgs = afterDoOperationEventArgs;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public boolean isShowPartFailReason() {
        return showPartFailReason;
    }

    public void setShowPartFailReason(boolean showPartFailReason) {
        this.showPartFailReason = showPartFailReason;
    }

    public boolean isExecAllFail() {
        return execAllFail;
    }

    public void setExecAllFail(boolean execAllFail) {
        this.execAllFail = execAllFail;
    }
}
