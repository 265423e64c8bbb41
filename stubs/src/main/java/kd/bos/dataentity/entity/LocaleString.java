// Stand-in for the platform's multi-language text: one language here.
package kd.bos.dataentity.entity;

public class LocaleString extends OrmLocaleValue {

    public LocaleString() {
    }

    public LocaleString(String value) {
        super(value);
    }
}
