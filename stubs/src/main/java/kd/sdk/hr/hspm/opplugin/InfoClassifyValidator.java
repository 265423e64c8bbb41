// Stand-in for the HR SDK's info-classify validator: sends a save to validateNew/Override (page) or validateImportNew/Override
// (import, option "importtype" new/override), and compares dates for its subclasses.
package kd.sdk.hr.hspm.opplugin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import standin.Store;
import standin.Values;

public abstract class InfoClassifyValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        String importType = getOption().getVariableValue("importtype");
        if (importType != null) {
            if ("override".equals(importType)) {
                validateImportOverride(getDataEntities());
            } else {
                validateImportNew(getDataEntities());
            }
            return;
        }
        List<ExtendedDataEntity> added = new ArrayList<>();
        List<ExtendedDataEntity> changed = new ArrayList<>();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            boolean stored = Values.toLong(dataEntity.getBillPkId()) != 0L && Store.findById(dataEntity.getBillPkId()) != null;
            (stored ? changed : added).add(dataEntity);
        }
        if (!added.isEmpty()) {
            validateNew(added.toArray(new ExtendedDataEntity[0]));
        }
        if (!changed.isEmpty()) {
            validateOverride(changed.toArray(new ExtendedDataEntity[0]));
        }
    }

    protected void validateNew(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
    }

    /** Today, without the time of day. */
    protected Date getNowDate() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }

    /** The message unless the first date is before the second (either missing passes). */
    protected void validateDateCompare(ExtendedDataEntity dataEntity, Date before, Date after, String message) {
        if (before != null && after != null && !before.before(after)) {
            addFatalErrorMessage(dataEntity, message);
        }
    }

    /** The message when the first date is after the second (either missing passes). */
    protected void validateDateCompareAllowEqual(ExtendedDataEntity dataEntity, Date before, Date after, String message) {
        if (before != null && after != null && before.after(after)) {
            addFatalErrorMessage(dataEntity, message);
        }
    }
}
