/*
 * Runs the o2 quit scenario on file 1002. The file must be closed with a quit snapshot, and a
 * second quit of the same file must be refused.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class CadreFileQuitOpTest {

    @Test
    void theFileIsClosedWithAQuitSnapshotAndQuittingItAgainIsRefused() throws Exception {
        String out = Host.run(new File("../scenarios/o2-cadre-quit.json"));
        assertTrue(out.contains("OperationResult{success=true, successPkIds=[1002], errors=[]}"), out);
        // The second quit fails with the not-a-current-cadre message, which is only possible if
        // the first quit changed the file's status.
        assertTrue(out.contains("successPkIds=[], errors=[1002: 已不是您当前管理的在任干部。"), out);
        DynamicObject file = Store.findById(1002L);
        assertEquals("-1", file.getString("businessstatus"));
        assertNotNull(file.getDate("invaliddate"));
        // The snapshot is read as the first soebs_cadrefilesnap row, so the run must write at
        // least one. It must carry quit type 31 and the given reason.
        DynamicObject snapshot = Store.rows("soebs_cadrefilesnap").get(0);
        assertEquals(31L, snapshot.getLong("quittype"));
        assertEquals("Moved abroad", snapshot.getString("quitreason"));
    }
}
