/*
 * Runs the before-bak-version scenario. A period handed in by the caller is saved as current
 * version 2301, with record 100003 and its attachment rebound to 2301. A second call lacking the
 * attachments key returns issuccess=false and creates nothing.
 */
package kd.sihc.soebs.business.application.service.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class BakCadreApplicationServiceTest {

    @Test
    void theCallersPeriodBecomesTheFilesPeriodWithItsRecordAndAttachmentButNotWithoutEveryKey() throws Exception {
        String out = Host.run(new File("../scenarios/p7-before-bak-version.json"));
        // The returned map names the created period and record ids, and the lookups below use
        // them.
        assertTrue(out.contains("returned: {CREATED-RECORD-ID=100003, issuccess=true, CREATED-PEROION-ID=2301}"), out);
        assertTrue(Store.findById(2301L).getBoolean("iscurrentversion"));
        assertEquals("2025 review", Store.findById(100003L).getString("recordnote"));
        DynamicObject attachment = Store.rows("bos_attachment").get(0);
        // finterid must now be the new period id 2301.
        assertEquals("2301 board-minutes.pdf", attachment.getString("finterid") + " " + attachment.getString("fattachmentname"));
        assertTrue(out.contains("step 2: refused: the attachments key is missing, nothing is created\n   returned: {issuccess=false}\n"), out);
    }
}
