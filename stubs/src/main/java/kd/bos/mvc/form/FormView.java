// Stand-in for the platform's form view.
package kd.bos.mvc.form;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.base.BaseView;
import standin.FormModel;

public class FormView extends BaseView {

    public FormView(FormShowParameter showParameter, FormModel model) {
        super(showParameter, model);
    }
}
