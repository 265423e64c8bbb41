/*
 * Fluent builder that fills one Margin, Padding and Border through chained with* calls and puts
 * them into a Style on build. Each with* call takes the four sides as strings in top, right,
 * bottom, left order and overwrites all four.
 */
package kd.sihc.soebs.business.util;

import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;

/**
 * @Description 样式建造者
 */
public class StyleBuilder {

    /**
     * Holds the three objects every with* call writes into; a side never set keeps whatever a
     * newly constructed object holds.
     */
    Builder builder = new Builder();

    /**
     * Private, so instances come only from createStyleBuilder.
     */
    private StyleBuilder() {
    }

    public static StyleBuilder createStyleBuilder() {
        return new StyleBuilder();
    }

    public StyleBuilder withMargin(String top, String right, String bottom, String left) {
        this.builder.margin.setTop(top);
        this.builder.margin.setRight(right);
        this.builder.margin.setBottom(bottom);
        this.builder.margin.setLeft(left);
        return this;
    }

    public StyleBuilder withPadding(String top, String right, String bottom, String left) {
        this.builder.padding.setTop(top);
        this.builder.padding.setRight(right);
        this.builder.padding.setBottom(bottom);
        this.builder.padding.setLeft(left);
        return this;
    }

    public StyleBuilder withBorder(String top, String right, String bottom, String left) {
        this.builder.border.setTop(top);
        this.builder.border.setRight(right);
        this.builder.border.setBottom(bottom);
        this.builder.border.setLeft(left);
        return this;
    }

    /**
     * Each call passes the same three instances to a new Style, so with* calls made after a build
     * act on objects already given to that Style.
     */
    public Style build() {
        Style style = new Style();
        style.setPadding(this.builder.padding);
        style.setBorder(this.builder.border);
        style.setMargin(this.builder.margin);
        return style;
    }

    /**
     * Plain holder of one Margin, Border and Padding, one set per StyleBuilder.
     */
    static class Builder {
        /**
         * 外边距
         */
        private Margin margin = new Margin();
        /**
         * 边框
         */
        private Border border = new Border();
        /**
         * 内边距
         */
        private Padding padding = new Padding();

    }

}
