// Stand-in for the platform's licence service: it always refuses (no licence is held in the stand-in host).
package kd.bos.servicehelper.license;

import kd.bos.license.api.LicenseCheckResult;
import standin.Recorder;

public class LicenseServiceHelper {

    /** The stand-in host is not a public-cloud tenant. */
    public static String getPubTenantType() {
        return Boolean.FALSE.toString();
    }

    /** Refuses, and the host's record shows the refusal. */
    public static LicenseCheckResult checkPerformGroup(String groupNumber) {
        Recorder.record("licence refused", "group " + groupNumber);
        return new LicenseCheckResult("no licence for group " + groupNumber);
    }
}
