// Stand-in for the platform's tab page control: keeps its text.
package kd.bos.form.container;

import kd.bos.dataentity.entity.LocaleString;

public class TabPage extends Container {

    public TabPage() {
    }

    public TabPage(String key) {
        super(key);
    }

    public void setText(LocaleString text) {
        put("text", text == null ? null : text.getLocaleValue());
    }
}
