// Stand-in for the HR SDK's card value object: the page parameters a card view binds with.
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class PreBindDataVo {

    private final Map<String, Object> dataMap;
    private final IFormView view;
    private final FormShowParameter formShowParameter;

    public PreBindDataVo(Map<String, Object> dataMap, IFormView view, FormShowParameter formShowParameter) {
        this.dataMap = dataMap;
        this.view = view;
        this.formShowParameter = formShowParameter;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public IFormView getView() {
        return view;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
