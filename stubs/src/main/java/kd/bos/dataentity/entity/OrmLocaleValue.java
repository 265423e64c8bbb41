// Stand-in for the platform's stored multi-language value: one language here.
package kd.bos.dataentity.entity;

import java.util.Objects;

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

    /** Equal when the texts are (the platform's value is a map of language to text, compared by content). */
    @Override
    public boolean equals(Object other) {
        return other instanceof OrmLocaleValue && Objects.equals(value, ((OrmLocaleValue) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }

    /** Sets the text of a language: there is one language here, so the text. */
    public void setItem(String language, Object text) {
        this.value = text == null ? null : text.toString();
    }
}
