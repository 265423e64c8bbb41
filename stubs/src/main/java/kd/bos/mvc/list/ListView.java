// Stand-in for the platform's list view.
package kd.bos.mvc.list;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView {

    private final String billFormId;

    public ListView(FormShowParameter showParameter, String billFormId) {
        super(showParameter, null);
        this.billFormId = billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }
}
