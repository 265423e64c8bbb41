/*
 * Decides whether OCR recognition may be used by checking, through the license service, the
 * license group that matches the tenant type.
 */
package kd.sihc.soebs.business.cadre.file.ocr;

import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.license.LicenseServiceHelper;

public final class HROcrValidateServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(HROcrValidateServiceHelper.class);

    private static final String PRI_GROUP = "PROCVPR";

    private static final String PUB_GROUP = "PROCVPRN";

    private HROcrValidateServiceHelper() {
    }

    /**
     * 校验OCR识别license
     *
     * @return OCR识别功能可否使用 true-可用 false-不可用
     */
    public static boolean checkOcrLicenseGroup() {
        String pubTenantType = LicenseServiceHelper.getPubTenantType();
        LOGGER.info("checkOcrLicenseGroup pubtype {}", pubTenantType);
        // Only the exact string "true" selects the public group; any other value, including null,
        // selects the private group.
        String checkGroupNumber = "true".equals(pubTenantType) ? PUB_GROUP : PRI_GROUP;

        //校验有没有组件，有没有授权
        LicenseCheckResult checkResult = LicenseServiceHelper.checkPerformGroup(checkGroupNumber);
        LOGGER.info("checkOcrLicenseGroup checkResult {}", checkResult);
        // A null check result counts as no license, so the method returns false.
        return checkResult != null && checkResult.getHasLicense();
    }


}
