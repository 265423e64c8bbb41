// Stand-in for the platform's licence check result: in the stand-in host a check never passes.
package kd.bos.license.api;

public class LicenseCheckResult {

    private final String msg;

    public LicenseCheckResult(String msg) {
        this.msg = msg;
    }

    public Boolean getHasLicense() {
        return Boolean.FALSE;
    }

    @Override
    public String toString() {
        return "LicenseCheckResult{hasLicense=false, msg=" + msg + "}";
    }
}
