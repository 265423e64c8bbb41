// Stand-in for the platform's image control: keeps the url set on it.
package kd.bos.form.control;

public class Image extends Control {

    public void setUrl(String url) {
        put("url", url);
    }

    public String getUrl() {
        return (String) getState().get("url");
    }
}
