/*
 * Three field categories, each with a text code and a numeric-string value, plus a substring-based
 * classifier.
 */
package kd.sihc.soebs.common.enums;

import kd.sdk.annotation.SdkPublic;

/**
 * 人员信息字段分组的种类 1-文本 2-图片 3-附件
 */
@SdkPublic
public enum InfoGroupFieldCategroyEnum {
    TEXT("text", "1"),
    IMG("img", "2"),
    ATTACH("attach", "3");

    private String code;
    private String value;

    private InfoGroupFieldCategroyEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }


    /**
     * Tests "text" before "img", so "imgtext" gives TEXT; any other string, even empty, falls back
     * to ATTACH.
     */
    public  static InfoGroupFieldCategroyEnum getByFuzzyCode(String code) {
        if(code.contains(TEXT.getCode()))
            return TEXT;
        if(code.contains(IMG.getCode()))
            return IMG;
        return ATTACH;
    }
}
