// Stand-in for the platform's BeforeCreateListDataProviderArgs list event.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeCreateListDataProviderArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    public BeforeCreateListDataProviderArgs(Object source) {
        super(source);
    }
}
