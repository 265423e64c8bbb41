// Stand-in for the platform's bill view: a form view of one bill.
package kd.bos.mvc.bill;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import standin.FormModel;

public class BillView extends FormView {

    public BillView(FormShowParameter showParameter, FormModel model) {
        super(showParameter, model);
    }
}
