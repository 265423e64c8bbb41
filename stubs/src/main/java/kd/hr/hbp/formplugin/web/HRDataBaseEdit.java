// Stand-in for the HR platform's base-data edit plug-in base.
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRDataBaseEdit extends AbstractBillPlugIn {

    /** The value of a field of the model. */
    protected Object getModelVal(String key) {
        return getModel().getValue(key);
    }

    protected String getModelValStr(String key) {
        Object value = getModelVal(key);
        return value == null ? null : value.toString();
    }

    /** Empties a field of the model. */
    protected void setModelEmptyVal(String key) {
        getModel().setValue(key, null);
    }
}
