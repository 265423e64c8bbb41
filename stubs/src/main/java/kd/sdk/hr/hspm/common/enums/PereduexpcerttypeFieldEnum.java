// Stand-in for the HR SDK's certificate fields by certificate type of an education experience.
package kd.sdk.hr.hspm.common.enums;

public enum PereduexpcerttypeFieldEnum {
    AUTHCERT(1030L, "authcertnumber");

    private static final String CERT_NUMBER = "number";

    private final Long certtypeId;
    private final String selectProperties;

    PereduexpcerttypeFieldEnum(Long certtypeId, String selectProperties) {
        this.certtypeId = certtypeId;
        this.selectProperties = selectProperties;
    }

    public static String getSelectProperties(Long certtypeId) {
        for (PereduexpcerttypeFieldEnum value : values()) {
            if (value.certtypeId.equals(certtypeId)) {
                return value.selectProperties;
            }
        }
        return CERT_NUMBER;
    }
}
