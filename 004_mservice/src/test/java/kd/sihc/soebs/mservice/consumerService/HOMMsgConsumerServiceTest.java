/*
 * Runs the s4 part-time post message scenario and counts the success results in the output. It
 * also checks the fail text for a null change category and for a missing four-data map. The rest
 * reads the store: new and closed to-dos, the employment on file 1002, the single current file
 * version of person 2001, and the org and category the existing file ends with.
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

class HOMMsgConsumerServiceTest {

    @Test
    void partTimePostGivesToDosAVersionAndAFileAndReportsSuccess() throws Exception {
        String out = Host.run(new File("../scenarios/s4-hom-message.json"));
        // Splitting on the success text and subtracting one counts its matches: five matches
        // followed by more text give six pieces. The count relies on some text following the last
        // match, because String.split drops a trailing empty piece.
        assertEquals(5, out.split("returned: HRMServiceResult\\{success\\}").length - 1, out);
        assertTrue(out.contains("HRMServiceResult{fail: HOMMsgConsumerService chgCategoryId is null}"), out);
        assertTrue(out.contains("HRMServiceResult{fail: HOMMsgConsumerService-msgContent:fourDataMap is null}"), out);

        assertEquals(1, find("soebs_cadretodolist", eq("pid", 2001L), eq("todotype", "1"), eq("eventsource", "1"), eq("operatestatus", "1")).size());
        assertEquals("4", find("soebs_cadretodolist", eq("id", 1201L)).get(0).getString("operatestatus"));
        assertEquals(1, find("soebs_cadretodolist", eq("pid", 2002L), eq("todotype", "2"), eq("targetmanageorg", 503L)).size());
        assertEquals(302L, find("soebs_cadrefile", eq("id", 1002L)).get(0).getLong("employeequjo"));
        // Only one version of person 2001's file may be flagged current after the run.
        assertEquals(1, find("soebs_cadrefile", eq("pid", 2001L), eq("iscurrentversion", true)).size());
        // to-do off, file there: the file takes the new manage org and keeps its category
        DynamicObject li = find("soebs_cadrefile", eq("id", 1002L)).get(0);
        assertEquals(503L, li.getLong("manageorg.id"));
        assertEquals(601L, li.getLong("cadrecategory.id"));
    }
}
