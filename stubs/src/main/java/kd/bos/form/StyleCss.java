// Stand-in for the platform's inline css of an open style (width and height of a dialog).
package kd.bos.form;

public class StyleCss {

    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
