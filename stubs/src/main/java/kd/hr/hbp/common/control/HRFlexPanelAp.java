// Stand-in for the HR platform's flex panel designer bean and its builder.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.container.FlexPanelAp;

public class HRFlexPanelAp extends FlexPanelAp {

    public static class Builder extends HRControlAp.Builder<FlexPanelAp> {

        public Builder(String key) {
            super(new HRFlexPanelAp(), key);
        }

        public Builder setName(String name) {
            name(name);
            return this;
        }

        public Builder setAlignItems(String alignItems) {
            ap.setAlignItems(alignItems);
            return this;
        }

        public Builder setJustifyContent(String justifyContent) {
            ap.setJustifyContent(justifyContent);
            return this;
        }

        public Builder setDirection(String direction) {
            ap.setDirection(direction);
            return this;
        }

        public Builder setWrap(boolean wrap) {
            ap.setWrap(wrap);
            return this;
        }

        public Builder setGrow(int grow) {
            ap.setGrow(grow);
            return this;
        }

        public Builder setShrink(int shrink) {
            ap.setShrink(shrink);
            return this;
        }

        public Builder setBackColor(String backColor) {
            ap.setBackColor(backColor);
            return this;
        }

        public Builder setHeight(String height) {
            ap.setHeight(new LocaleString(height));
            return this;
        }
    }
}
