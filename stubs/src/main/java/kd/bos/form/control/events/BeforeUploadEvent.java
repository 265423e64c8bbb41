// Stand-in for the platform's before-upload event.
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeUploadEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public BeforeUploadEvent(Object source) {
        super(source);
    }
}
