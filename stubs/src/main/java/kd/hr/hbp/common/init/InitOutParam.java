// Stand-in for the HR platform's import result: the refused rows by id with their messages.
package kd.hr.hbp.common.init;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitOutParam {

    private final Map<Long, InitOutMessage> data = new LinkedHashMap<>();

    public void addErrorMsg(Long id, String message) {
        InitOutMessage out = data.computeIfAbsent(id, k -> new InitOutMessage());
        if (!out.getErrorMessages().contains(message)) {
            out.getErrorMessages().add(message);
        }
    }

    public Map<Long, InitOutMessage> getData() {
        return data;
    }
}
