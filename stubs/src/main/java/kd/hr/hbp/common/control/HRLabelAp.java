// Stand-in for the HR platform's label designer bean and its builder.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.LabelAp;

public class HRLabelAp extends LabelAp {

    public static class Builder extends HRControlAp.Builder<LabelAp> {

        public Builder(String key) {
            super(new HRLabelAp(), key);
        }

        public Builder setName(String name) {
            name(name);
            return this;
        }

        public Builder setFontSize(int fontSize) {
            ap.setFontSize(fontSize);
            return this;
        }

        public Builder setForeColor(String foreColor) {
            ap.setForeColor(foreColor);
            return this;
        }

        public Builder setShrink(int shrink) {
            ap.setShrink(shrink);
            return this;
        }
    }
}
