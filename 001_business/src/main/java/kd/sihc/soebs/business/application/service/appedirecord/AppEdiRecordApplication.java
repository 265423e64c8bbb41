/*
 * Wraps the appointment-edit record domain service so its multi-table writes run inside one
 * database transaction. Each write method returns at once on null or empty input, so no
 * transaction is opened for it. Otherwise it opens a transaction handle and calls the domain
 * service. On any exception it marks the handle for rollback, logs the error and rethrows it to
 * the caller. The batch save updates existing records before saving the new ones, and both steps
 * share one handle. The read method delegates straight through with no transaction.
 */
package kd.sihc.soebs.business.application.service.appedirecord;

import java.util.List;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.domain.appointeditor.AppEdiRecordDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.collections4.CollectionUtils;

public class AppEdiRecordApplication {

    private static final Log log = LogFactory.getLog(AppEdiRecordApplication.class);

    /**
     * 直接用AppEdiRecordDomainService还不够完整，需要处理多表更新的异常问题
     * 因此包裹一层
     */
    private static final AppEdiRecordDomainService appService = ServiceFactory.getService(AppEdiRecordDomainService.class);


    public void batchSaveAppEdiRecordList(List<Person> personList) {
        if (CollectionUtils.isEmpty(personList)) {
            return;
        }
        // The handle is closed by try-with-resources, so the transaction scope ends with this
        // block whether the inner calls succeed or throw.
        try (final TXHandle ignored = TX.required("saveAppEdiRecordList")) {
            try {
                // Old records are updated before new ones are saved. Because both calls share this
                // handle, a failure in the second also rolls back the first.
                appService.updateOldAppEdiRecordList(personList);
                appService.doSaveAppEdiRecordList(personList);
            } catch (Exception e) {
                ignored.markRollback();
                log.error("AppEdiRecordDomainService.saveAppEdiRecordList error: ", e);
                // Rethrowing after markRollback makes the failure visible to the caller. Without
                // it the caller would assume the records were saved.
                throw e;
            }
        }
    }

    /**
     * Single-person variant of the save-or-update path. A null person is a no-op.
     */
    public void saveOrUpdateAppEdiRecord(Person person) {
        if (person == null) {
            return;
        }
        try (final TXHandle ignored = TX.required()) {
            try {
                appService.doSaveOrUpdateAppEdiRecord(person);
            } catch (Exception e) {
                ignored.markRollback();
                log.error("AppEdiRecordDomainService.saveOrUpdateAppEdiRecord error: ", e);
                throw e;
            }
        }
    }

    public void saveOrUpdateAppEdiRecord(List<Person> personList) {
        if (CollectionUtils.isEmpty(personList)) {
            return;
        }
        // This uses the unnamed form of TX.required, unlike the batch save. The rollback, log and
        // rethrow handling is otherwise the same.
        try (final TXHandle ignored = TX.required()) {
            try {
                appService.doSaveOrUpdateAppEdiRecord(personList);
            } catch (Exception e) {
                ignored.markRollback();
                log.error("AppEdiRecordDomainService.saveOrUpdateAppEdiRecord error: ", e);
                throw e;
            }
        }
    }

    /**
     * No transaction is opened for this read. The filter is handed to the domain service
     * unchanged.
     */
    public List<Person> getPersonFromAppEdiRecord(QFilter qFilter) {
        return appService.getPersonFormAppEdiRecord(qFilter);
    }
}
