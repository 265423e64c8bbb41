/*
 * Wraps one BeforeCheckAuthorEventArgs by reference, so this execute-check event exposes the same
 * inputs and result flags; the field is package-visible and is null until the setter runs.
 */
package kd.sihc.soebs.business.form.events;

import java.util.EventObject;

public class ExecCheckAuthorEventArgs extends EventObject {

    private static final long serialVersionUID = -1L;

    BeforeCheckAuthorEventArgs beforeCheckAuthorEventArgs;

    public ExecCheckAuthorEventArgs(Object source) {
        super(source);
    }

    public void setBeforeCheckAuthorEventArgs(BeforeCheckAuthorEventArgs beforeCheckAuthorEventArgs) {
        this.beforeCheckAuthorEventArgs = beforeCheckAuthorEventArgs;
    }

    public BeforeCheckAuthorEventArgs getBeforeCheckAuthorEventArgs() {
        return beforeCheckAuthorEventArgs;
    }
}
