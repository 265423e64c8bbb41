/*
 * Lists the rule parameter types with their string tokens, and maps a token back to its constant
 * through a static map built from values().
 */
package kd.sihc.soebs.business.common.enums;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 规则参数类型枚举
 */
public enum RuleParamTypeEnum {

    BOOLEAN("boolean"),
    DATE("date"),
    STRING("string"),
    NUMBER("number"),
    ENUM("enum"),
    DYNAMICOBJECT("dynamicObject");

    private String value;

    RuleParamTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Filled in the static block below from every constant's token; all six tokens differ, so each
     * has its own entry.
     */
    static Map<String, RuleParamTypeEnum> map;
    static {
        map = Maps.newHashMapWithExpectedSize(values().length);
        for (RuleParamTypeEnum enums : RuleParamTypeEnum.values()) {
            map.put(enums.getValue(), enums);
        }
    }

    /**
     * Unlike RuleOperatorEnum, an unknown or null token returns null. Matching is case-sensitive:
     * "dynamicObject" finds DYNAMICOBJECT, but "dynamicobject" returns null.
     */
    public static RuleParamTypeEnum getEnum(String paramType) {
        return map.get(paramType);
    }
}
