// Stand-in for the HR SDK's classification of a person-model entity by the root it hangs on.
package kd.sdk.hr.hspm.common.enums;

public enum PersonModelClassificationEnum {
    PERATTACHED("1", "person"),
    EMPATTACHED("2", "employee"),
    DEPEMPATTACHED("3", "depemp");

    private final String code;
    private final String mainKey;

    PersonModelClassificationEnum(String code, String mainKey) {
        this.code = code;
        this.mainKey = mainKey;
    }

    public String getCode() {
        return code;
    }

    /** The field of the root the entity's rows hang on: person, employee or depemp. */
    public String getMainKey() {
        return mainKey;
    }

    public static PersonModelClassificationEnum getMainKeyByCode(String code) {
        for (PersonModelClassificationEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
