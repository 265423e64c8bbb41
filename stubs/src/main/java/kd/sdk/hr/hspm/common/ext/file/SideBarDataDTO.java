// Stand-in for the HR SDK's side-bar extension data: a file page's configuration handed to the extension point.
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.form.FormShowParameter;

public class SideBarDataDTO {

    private Map<String, Object> infoGroupConfig;
    private final FormShowParameter formShowParameter;

    public SideBarDataDTO(Map<String, Object> infoGroupConfig, FormShowParameter formShowParameter) {
        this.infoGroupConfig = infoGroupConfig;
        this.formShowParameter = formShowParameter;
    }

    public Map<String, Object> getInfoGroupConfig() {
        return infoGroupConfig;
    }

    public void setInfoGroupConfig(Map<String, Object> infoGroupConfig) {
        this.infoGroupConfig = infoGroupConfig;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
