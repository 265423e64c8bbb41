/*
 * Runs the S1 scenario of appointment messages and checks the results, to-dos, file versions and
 * backup to-do it leaves behind. Rows are found through Query with equality filters built by eq. A
 * message without a change category, and one without its data map, each fail with their own
 * message. The four others succeed.
 */
package kd.sihc.soebs.mservice.consumerService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Host;
import standin.Query;

class CADMAppMsgConsumerServiceTest {

    @Test
    void appointmentGivesToDosAVersionAFileAndABackupToDo() throws Exception {
        String out = Host.run(new File("../scenarios/s1-cadm-app-message.json"));
        assertTrue(out.contains("step 6: refused: no chgcategoryId\n   returned: HRMServiceResult{fail: CADMAppMsgConsumerService chgCategoryId is null}"), out);
        assertTrue(out.contains("returned: HRMServiceResult{fail: CADMAppMsgConsumerService-msgContent:fourDataMap is null}"), out);
        // Splitting on the success text yields one more piece than there are matches, so
        // subtracting one counts exactly four successful results.
        assertEquals(4, out.split("returned: HRMServiceResult\\{success\\}").length - 1, out);

        assertEquals(1, find("soebs_cadretodolist", eq("pid", 2001L), eq("todotype", "1"), eq("eventsource", "3"), eq("manageorg", 501L)).size());
        assertEquals(1, find("soebs_cadretodolist", eq("pid", 2003L), eq("todotype", "2"), eq("targetmanageorg", 503L)).size());
        // To-do 1202 is left with operate status 4.
        assertEquals("4", find("soebs_cadretodolist", eq("id", 1202L)).get(0).getString("operatestatus"));

        DynamicObject li = find("soebs_cadrefile", eq("id", 1002L)).get(0);
        assertEquals(412L, li.getLong("depemp.id"));
        // File 1002 has two rows sharing its boid, the old version and the new one.
        assertEquals(2, find("soebs_cadrefile", eq("boid", 1002L)).size());
        DynamicObject zhang = find("soebs_cadrefile", eq("pid", 2001L), eq("iscurrentversion", true)).get(0);
        assertEquals(501L, zhang.getLong("manageorg.id"));
        assertEquals(601L, zhang.getLong("cadrecategory.id"));

        List<DynamicObject> backup = find("soebs_bakcadretodolist", eq("pid", 2001L), eq("operatestatus", "1"));
        assertEquals(1, backup.size());
        assertEquals("2", backup.get(0).getString("eventsource"));
        assertEquals("1", backup.get(0).getString("appointinfo"));
        assertEquals(1813301384334802944L, backup.get(0).getLong("quittype"));
    }

    /**
     * Builds a single equality filter. find passes several of them to Query.find, which combines
     * them to match rows.
     */
    static QFilter eq(String field, Object value) {
        return new QFilter(field, "=", value);
    }

    /**
     * Varargs let each call pass any number of eq filters.
     */
    static List<DynamicObject> find(String entity, QFilter... filters) {
        return Query.find(entity, filters);
    }
}
