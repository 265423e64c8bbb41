/*
 * Names the three field-mapping kinds, field, value and ignore, by the one-letter codes A to C.
 */
package kd.sihc.soebs.common.enums.maprel;

public enum FldMapTypeEnum {
    // A字段映射
    FIELD_MAPPING("A"),
    // B值映射
    VALUE_MAPPING("B"),
    // C忽略映射
    IGNORE_MAPPING("C");

    final String code;

    FldMapTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
