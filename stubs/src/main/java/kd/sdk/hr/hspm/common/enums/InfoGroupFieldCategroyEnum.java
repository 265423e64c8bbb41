// Stand-in for the HR SDK's category of an info-group field (text, picture, attachment).
package kd.sdk.hr.hspm.common.enums;

public enum InfoGroupFieldCategroyEnum {
    TEXT("text", "1"),
    IMG("img", "2"),
    ATTACH("attach", "3");

    private final String code;
    private final String value;

    InfoGroupFieldCategroyEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public static InfoGroupFieldCategroyEnum getByFuzzyCode(String code) {
        if (code.contains(TEXT.getCode())) {
            return TEXT;
        }
        if (code.contains(IMG.getCode())) {
            return IMG;
        }
        return ATTACH;
    }
}
