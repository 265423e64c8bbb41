// Stand-in for the platform's default entity operation (the source of an operation's events).
package kd.bos.entity.operate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.operate.AbstractOperate;

public class DefaultEntityOperate extends AbstractOperate {

    private final Map<String, Object> parameter = new HashMap<>();

    public DefaultEntityOperate(String operateKey, String operateName) {
        super(operateKey, operateName);
    }

    public void initialize(Map<String, Object> parameter) {
        this.parameter.clear();
        this.parameter.putAll(parameter);
    }
}
