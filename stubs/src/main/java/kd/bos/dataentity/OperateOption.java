// Stand-in for the platform's operation option: the variables passed with an operation.
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperateOption {

    private final Map<String, String> variables = new LinkedHashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public String getVariableValue(String name) {
        return variables.get(name);
    }

    /** The value of a variable, or the default when it is not set. */
    public String getVariableValue(String name, String defaultValue) {
        return variables.containsKey(name) ? variables.get(name) : defaultValue;
    }

    public void removeVariable(String name) {
        variables.remove(name);
    }

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    @Override
    public String toString() {
        return "OperateOption" + variables;
    }
}
