// Stand-in for the platform's upload event: the files uploaded to (or removed from) an attachment control.
package kd.bos.form.control.events;

import java.util.EventObject;

public class UploadEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String callbackKey;
    private final Object[] urls;
    private boolean cancel;

    public UploadEvent(Object source, String callbackKey, Object[] urls) {
        super(source);
        this.callbackKey = callbackKey;
        this.urls = urls;
    }

    /** The key of the control the files are on. */
    public String getCallbackKey() {
        return callbackKey;
    }

    /** The files, each a map (uid, name, url, size...). */
    public Object[] getUrls() {
        return urls;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
