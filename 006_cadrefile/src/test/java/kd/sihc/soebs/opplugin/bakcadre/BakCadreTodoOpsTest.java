/*
 * Runs the o5 backup-cadre to-do scenario. It checks that exit and ignore close their to-dos, that
 * a to-do no longer pending is refused, and what the rows hold afterwards.
 */
package kd.sihc.soebs.opplugin.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Store;

class BakCadreTodoOpsTest {

    @Test
    void exitAndIgnoreCloseTheToDosAndAClosedToDoIsRefused() throws Exception {
        String out = Host.run(new File("../scenarios/o5-bak-cadre-todos.json"));
        // Row 1301 is refused with the only-pending-data message, so the whole result has
        // success=false and no successful ids.
        assertTrue(out.contains("OperationResult{success=false, successPkIds=[], errors=[1301: 仅允许操作待处理的数据。]}"), out);
        assertEquals("-1", Store.findById(1101L).getString("businessstatus"));
        assertEquals("2", Store.findById(1301L).getString("operatestatus"));
        assertEquals("3", Store.findById(1302L).getString("operatestatus"));
        assertEquals(110L, Store.findById(1102L).getLong("adminorg.id"));
    }
}
