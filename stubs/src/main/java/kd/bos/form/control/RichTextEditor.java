// Stand-in for the platform's rich-text editor control: keeps its text.
package kd.bos.form.control;

public class RichTextEditor extends Control {

    public void setText(String text) {
        put("text", text);
    }

    public String getText() {
        return (String) getState().get("text");
    }
}
