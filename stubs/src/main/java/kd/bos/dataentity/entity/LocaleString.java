// Stand-in for the platform's multi-language text: one language here.
package kd.bos.dataentity.entity;

public class LocaleString extends OrmLocaleValue {

    public LocaleString() {
    }

    public LocaleString(String value) {
        super(value);
    }

    /** The text of a language map (language to text): the Chinese one, else the first. */
    public static LocaleString fromMap(java.util.Map<String, ?> map) {
        if (map == null || map.isEmpty()) {
            return new LocaleString();
        }
        Object text = map.containsKey("zh_CN") ? map.get("zh_CN") : map.values().iterator().next();
        return new LocaleString(text == null ? null : text.toString());
    }
}
