// Stand-in for the platform's form operation.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;

public class AbstractOperate {

    private String operateKey;
    private LocaleString operateName;

    public AbstractOperate(String operateKey, String operateName) {
        this.operateKey = operateKey;
        this.operateName = new LocaleString(operateName);
    }

    public String getOperateKey() {
        return operateKey;
    }

    public LocaleString getOperateName() {
        return operateName;
    }

    /** The option the operation runs with (a form operation passes the one it was invoked with). */
    public OperateOption getOption() {
        return OperateOption.create();
    }
}
