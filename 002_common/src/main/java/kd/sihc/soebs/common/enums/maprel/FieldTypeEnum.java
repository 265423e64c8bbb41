package kd.sihc.soebs.common.enums.maprel;

/**
 * Not the enums package FieldTypeEnum; these codes are plain Java type names.
 */
public enum FieldTypeEnum {
    // 字段类型 int
    INTEGER("Integer"),
    // 字段类型 long
    LONG("Long"),
    // 字段类型 string
    STRING("String"),
    // 字段类型 date
    DATE("Date"),
    // 字段类型 bool
    BOOLEAN("Boolean"),
    // 字段类型 DynamicObject
    DYNAMIC_OBJECT("DynamicObject");

    final String code;

    FieldTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
