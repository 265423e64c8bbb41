// Stand-in for the platform's operation service: runs the operation the project's metadata binds.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import standin.Operations;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operateKey, String entityNumber, Object[] pks, OperateOption option) {
        return Operations.execute(operateKey, entityNumber, pks, option);
    }
}
