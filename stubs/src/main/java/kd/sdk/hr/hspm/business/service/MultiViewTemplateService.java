// Stand-in for the HR SDK's multi-view page service: puts drawn panels on a view, makes the show parameter of a page.
package kd.sdk.hr.hspm.business.service;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.container.FlexPanelAp;

public class MultiViewTemplateService {

    private static final MultiViewTemplateService INSTANCE = new MultiViewTemplateService();

    public static MultiViewTemplateService getInstance() {
        return INSTANCE;
    }

    /** Replaces the content of a panel of the view by the panel drawn. */
    public void setApToView(FlexPanelAp flexPanelAp, String key, IFormView view) {
        view.updateControlMetadata(key, flexPanelAp.createControl());
    }

    /** The show parameter of a page kind: "1" a list, "2" a bill, else a dynamic form. */
    public FormShowParameter showFormType(String type) {
        if ("1".equals(type)) {
            return new ListShowParameter();
        }
        if ("2".equals(type)) {
            return new BillShowParameter();
        }
        return new FormShowParameter();
    }

    public void commonForm(FormShowParameter form, String formId, String targetKey, ShowType showType) {
        form.setFormId(formId);
        form.getOpenStyle().setShowType(showType);
        if (targetKey != null) {
            form.getOpenStyle().setTargetKey(targetKey);
        }
    }
}
