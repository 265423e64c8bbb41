/*
 * Holds three property keys, id, bill_no and multilanguagetext, each returned as its lowercase
 * string by getCode.
 */
package kd.sihc.soebs.common.enums.maprel;

public enum IgnorePropertyEnum {
    //ID
    ID("id"),
    // 单据编号
    BILL_NO("bill_no"),
    // 多语言
    MULTI_LANGUAGE_TEXT("multilanguagetext");

    final String code;

    IgnorePropertyEnum(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }
}
