// Stand-in for the HR SDK's pairing of an info-classify form with the person-model entity it edits.
package kd.sdk.hr.hspm.common.dto;

public class InfoClassifyEntityKeyDTO {

    private static final InfoClassifyEntityKeyDTO[] KEYS = {
        new InfoClassifyEntityKeyDTO("hspm_pereduexpinfo", "hrpi_pereduexp")
    };

    private final String formKey;
    private final String sourceKey;

    private InfoClassifyEntityKeyDTO(String formKey, String sourceKey) {
        this.formKey = formKey;
        this.sourceKey = sourceKey;
    }

    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByFormKey(String formKey) {
        for (InfoClassifyEntityKeyDTO key : KEYS) {
            if (key.formKey.equals(formKey)) {
                return key;
            }
        }
        return null;
    }

    public String getFormKey() {
        return formKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }
}
