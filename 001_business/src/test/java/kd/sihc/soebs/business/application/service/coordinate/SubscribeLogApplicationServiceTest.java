/*
 * Runs the subscribe-log scenario. A saved log is read back as a map, and its message 1001 becomes
 * handled and takes the subscription number. A null log saves nothing, a lookup with nothing to
 * find returns null, and step 7 fails with a NullPointerException.
 */
package kd.sihc.soebs.business.application.service.coordinate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class SubscribeLogApplicationServiceTest {

    @Test
    void logIsSavedReadBackAndItsConsumeInfoWrittenToTheMessage() throws Exception {
        String out = Host.run(new File("../scenarios/p5-subscribe-log.json"));
        // Splitting on the step marker puts step n at index n, because the text before the first
        // marker lands at index 0.
        String[] steps = out.split("== step ");
        assertTrue(steps[3].contains("returned: {msgcenterbo=hrcs_msgcenter#1001, msgsubno=SUB-01, subbusinesstype=C, id=100001}"), out);
        DynamicObject message = Store.findById(1001L);
        // Saving the log writes handlestatus "1" and the subscription number onto the message it
        // refers to.
        assertEquals("1", message.getString("handlestatus"));
        assertEquals("SUB-01", message.getString("msgsubno"));
        List<DynamicObject> logs = Store.rows("soebs_subscribelog");
        assertEquals(1, logs.size(), "the null log is not saved");
        assertTrue(steps[6].contains("returned: null"), out);
        assertTrue(steps[7].contains("error: NullPointerException"), out);
    }
}
