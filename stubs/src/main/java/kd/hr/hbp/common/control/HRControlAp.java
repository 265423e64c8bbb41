// Stand-in for the HR platform's designer-bean builders: the part common to them (name, margins).
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;

public class HRControlAp {

    public abstract static class Builder<T extends ControlAp<?>> {

        protected final T ap;
        private final Margin margin = new Margin();

        protected Builder(T ap, String key) {
            this.ap = ap;
            ap.setKey(key);
        }

        public Builder<T> setMarginLeft(String left) {
            margin.setLeft(left);
            return this;
        }

        public Builder<T> setMarginRight(String right) {
            margin.setRight(right);
            return this;
        }

        protected void name(String name) {
            ap.setName(new LocaleString(name));
        }

        public T build() {
            if (margin.getLeft() != null || margin.getRight() != null) {
                Style style = new Style();
                style.setMargin(margin);
                ap.setStyle(style);
            }
            return ap;
        }
    }
}
