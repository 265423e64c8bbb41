// Stand-in for the platform's control tips bean (hover or click tips drawn on a control).
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class Tips {

    private final Map<String, Object> settings = new LinkedHashMap<>();

    public void setType(String type) {
        settings.put("type", type);
    }

    public void setTitle(LocaleString title) {
        settings.put("title", title == null ? null : title.getLocaleValue());
    }

    public void setContent(LocaleString content) {
        settings.put("content", content == null ? null : content.getLocaleValue());
    }

    public void setShowIcon(boolean showIcon) {
        settings.put("showIcon", showIcon);
    }

    public void setTriggerType(String triggerType) {
        settings.put("triggerType", triggerType);
    }

    @Override
    public String toString() {
        return settings.toString();
    }
}
