// Stand-in for the platform's stored multi-language value: one language here.
package kd.bos.dataentity.entity;

public class OrmLocaleValue implements ILocaleString {

    private String value;

    public OrmLocaleValue() {
    }

    public OrmLocaleValue(String value) {
        this.value = value;
    }

    @Override
    public String getLocaleValue() {
        return value;
    }

    @Override
    public void setLocaleValue(String value) {
        this.value = value;
    }

    @Override
    public String getLocaleValue_zh_CN() {
        return value;
    }

    /** The text in a language: there is one language here. */
    @Override
    public Object getItem(String language) {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
