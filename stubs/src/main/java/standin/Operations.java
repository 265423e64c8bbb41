// The stand-in host's operations: what the project's metadata binds to entity + operation key.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;

public final class Operations {

    private Operations() {
    }

    /**
     * Runs an operation as the platform does: the rows (copies, by pk; data objects as given), the op plug-ins bound to
     * "op.entity.key" with the option, their validators first (a row with an error is not handed on; none left, nothing is
     * done), then the hooks in order, with save/delete acting on the store in the transaction.
     */
    public static OperationResult execute(String operateKey, String entityNumber, Object[] pks, OperateOption option) {
        return execute(operateKey, entityNumber, pks, option, true);
    }

    /** As above; a dynamic form's operation (stored false) leaves the store to its plug-ins: the form has no table of its own. */
    static OperationResult execute(String operateKey, String entityNumber, Object[] pks, OperateOption option, boolean stored) {
        List<AbstractOperationServicePlugIn> plugIns = Metadata.instances("op." + entityNumber + "." + operateKey);
        boolean save = stored && "save".equals(operateKey);
        boolean delete = stored && "delete".equals(operateKey);
        if (plugIns.isEmpty() && !save && !delete) {
            throw new UnsupportedOperationException("no operation " + operateKey + " on " + entityNumber + " in the project's metadata");
        }
        OperateOption given = option == null ? OperateOption.create() : option;
        List<DynamicObject> rows = rows(entityNumber, pks);

        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.setOption(given);
            plugIn.onAddValidators(validatorsArgs);
        }
        ExtendedDataEntity[] extended = rows.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        List<IOperateInfo> errors = new ArrayList<>();
        Set<Long> refused = new HashSet<>();
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            validator.setEntityKey(entityNumber);
            validator.setOperateKey(operateKey);
            validator.setOption(given);
            validator.setDataEntities(extended);
            validator.validate();
            for (OperateInfo error : validator.getErrors()) {
                errors.add(error);
                refused.add(Values.toLong(error.getPkValue()));
            }
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (DynamicObject row : rows) {
            if (!refused.contains(Values.toLong(row.getPkValue()))) {
                passed.add(row);
            }
        }

        OperationResult result = new OperationResult();
        if (!passed.isEmpty()) {
            DynamicObject[] dataEntities = passed.toArray(new DynamicObject[0]);
            for (AbstractOperationServicePlugIn plugIn : plugIns) {
                plugIn.beforeExecuteOperationTransaction(new BeforeOperationArgs(operateKey, dataEntities));
            }
            try (TXHandle tx = TX.required(entityNumber + "." + operateKey)) {
                try {
                    for (AbstractOperationServicePlugIn plugIn : plugIns) {
                        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(operateKey, dataEntities));
                    }
                    for (DynamicObject row : dataEntities) {
                        if (save) {
                            Store.save(entityNumber, row);
                        } else if (delete) {
                            Store.delete(entityNumber, row.getPkValue());
                        }
                    }
                } catch (RuntimeException e) {
                    tx.markRollback();
                    throw e;
                }
            }
            for (AbstractOperationServicePlugIn plugIn : plugIns) {
                plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(operateKey, dataEntities));
            }
            for (DynamicObject row : dataEntities) {
                result.getSuccessPkIds().add(row.getPkValue());
            }
        }
        result.setAllErrorInfo(errors);
        result.setSuccess(errors.isEmpty());
        return result;
    }

    /** The operation's rows: a data object as given (a copy), a pk's stored row (a copy); pks not stored are left out. */
    private static List<DynamicObject> rows(String entityNumber, Object[] pks) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Object pk : pks == null ? new Object[0] : pks) {
            if (pk instanceof DynamicObject) {
                rows.add(Store.copy((DynamicObject) pk));
            } else {
                DynamicObject row = Store.table(entityNumber).get(Values.toLong(pk));
                if (row != null) {
                    rows.add(Store.copy(row));
                }
            }
        }
        return rows;
    }
}
