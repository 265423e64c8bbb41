// Stand-in for the platform's control designer bean: a key, a name, and the control description it makes.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp<T> {

    private String key;
    private LocaleString name;
    /** The layout and look set on the control (width, height, colours, flex settings...), by name. */
    private final Map<String, Object> settings = new LinkedHashMap<>();

    protected void setting(String name, Object value) {
        settings.put(name, value);
    }

    public void setId(String id) {
        setting("id", id);
    }

    public void setParentId(String parentId) {
        setting("parentId", parentId);
    }

    public void setWidth(LocaleString width) {
        setting("width", width == null ? null : width.getLocaleValue());
    }

    public void setHeight(LocaleString height) {
        setting("height", height == null ? null : height.getLocaleValue());
    }

    public void setBackColor(String backColor) {
        setting("backColor", backColor);
    }

    public void setRadius(String radius) {
        setting("radius", radius);
    }

    public void setGrow(int grow) {
        setting("grow", grow);
    }

    public void setShrink(int shrink) {
        setting("shrink", shrink);
    }

    public void setAlignSelf(String alignSelf) {
        setting("alignSelf", alignSelf);
    }

    public void setStyle(Style style) {
        setting("style", style);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        control.put("type", getClass().getSimpleName());
        if (name != null) {
            control.put("name", name.getLocaleValue());
        }
        control.putAll(settings);
        return control;
    }

    public String getId() {
        Object id = settings.get("id");
        return id == null ? key : id.toString();
    }

    /** The place of the control among its siblings. */
    public void setIndex(int index) {
        setting("index", index);
    }

    /** The tips shown on the control. */
    public void setCtlTips(kd.bos.entity.Tips ctlTips) {
        setting("ctlTips", ctlTips == null ? null : ctlTips.toString());
    }

    /** The control the bean stands for, at run time (a plain control of its key). */
    public kd.bos.form.control.Control buildRuntimeControl() {
        return new kd.bos.form.control.Control(key);
    }
}
