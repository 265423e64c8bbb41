// Stand-in for the platform's before-operation event: its source is the operation; a plug-in may cancel it.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.operate.FormOperate;

public class BeforeDoOperationEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private boolean cancel;

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }

    /** The list rows the operation acts on (none on a plain form). */
    public ListSelectedRowCollection getListSelectedData() {
        return getSource() instanceof FormOperate ? ((FormOperate) getSource()).getListSelectedData() : null;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
