// Stand-in for the HR SDK's business type of a file configuration (common, HR admin, employee self-service).
package kd.sdk.hr.hspm.common.enums;

public enum BusinessTypeEnum {
    COMMON("0"),
    ADMIN("1"),
    EMPLOYEE("2");

    private final String code;

    BusinessTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
