// Stand-in for the HR SDK's field types of info-group fields: the property class and the type code kept in the
// configuration (the same codes as the project's own kd.sihc.soebs.common.enums.FieldTypeEnum).
package kd.sdk.hr.hspm.common.enums;

public enum FieldTypeEnum {
    MULILANG_TEXT("kd.bos.entity.property.MuliLangTextProp", "1"),
    TEXT("kd.bos.entity.property.TextProp", "2"),
    COMBO("kd.bos.entity.property.ComboProp", "3"),
    BOOLEAN("kd.bos.entity.property.BooleanProp", "5"),
    ATTACHMENT("kd.bos.entity.property.AttachmentProp", "18");

    private final String code;
    private final String type;

    FieldTypeEnum(String code, String type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    /** The simple name of the property class, e.g. "AttachmentProp". */
    public String getCodeSimpleName() {
        return code.substring(code.lastIndexOf('.') + 1);
    }
}
