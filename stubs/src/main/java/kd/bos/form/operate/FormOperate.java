// Stand-in for the platform's form operation: its key, option, the view and the list rows it acts on.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public class FormOperate extends AbstractOperate {

    private final OperateOption option;
    private final IFormView view;
    private final ListSelectedRowCollection listSelectedData;

    public FormOperate(String operateKey, OperateOption option, IFormView view, ListSelectedRowCollection listSelectedData) {
        super(operateKey, operateKey);
        this.option = option;
        this.view = view;
        this.listSelectedData = listSelectedData;
    }

    public OperateOption getOption() {
        return option;
    }

    public IFormView getView() {
        return view;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }
}
