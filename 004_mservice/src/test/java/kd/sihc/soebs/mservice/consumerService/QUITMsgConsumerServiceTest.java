/*
 * Runs the s5 quit message scenario. It checks the fail texts for a null change category and a
 * missing four-data map, then checks that no to-do is left at operatestatus 1 and that person 2001
 * gets a backup to-do.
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

class QUITMsgConsumerServiceTest {

    @Test
    void quitClosesCadreToDosAndRaisesABackupToDo() throws Exception {
        String out = Host.run(new File("../scenarios/s5-quit-message.json"));
        assertTrue(out.contains("HRMServiceResult{fail: QUITMsgConsumerService chgCategoryId is null}"), out);
        assertTrue(out.contains("HRMServiceResult{fail: QUITMsgConsumerService-msgContent:fourDataMap is null}"), out);

        // The zero count covers every to-do in the store, so any open to-do from the scenario data
        // left at status 1 fails this check.
        assertEquals(0, find("soebs_cadretodolist", eq("operatestatus", "1")).size());
        DynamicObject backup = find("soebs_bakcadretodolist", eq("operatestatus", "1")).get(0);
        assertEquals(2001L, backup.getLong("pid"));
        assertEquals("5", backup.getString("eventsource"));
        assertEquals(1813300940569051136L, backup.getLong("quittype"));
    }
}
