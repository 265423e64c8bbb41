// Stand-in for the HR SDK's base-data reference fields whose shown text lies in another entity (field ->
// base entity and its text field). None of the fields the project's cards show is one, so the list is empty.
package kd.sdk.hr.hspm.common.enums;

public enum BaseRefEnum {
    ;

    private String code;
    private String baseEntity;
    private String field;

    public static BaseRefEnum getFieldTypeByCode(String code) {
        for (BaseRefEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }

    public String getBaseEntity() {
        return baseEntity;
    }

    public String getField() {
        return field;
    }
}
