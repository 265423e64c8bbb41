// Stand-in for the HR SDK's certificate-type display bean: the card images and the fields a certificate type shows.
package kd.sdk.hr.hspm.common.entity;

import java.util.Set;

public class PercreField {

    private final String faceUrl;
    private final String reverseUrl;
    private final String mobFaceUrl;
    private final String mobReverseUrl;
    private final Set<String> fieldSet;

    public PercreField(String faceUrl, String reverseUrl, String mobFaceUrl, String mobReverseUrl, Set<String> fieldSet) {
        this.faceUrl = faceUrl;
        this.reverseUrl = reverseUrl;
        this.mobFaceUrl = mobFaceUrl;
        this.mobReverseUrl = mobReverseUrl;
        this.fieldSet = fieldSet;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getReverseUrl() {
        return reverseUrl;
    }

    public String getMobFaceUrl() {
        return mobFaceUrl;
    }

    public String getMobReverseUrl() {
        return mobReverseUrl;
    }

    public Set<String> getFieldSet() {
        return fieldSet;
    }
}
