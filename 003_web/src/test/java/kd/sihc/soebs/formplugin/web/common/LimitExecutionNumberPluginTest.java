/*
 * Checks the 200-row limit on bulk actions. W19 covers toolbar deletes and the createfile
 * operation on lists. A direct test covers the ListSelectCountCheck boundary, recording the cancel
 * callback and the tip it leaves in Recorder.
 */
package kd.sihc.soebs.formplugin.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import standin.FormModel;
import standin.Host;
import standin.Recorder;
import standin.Store;

class LimitExecutionNumberPluginTest {

    @Test
    void bulkActionsOnMoreThanTwoHundredRowsAreRefused() throws Exception {
        String out = Host.run(new File("../scenarios/w19-bulk-limit.json"));
        assertTrue(out.contains("tip: 最多可选择200条数据执行。\n   item click cancelled: tbldel"), out);
        assertTrue(out.contains("operation delete: OperationResult{success=true, successPkIds=[41, 42], errors=[]}"), out);
        assertTrue(out.contains("tip: 最多可选择200条数据执行。\n   operation createfile: cancelled"), out);
        // The delete of rows 41 and 42 went through, so 199 outsider rows remain.
        assertEquals(199, Store.rows("soebs_outsiders").size());
    }

    @Test
    void twoHundredRowsAreTheLastCountAllowed() {
        // An empty anonymous subclass is enough because the check method is inherited unchanged.
        ListSelectCountCheck check = new ListSelectCountCheck() { };
        FormView view = new FormView(new FormShowParameter(), new FormModel(null));
        AtomicBoolean cancelled = new AtomicBoolean();
        // Drains earlier records so the tip read at the end can only come from these calls.
        Recorder.drain();
        // 200 is not refused: the method returns false and never runs the callback.
        assertFalse(check.listSelectCountCheck(view, 200, () -> cancelled.set(true)));
        assertFalse(cancelled.get());
        // 201 is one over the limit, so the check returns true and runs the callback.
        assertTrue(check.listSelectCountCheck(view, 201, () -> cancelled.set(true)));
        assertTrue(cancelled.get());
        assertEquals("tip: 最多可选择200条数据执行。", Recorder.drain().get(0));
    }
}
