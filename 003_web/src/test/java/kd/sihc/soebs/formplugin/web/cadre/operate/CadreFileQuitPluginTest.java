/*
 * Runs the W15 cadre quit scenario twice over the same file. It checks that the header quit type
 * and reason are copied to every entry row, that the first close reports success for file 1002,
 * and that a second attempt is refused. It also checks the file's business status and the snapshot
 * row that records the quit.
 */
package kd.sihc.soebs.formplugin.web.cadre.operate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class CadreFileQuitPluginTest {

    @Test
    void w15TheHeaderTypeAndReasonGoToEveryRowAndTheFileIsClosedButNotTwice() throws Exception {
        String out = Host.run(new File("../scenarios/w15-cadre-quit.json"));
        assertTrue(out.contains("entryentity=[{cadrefile=1002, detailquitreason=Moved abroad, detailquittype=31}]"), out);
        assertTrue(out.contains("form closed: soebs_cadrequit returning OperationResult{success=true, successPkIds=[1002], errors=[]}"), out);
        // The second quit of the same file returns a failed result carrying an error keyed by
        // 1002, so the file is not closed twice.
        assertTrue(out.contains("form closed: soebs_cadrequit returning OperationResult{success=false, successPkIds=[], "
                + "errors=[1002: 已不是您当前管理的在任干部。"), out);
        // The first quit set the business status of file 1002 to -1.
        assertEquals("-1", Store.findById(1002L).getString("businessstatus"));
        DynamicObject snap = Store.rows("soebs_cadrefilesnap").get(0);
        assertEquals(31L, snap.getLong("quittype"));
        assertEquals("Moved abroad", snap.getString("quitreason"));
    }
}
