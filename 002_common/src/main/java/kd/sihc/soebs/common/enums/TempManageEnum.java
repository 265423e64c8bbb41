/*
 * Maps a template scenario key to the identifier of its parsing service through a fixed set of
 * three constants.
 */
package kd.sihc.soebs.common.enums;

/**
 * 模板使用场景与模板解析服务标识的对应关系
 */
public enum TempManageEnum {

    DOCUMENT("1000", "Temp_1000"),
    PUBLICITY("1010", "Temp_1010"),
    DISPATCH("1020", "Temp_1020")
    ;

    private final String key;

    private final String value;

    TempManageEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Linear scan over the constants. For example, "1010" gives "Temp_1010"; an unknown key or a
     * null key matches nothing and returns null.
     */
    public static String getValue(String key) {
        for (TempManageEnum tempManageEnum : values()) {
            if (tempManageEnum.key.equals(key)) {
                return tempManageEnum.value;
            }
        }
        return null;
    }
}
