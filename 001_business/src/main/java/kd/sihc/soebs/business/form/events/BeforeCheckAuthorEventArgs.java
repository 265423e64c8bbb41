/*
 * Mutable event object for a check that runs before an operation on a set of records. The inputs
 * are the operation key, the entity number, the record ids, and the operate object with its
 * OperateOption. A listener reports its result by writing the cancel flag, a cancel message and
 * the cancelShowAllFail switch. Every value is kept in a plain field behind a getter and setter.
 */
package kd.sihc.soebs.business.form.events;

import java.util.EventObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.AbstractOperate;

public class BeforeCheckAuthorEventArgs extends EventObject {

    private static final long serialVersionUID = -1L;

    /**
     * Starts as true, so the event reads as cancelled unless a listener calls setCancel(false).
     */
    private boolean cancel = true;

    private String cancelMessage;

    private String operationKey;

    private String entityNumber;

    /**
     * The array is stored and returned by reference without a copy, so changes made through getIds
     * are seen by every holder of this event.
     */
    private Object[] ids;

    /**
     * Holds the AbstractOperate object under the name option; the separate operateOption field
     * holds the OperateOption value.
     */
    private AbstractOperate option;
    private OperateOption operateOption;

    //是否取消执行结果全部失败的过滤
    private boolean cancelShowAllFail = false;

    public BeforeCheckAuthorEventArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public Object[] getIds() {
        return ids;
    }

    public void setIds(Object[] ids) {
        this.ids = ids;
    }

    public void setOption(AbstractOperate option) {
        this.option = option;
    }

    public AbstractOperate getOption() {
        return option;
    }

    public OperateOption getOperateOption() {
        return operateOption;
    }

    public void setOperateOption(OperateOption operateOption) {
        this.operateOption = operateOption;
    }

    public boolean isCancelShowAllFail() {
        return cancelShowAllFail;
    }

    public void setCancelShowAllFail(boolean cancelShowAllFail) {
        this.cancelShowAllFail = cancelShowAllFail;
    }
}
