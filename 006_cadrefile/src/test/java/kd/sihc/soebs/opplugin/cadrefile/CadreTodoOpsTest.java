/*
 * Runs the o3 cadre to-do scenario, which holds create-file, transmit and ignore steps. It checks
 * the new file, the moved org and each to-do's final status, and that a to-do already handled is
 * refused.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class CadreTodoOpsTest {

    @Test
    void createTransmitAndIgnoreHandleTheToDosAndAHandledToDoIsRefused() throws Exception {
        String out = Host.run(new File("../scenarios/o3-cadre-todos.json"));
        assertTrue(out.contains("OperationResult{success=false, successPkIds=[], errors=[1201: 仅允许操作待处理的数据。]}"), out);
        // The created file is found by scanning every cadre file for a current version of person
        // 2001 with businessstatus 1, because its new id is not known in advance.
        assertTrue(Store.rows("soebs_cadrefile").stream().anyMatch(file -> file.getLong("pid") == 2001L
                && file.getBoolean("iscurrentversion") && "1".equals(file.getString("businessstatus"))), out);
        assertEquals(503L, Store.findById(1002L).getLong("manageorg.id"));
        assertEquals("2", Store.findById(1201L).getString("operatestatus"));
        DynamicObject transmitted = Store.findById(1202L);
        assertEquals("2", transmitted.getString("operatestatus"));
        // A transmitted to-do ends at operatestatus 2 and keeps its target manage org 503, while
        // an ignored one ends at 3 with its reason.
        assertEquals(503L, transmitted.getLong("targetmanageorg"));
        DynamicObject ignored = Store.findById(1203L);
        assertEquals("3", ignored.getString("operatestatus"));
        assertEquals("Not a cadre post", ignored.getString("ignorereason"));
    }
}
