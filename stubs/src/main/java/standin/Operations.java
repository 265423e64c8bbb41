// The stand-in host's operations: what the project's metadata binds to entity + operation key.
package standin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;

public final class Operations {

    private Operations() {
    }

    public static OperationResult execute(String operateKey, String entityNumber, Object[] pks, OperateOption option) {
        throw new UnsupportedOperationException("no operation " + entityNumber + "." + operateKey);
    }
}
