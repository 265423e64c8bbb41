/*
 * Runs the s3 appointment-and-removal message scenario through Host.run, then checks both the
 * printed output and the rows left in the store. Three fail texts must appear in the output: a
 * missing highest-grade employment, a null change category and a missing four-data map. The store
 * checks read to-dos, a cadre file and two backup to-dos for person 2001. They use the find and eq
 * helpers imported from the app message test, with each eq adding one field condition.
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

class CADMAppRemMsgConsumerServiceTest {

    @Test
    void appointAndDismissByMessageAndByTheAppointmentApp() throws Exception {
        String out = Host.run(new File("../scenarios/s3-cadm-app-rem-message.json"));
        // Each assertTrue passes the whole output as its message, so a failed check prints the
        // full run log.
        assertTrue(out.contains("errInfo=CadreFileDomainServiceImpl cadmAppRemCadreConsumerApi :getMaxGradeEmppByEmployeeId=null"), out);
        assertTrue(out.contains("HRMServiceResult{fail: CADMAppRemMsgConsumerService chgCategoryId is null}"), out);
        assertTrue(out.contains("HRMServiceResult{fail: CADMAppRemMsgConsumerService-msgContent:fourDataMap is null}"), out);

        assertEquals(1, find("soebs_cadretodolist", eq("pid", 2001L), eq("todotype", "1"), eq("operatestatus", "1")).size());
        assertEquals(1, find("soebs_cadretodolist", eq("pid", 2002L), eq("todotype", "2"), eq("targetmanageorg", 503L)).size());
        assertEquals(413L, find("soebs_cadrefile", eq("id", 1003L)).get(0).getLong("depemp.id"));

        // Person 2001 must have two backup rows, told apart by operatestatus. The status 4 row
        // carries appointinfo 1, and the status 1 row carries eventsource 3 and appointinfo 0. The
        // two rows hold different quit type ids.
        DynamicObject byMessage = find("soebs_bakcadretodolist", eq("pid", 2001L), eq("operatestatus", "4")).get(0);
        assertEquals("1", byMessage.getString("appointinfo"));
        assertEquals(1813301384334802944L, byMessage.getLong("quittype"));
        DynamicObject byApi = find("soebs_bakcadretodolist", eq("pid", 2001L), eq("operatestatus", "1")).get(0);
        assertEquals("3", byApi.getString("eventsource"));
        assertEquals("0", byApi.getString("appointinfo"));
        assertEquals(1813300757152137216L, byApi.getLong("quittype"));
    }
}
