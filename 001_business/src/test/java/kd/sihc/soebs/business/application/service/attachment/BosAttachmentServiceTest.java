/*
 * Runs the bos-attachments scenario through Host.run, then checks both the printed step results
 * and the rows left in Store. Step 3 returns the period's two attachments, and afterwards ids 501
 * and 100001 are gone. Two new bos_attachment rows hang on bill type soebs_bakcadrefile with inter
 * id 1101, and each keeps the extension, size, description and file id of its source.
 */
package kd.sihc.soebs.business.application.service.attachment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class BosAttachmentServiceTest {

    @Test
    void theSavedAndTheHeldAttachmentAreCopiedToTheFileAndOnlyThePeriodsAreRemoved() throws Exception {
        String out = Host.run(new File("../scenarios/p9-bos-attachments.json"));
        assertTrue(out.contains("step 3: the period's attachments: the board minutes and the review report\n"
                + "   returned: [bos_attachment#501, bos_attachment#100001]\n"), out);
        // The copies come back with new ids, 100002 and 100003, in the same order as the two
        // attachments returned by step 3.
        assertTrue(out.contains("   returned: [bos_attachment#100002, bos_attachment#100003]\n"), out);
        assertNull(Store.findById(501L));
        assertNull(Store.findById(100001L));
        // The rows are sorted, so the comparison does not depend on the order in which Store keeps
        // them.
        List<String> rows = Store.rows("bos_attachment").stream()
                .map(row -> row.getString("fbilltype") + " " + row.getString("finterid") + " " + row.getString("fattachmentname"))
                .sorted().collect(Collectors.toList());
        assertEquals("[soebs_bakcadrefile 1101 board-minutes.pdf, soebs_bakcadrefile 1101 review-report.docx]", rows.toString());
        DynamicObject report = Store.findById(100003L);
        assertEquals("docx 20480 2025 review report /soebs/2301/review-report.docx", report.getString("fextname") + " "
                + report.getString("fattachmentsize") + " " + report.getString("fdescription") + " " + report.getString("ffileid"));
    }
}
