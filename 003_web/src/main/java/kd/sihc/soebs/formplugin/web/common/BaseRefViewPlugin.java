/*
 * Switches a form to view-only after its data is bound, but only when it was opened from a parent
 * form other than the form designer, the template tree list or a plain list. With no parent view,
 * or a parent without a show parameter, the status stays unchanged.
 */
package kd.sihc.soebs.formplugin.web.common;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.mvc.base.BaseView;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 非设计器及列表打开时，页面以查看状态展示
 */
public class BaseRefViewPlugin extends HRDynamicFormBasePlugin {

    private static final String IDE_FORMDESIGNER = "ide_formdesigner";
    private static final String BOS_TEMPLATETREELIST = "bos_templatetreelist";
    private static final String BOS_LIST = "bos_list";

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Both the parent view and its show parameter are checked first because the form id is
        // read through them.
        if(getView().getParentView() != null && getView().getParentView().getFormShowParameter() != null){
            String formId = getView().getParentView().getFormShowParameter().getFormId();
            if(!IDE_FORMDESIGNER.equals(formId)&&!BOS_TEMPLATETREELIST.equals(formId)&&!BOS_LIST.equals(formId)) {
                getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
                // Only a BaseView has a bill status, so other view types change only the
                // show-parameter status.
                if (getView() instanceof BaseView) {
                    BaseView baseView = (BaseView) getView();
                    baseView.setBillStatus(BillOperationStatus.VIEW);
                }
            }
        }
    }
}
