/*
 * Maps entity property classes, by fully qualified class name, to a numeric-string type code and a
 * category of text, image or attachment. Lookups work by full class name, by simple class name
 * ignoring case, or by type code, and each returns the first match in declaration order or null.
 * Several constants share a type code, such as the four date-like ones under "4", so lookup by
 * type yields only the earliest. Helpers load classes reflectively by name and tell which types
 * count as base data.
 */
package kd.sihc.soebs.common.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public enum FieldTypeEnum {
    MULILANG_TEXT("kd.bos.entity.property.MuliLangTextProp", "1", InfoGroupFieldCategroyEnum.TEXT),
    TEXT("kd.bos.entity.property.TextProp", "2", InfoGroupFieldCategroyEnum.TEXT),
    COMBO("kd.bos.entity.property.ComboProp", "3", InfoGroupFieldCategroyEnum.TEXT),
    DATE("kd.bos.entity.property.DateProp", "4", InfoGroupFieldCategroyEnum.TEXT),
    CREATE_DATE("kd.bos.entity.property.CreateDateProp", "4", InfoGroupFieldCategroyEnum.TEXT),
    MODIFY_DATE("kd.bos.entity.property.ModifyDateProp", "4", InfoGroupFieldCategroyEnum.TEXT),
    DATE_TIME("kd.bos.entity.property.DateTimeProp", "4", InfoGroupFieldCategroyEnum.TEXT),
    BOOLEAN("kd.bos.entity.property.BooleanProp", "5", InfoGroupFieldCategroyEnum.TEXT),
    DECIMAL("kd.bos.entity.property.DecimalProp", "6", InfoGroupFieldCategroyEnum.TEXT),
    BIG_INT("kd.bos.entity.property.BigIntProp", "7", InfoGroupFieldCategroyEnum.TEXT),
    LONG("kd.bos.entity.property.LongProp", "7", InfoGroupFieldCategroyEnum.TEXT),
    ATTACHMENT_COUNT("kd.bos.entity.property.AttachmentCountProp", "7", InfoGroupFieldCategroyEnum.TEXT),
    INTEGER("kd.bos.entity.property.IntegerProp", "8", InfoGroupFieldCategroyEnum.TEXT),
    /**
     * HISMODELBASEDATAPROP at the end also uses "9", so geCodeByFieldType("9") returns BASE_DATA,
     * which is declared first.
     */
    BASE_DATA("kd.bos.entity.property.BasedataProp", "9", InfoGroupFieldCategroyEnum.TEXT),
    CREATER("kd.bos.entity.property.CreaterProp", "10", InfoGroupFieldCategroyEnum.TEXT),
    MODIFIER("kd.bos.entity.property.ModifierProp", "11", InfoGroupFieldCategroyEnum.TEXT),
    PICTURE("kd.bos.entity.property.PictureProp", "12", InfoGroupFieldCategroyEnum.IMG),
    BILL_STATUS("kd.bos.entity.property.BillStatusProp", "13", InfoGroupFieldCategroyEnum.TEXT),
    USER("kd.bos.entity.property.UserProp", "14", InfoGroupFieldCategroyEnum.TEXT),
    CITY("kd.bos.entity.property.CityProp", "15", InfoGroupFieldCategroyEnum.TEXT),
    ADMIN_DIVISION("kd.bos.entity.property.AdminDivisionProp", "16", InfoGroupFieldCategroyEnum.TEXT),
    MAIN_ORG("kd.bos.entity.property.MainOrgProp", "17", InfoGroupFieldCategroyEnum.TEXT),
    ATTACHMENT("kd.bos.entity.property.AttachmentProp", "18", InfoGroupFieldCategroyEnum.ATTACH),
    TEXTAREA("kd.bos.entity.property.TextAreaProp", "19", InfoGroupFieldCategroyEnum.TEXT),
    Currency("kd.bos.entity.property.CurrencyProp", "20", InfoGroupFieldCategroyEnum.TEXT),
    ORGPROP("kd.bos.entity.property.OrgProp", "21", InfoGroupFieldCategroyEnum.TEXT),
    QueryProp("kd.bos.ext.hr.metadata.prop.QueryProp", "22", InfoGroupFieldCategroyEnum.TEXT),
    I18NNAMEPROP("kd.bos.ext.metadata.entity.property.I18nNameProp", "23", InfoGroupFieldCategroyEnum.TEXT),
    ADDRESSPROP("kd.bos.entity.property.AddressProp", "24", InfoGroupFieldCategroyEnum.TEXT),
    MULBASEDATAPROP("kd.bos.entity.property.MulBasedataProp", "25", InfoGroupFieldCategroyEnum.TEXT),
    MULQUERYPROP("kd.bos.ext.hr.metadata.prop.MulQueryProp", "26", InfoGroupFieldCategroyEnum.TEXT),
    AMOUNTPROP("kd.bos.entity.property.AmountProp", "27", InfoGroupFieldCategroyEnum.TEXT),
    /**
     * hr扩展属性
     */
    HISMODELBASEDATAPROP("kd.bos.ext.hr.entity.property.HisModelBasedataProp", "9", InfoGroupFieldCategroyEnum.TEXT);
    
    /**
     * Fully qualified property class name; lookups by class name and the reflective helpers all
     * start from this string.
     */
    private String code;
    /**
     * Numeric type code kept as a string; it is not unique across constants.
     */
    private String type;
    private InfoGroupFieldCategroyEnum categroy;
    
    
    private FieldTypeEnum(String code, String type, InfoGroupFieldCategroyEnum categroy){
        this.code = code;
        this.type = type;
        this.categroy = categroy;
    }

    /**
     * Compares only the text after the last dot, ignoring case, so "textprop" gives TEXT; no
     * match, or a null argument, returns null.
     */
    public static FieldTypeEnum getFieldTypeBySimpleCode(String simpleCode) {
        FieldTypeEnum[] typeEnums = values();
        int length = typeEnums.length;

        for(int i = 0; i < length; ++i) {
            FieldTypeEnum value = typeEnums[i];
            String[] str = value.getCode().split("\\.");
            if (str.length > 0 && str[str.length - 1].equalsIgnoreCase(simpleCode)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Needs the exact fully qualified name; returns null when none matches, including for null
     * input.
     */
    public static FieldTypeEnum getFieldTypeByCode(String code) {
        FieldTypeEnum[] typeEnums = values();
        int length = typeEnums.length;

        for(int i = 0; i < length; ++i) {
            FieldTypeEnum value = typeEnums[i];
            if (value.code.equals(code)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Returns the first constant whose type equals fieldType, or null; "7" always gives BIG_INT,
     * never LONG or ATTACHMENT_COUNT.
     */
    public static FieldTypeEnum geCodeByFieldType(String fieldType) {
       return Arrays.stream(FieldTypeEnum.values())
               .filter(row -> HRStringUtils.equals(row.getType(),fieldType))
               .findFirst()
               .orElse(null);
    }

    public String getType() {
        return type;
    }

    public String  getCode() {
        return code;
    }

    /**
     * Loads the class named by code and returns its simple name; an exception during loading
     * yields null instead of propagating.
     */
    public String  getCodeSimpleName() {
        try{
            Class<?> aClass = Class.forName(code);
            String simpleName = aClass.getSimpleName();
            return simpleName;

        }catch (Exception e){
            return null;
        }
    }

    /**
     * Loads any class name passed in, not tied to a constant, returning null when loading throws
     * an exception.
     */
    public static Class getTypeClassObject(String code) {

        try{
            Class<?> aClass = Class.forName(code);
            return aClass;
        }catch (Exception e){
            return null;
        }

    }

    public InfoGroupFieldCategroyEnum getCategroy() {
        return categroy;
    }

    /**
     * True only for the nine listed constants; null and every other constant, including
     * MULBASEDATAPROP and HISMODELBASEDATAPROP, give false.
     */
    public static boolean isBaseDataType(FieldTypeEnum type) {
        // 是基础资料类型的字段
        if (type != null) {
            // The null check above is needed because switching on a null enum throws
            // NullPointerException.
            switch (type) {
                case BASE_DATA:
                case CREATER:
                case MODIFIER:
                case USER:
                case CITY:
                case MAIN_ORG:
                case Currency:
                case ORGPROP:
                case QueryProp:
                    return true;
                default:
                    return false;
            }
        }
        else return false;
    }
}
