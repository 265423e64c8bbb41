// Stand-in for the HR platform's import result of one row: its error messages.
package kd.hr.hbp.common.init;

import java.util.ArrayList;
import java.util.List;

public class InitOutMessage {

    private final List<String> errorMessages = new ArrayList<>();

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    @Override
    public String toString() {
        return String.join("; ", errorMessages);
    }
}
