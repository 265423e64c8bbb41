// Stand-in for the HR SDK's card value object: the colours and radius of a tag-like label.
package kd.sdk.hr.hspm.common.vo;

import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;

public class TextColorVo {

    private final Style style;
    private final LabelAp labelAp;
    private final String forColor;
    private final String backColor;
    private final String radius;

    public TextColorVo(Style style, LabelAp labelAp, String forColor, String backColor, String radius) {
        this.style = style;
        this.labelAp = labelAp;
        this.forColor = forColor;
        this.backColor = backColor;
        this.radius = radius;
    }

    public Style getStyle() {
        return style;
    }

    public LabelAp getLabelAp() {
        return labelAp;
    }

    public String getForColor() {
        return forColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public String getRadius() {
        return radius;
    }
}
