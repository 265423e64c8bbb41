/*
 * Runs the s6 transfer scenario, which holds both transfer-in and transfer-out messages. It checks
 * one fail text from each consumer, then the backup to-dos it leaves, picked by eventsource.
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

class TRANSFERMsgConsumerServiceTest {

    @Test
    void transferOutThenInRaisesBackupToDosBySource() throws Exception {
        String out = Host.run(new File("../scenarios/s6-transfer-messages.json"));
        // The two fail texts name different services: the in-company one for the null category and
        // the out-company one for the missing four-data map. Both must therefore have run.
        assertTrue(out.contains("HRMServiceResult{fail: TRANSFERInComMsgConsumerService chgCategoryId is null}"), out);
        assertTrue(out.contains("HRMServiceResult{fail: TRANSFEROutComMsgConsumerService-msgContent:fourDataMap is null}"), out);

        // The eventsource 6 row must end with status 4 and one quit type id. An eventsource 7 row
        // with status 1 must also exist, with the other quit type id and admin org 503.
        DynamicObject out6 = find("soebs_bakcadretodolist", eq("eventsource", "6")).get(0);
        assertEquals("4", out6.getString("operatestatus"));
        assertEquals(1813300940569051136L, out6.getLong("quittype"));
        DynamicObject in7 = find("soebs_bakcadretodolist", eq("eventsource", "7"), eq("operatestatus", "1")).get(0);
        assertEquals(1813300757152137216L, in7.getLong("quittype"));
        assertEquals(503L, in7.getLong("afteradminorg.id"));
    }
}
