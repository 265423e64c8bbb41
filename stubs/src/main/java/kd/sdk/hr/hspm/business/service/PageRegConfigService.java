// Stand-in for the HR SDK's page registration service: the common parameters a file page hands to the pages it opens.
package kd.sdk.hr.hspm.business.service;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class PageRegConfigService {

    private static final PageRegConfigService INSTANCE = new PageRegConfigService();

    private static final String[] COMMON_PARAMS = {"businessstatus", "name", "filetypenumber", "filetype", "adminorgid",
        "empentrel", "person", "employee", "depemp", "cmpemp", "empposrel"};

    public static PageRegConfigService getInstance() {
        return INSTANCE;
    }

    /** Copies the file's common parameters (person, employee, status...) from the view to the page opened. */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view) {
        for (String param : COMMON_PARAMS) {
            formShowParameter.setCustomParam(param, view.getFormShowParameter().getCustomParam(param));
        }
    }
}
