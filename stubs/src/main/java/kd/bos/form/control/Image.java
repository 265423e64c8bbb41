// Stand-in for the platform's image control: keeps the url set on it.
package kd.bos.form.control;

public class Image extends Control {

    private final java.util.List<kd.bos.form.control.events.TipsListener> tipsListeners = new java.util.ArrayList<>();

    /** Listens to the image's hover tips being shown. */
    public void addTipsListener(kd.bos.form.control.events.TipsListener listener) {
        tipsListeners.add(listener);
    }

    public java.util.List<kd.bos.form.control.events.TipsListener> getTipsListeners() {
        return tipsListeners;
    }

    public void setUrl(String url) {
        put("url", url);
    }

    public String getUrl() {
        return (String) getState().get("url");
    }
}
