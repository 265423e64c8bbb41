// Stand-in for the platform's list view.
package kd.bos.mvc.list;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class ListView implements IFormView {

    private final String billFormId;
    private final FormShowParameter showParameter = new FormShowParameter();
    private IFormView parentView;

    public ListView(String billFormId) {
        this.billFormId = billFormId;
        showParameter.setFormId(billFormId);
    }

    public String getBillFormId() {
        return billFormId;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }
}
