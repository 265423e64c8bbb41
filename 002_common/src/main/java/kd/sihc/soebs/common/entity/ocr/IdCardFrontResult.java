/*
 * Carries the issuing authority and validity text read from the other side of an identity card.
 */
package kd.sihc.soebs.common.entity.ocr;

/**
 * 身份证国徽面识别结果
 */
public class IdCardFrontResult {

    private String authority;

    /**
     * A raw string; no date parsing or range splitting happens here.
     */
    private String validDate;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
