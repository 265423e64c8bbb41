// Stand-in for the HR SDK's field types of info-group fields: the property class and the type code kept in the
// configuration (the same codes as the project's own kd.sihc.soebs.common.enums.FieldTypeEnum).
package kd.sdk.hr.hspm.common.enums;

public enum FieldTypeEnum {
    MULILANG_TEXT("kd.bos.entity.property.MuliLangTextProp", "1"),
    TEXT("kd.bos.entity.property.TextProp", "2"),
    COMBO("kd.bos.entity.property.ComboProp", "3"),
    DATE("kd.bos.entity.property.DateProp", "4"),
    DATE_TIME("kd.bos.entity.property.DateTimeProp", "4"),
    BOOLEAN("kd.bos.entity.property.BooleanProp", "5"),
    DECIMAL("kd.bos.entity.property.DecimalProp", "6"),
    LONG("kd.bos.entity.property.LongProp", "7"),
    INTEGER("kd.bos.entity.property.IntegerProp", "8"),
    BASE_DATA("kd.bos.entity.property.BasedataProp", "9"),
    PICTURE("kd.bos.entity.property.PictureProp", "12"),
    MAIN_ORG("kd.bos.entity.property.MainOrgProp", "17"),
    ATTACHMENT("kd.bos.entity.property.AttachmentProp", "18"),
    TEXTAREA("kd.bos.entity.property.TextAreaProp", "19"),
    ORGPROP("kd.bos.entity.property.OrgProp", "21"),
    MULBASEDATAPROP("kd.bos.entity.property.MulBasedataProp", "25"),
    AMOUNTPROP("kd.bos.entity.property.AmountProp", "27");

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

    /** The field type of a property class name ("kd.bos.entity.property.TextProp"). */
    public static FieldTypeEnum getFieldTypeByCode(String code) {
        for (FieldTypeEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }

    /** The field type of a property class's simple name ("TextProp"). */
    public static FieldTypeEnum getFieldTypeBySimpleCode(String simpleCode) {
        for (FieldTypeEnum value : values()) {
            if (value.getCodeSimpleName().equalsIgnoreCase(simpleCode)) {
                return value;
            }
        }
        return null;
    }

    /** The (first) field type of a type code kept in the configuration ("2" text, "9" base data...). */
    public static FieldTypeEnum geCodeByFieldType(Object fieldType) {
        String type = fieldType == null ? null : fieldType.toString();
        for (FieldTypeEnum value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return null;
    }

    /** The property class of a class name, when the host has it. */
    public static Class<?> getTypeClassObject(String code) {
        try {
            return Class.forName(code);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
