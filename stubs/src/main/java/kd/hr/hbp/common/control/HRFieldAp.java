// Stand-in for the HR platform's field designer bean and its builder.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.FieldAp;

public class HRFieldAp extends FieldAp {

    public static class Builder extends HRControlAp.Builder<FieldAp> {

        public Builder(String key) {
            super(new HRFieldAp(), key);
        }

        public Builder setName(String name) {
            name(name);
            return this;
        }

        public Builder setWidth(String width) {
            ap.setWidth(new LocaleString(width));
            return this;
        }

        public Builder setHeight(String height) {
            ap.setHeight(new LocaleString(height));
            return this;
        }

        public Builder setBackColor(String backColor) {
            ap.setBackColor(backColor);
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            ap.setShowTitle(showTitle);
            return this;
        }
    }
}
