/*
 * Builds property paths. Dotted forms such as org.id, org.number or org.name are for filters and
 * selects, and underscored forms such as org_id name a base-data's id property.
 */
package kd.sihc.soebs.common.util;

/**
 * 属性工具，返回xxx.yyy结构字符串供qfilter、select使用
 */
public class PropUtils {
    /**
     * 获取基础资料id转换为xxx.id
     *
     * @param key 属性标识
     * @return key.id
     */
    public static String getIdDot(String key) {
        return getKeyDot(key, "id");
    }

    public static String getKeyDot(String key, String prop) {
        // No checks are made, so a null key gives null followed by a dot and prop.
        return key + "." + prop;
    }

    /**
     * 获取基础资料id转换为xxx_id
     *
     * @param key 属性标识
     * @return key_id
     */
    public static String getIdLine(String key) {
        return getKeyLine(key, "id");
    }

    public static String getKeyLine(String key, String prop) {
        return key + "_" + prop;
    }

    public static String getNumberDot(String key) {
        return getKeyDot(key, "number");
    }

    public static String getNameDot(String key) {
        return getKeyDot(key, "name");
    }
}
