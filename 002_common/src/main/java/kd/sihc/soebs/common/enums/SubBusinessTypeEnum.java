/*
 * Labels three business sub-types with the one-letter codes A, B and C, exposed through getCode.
 */
package kd.sihc.soebs.common.enums;

public enum SubBusinessTypeEnum {
    // A干部调配
    BUSINESS_SOECADM("A"),
    // B干部家庭
    BUSINESS_SOEFAM("B"),
    // C干部成长档案
    BUSINESS_CADREINFO("C");

    final String code;

    SubBusinessTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
