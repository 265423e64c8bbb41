// Stand-in for the platform's before-show-tips event of a control with hover tips.
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeShowTipsEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public BeforeShowTipsEvent(Object source) {
        super(source);
    }
}
