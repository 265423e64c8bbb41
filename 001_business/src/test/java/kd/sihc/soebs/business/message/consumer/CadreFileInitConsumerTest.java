/*
 * Runs the cadre-file import scenario and checks that the accepted row becomes a current cadre
 * file for pid 9901 with its manage org, org, admin org and batch B1, plus a current cadre
 * relation marking person 901 as a cadre of type 501, while row 2 is refused as already existing.
 */
package kd.sihc.soebs.business.message.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class CadreFileInitConsumerTest {

    @Test
    void theMatchedRowBecomesACadreFileAndACadreRelationTheDuplicateIsRefused() throws Exception {
        String out = Host.run(new File("../scenarios/i1-import-cadre-files.json"));
        assertTrue(out.contains("import soebs_cadrefile refused rows: {2=引入失败，数据已存在}"), out);
        DynamicObject file = Store.rows("soebs_cadrefile").stream()
                .filter(row -> row.getLong("pid") == 9901L && row.getBoolean("iscurrentversion")).findFirst().get();
        assertEquals(100L, file.getLong("manageorg.id"));
        assertEquals(300L, file.getLong("org.id"));
        assertEquals(200L, file.getLong("adminorg.id"));
        assertEquals("B1", file.getString("initbatch"));
        DynamicObject relation = Store.rows("hrpi_empcadre").stream().filter(row -> row.getBoolean("iscurrentversion")).findFirst().get();
        assertEquals(901L, relation.getLong("person.id"));
        assertEquals(501L, relation.getLong("cadretype.id"));
        assertEquals("1", relation.getString("iscadre"));
    }
}
