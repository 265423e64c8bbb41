// Stand-in for the platform's label designer bean: text, colour, font size, style, clickable.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Style;

public class LabelAp extends ControlAp<Object> {

    private String foreColor;
    private int fontSize;
    private Style style;
    private boolean clickable;

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setTextAlign(String textAlign) {
        setting("textAlign", textAlign);
    }

    public void setFontWeight(String fontWeight) {
        setting("fontWeight", fontWeight);
    }

    /** The operation a click on the label stands for. */
    public void setOperationKey(String operationKey) {
        setting("operationKey", operationKey);
    }

    public void setControlLoading(boolean controlLoading) {
        setting("controlLoading", controlLoading);
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("foreColor", foreColor);
        control.put("fontSize", fontSize);
        control.put("style", style);
        control.put("clickable", clickable);
        return control;
    }

    public void setLineHeight(String lineHeight) {
        setting("lineHeight", lineHeight);
    }

    /** The label's look among the platform's preset label styles. */
    public void setLabelStyle(String labelStyle) {
        setting("labelStyle", labelStyle);
    }

    /** A label at run time. */
    @Override
    public kd.bos.form.control.Control buildRuntimeControl() {
        return new kd.bos.form.control.Label(getKey());
    }
}
