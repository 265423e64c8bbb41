// Stand-in for the HR SDK's configuration area of an info group (main page, side bar, both).
package kd.sdk.hr.hspm.common.enums;

public enum ConfigAreaEnum {
    MAIN("main", "1"),
    SIDE("side", "2"),
    COMMON("common", "0");

    private final String code;
    private final String value;

    ConfigAreaEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
