// Stand-in for the HR SDK's education entities (education experience and its certificates).
package kd.sdk.hr.hspm.common.enums;

public enum PereduexpinfoFieldEnum {
    HRPI_PEREDUEXP("hrpi_pereduexp"),
    HRPI_PEREDUEXPCERT("hrpi_pereduexpcert");

    private final String formKey;

    PereduexpinfoFieldEnum(String formKey) {
        this.formKey = formKey;
    }

    public String getFormKey() {
        return formKey;
    }
}
