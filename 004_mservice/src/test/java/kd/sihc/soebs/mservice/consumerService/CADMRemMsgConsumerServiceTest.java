/*
 * Runs the s2 removal message scenario. The output must show that a person without an active cadre
 * file is refused, and that a null change category and a missing four-data map each end in a fail
 * result. The store must then show the file's employment and org, the closed to-dos and the backup
 * to-do.
 */
package kd.sihc.soebs.mservice.consumerService;

import static kd.sihc.soebs.mservice.consumerService.CADMAppMsgConsumerServiceTest.eq;
import static kd.sihc.soebs.mservice.consumerService.CADMAppMsgConsumerServiceTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;

class CADMRemMsgConsumerServiceTest {

    @Test
    void dismissalVersionsTheFileClosesToDosAndNeedsAnActiveFile() throws Exception {
        String out = Host.run(new File("../scenarios/s2-cadm-rem-message.json"));
        // The refusal line and the returned fail result must appear together, joined by a newline
        // and three spaces, so this check depends on how Host.run lays out its output.
        assertTrue(out.contains("refused: Wang has no active cadre file\n   returned: HRMServiceResult{fail: is not HaveCadreFileInEffect}"), out);
        assertTrue(out.contains("HRMServiceResult{fail: CADMRemMsgConsumerService chgCategoryId is null}"), out);
        assertTrue(out.contains("HRMServiceResult{fail: CADMRemMsgConsumerService-msgContent:fourDataMap is null}"), out);

        DynamicObject zhang = find("soebs_cadrefile", eq("id", 1001L)).get(0);
        assertEquals(412L, zhang.getLong("depemp.id"));
        assertEquals(501L, zhang.getLong("manageorg.id"));
        // Exactly two to-dos must end with operatestatus 4, counted over every to-do in the store,
        // not just one person's.
        assertEquals(2, find("soebs_cadretodolist", eq("operatestatus", "4")).size());
        // get(0) needs at least one backup to-do with status 1; an empty result fails with
        // IndexOutOfBoundsException instead of an assertion message.
        DynamicObject backup = find("soebs_bakcadretodolist", eq("operatestatus", "1")).get(0);
        assertEquals("4", backup.getString("eventsource"));
        assertEquals(1813300757152137216L, backup.getLong("quittype"));
        assertEquals(412L, backup.getLong("afterdepemp.id"));
    }
}
