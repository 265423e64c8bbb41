// Stand-in for the platform's combo field item: a value and its caption.
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.entity.LocaleString;

public class ComboItem {

    private final LocaleString caption;
    private final String value;
    private int seq;

    public ComboItem(LocaleString caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public ComboItem(int seq, LocaleString caption, Object value) {
        this(caption, value == null ? null : value.toString());
        this.seq = seq;
    }

    /** The item's place among the combo's items (kept when the item is serialized). */
    public int getSeq() {
        return seq;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public String getValue() {
        return value;
    }
}
