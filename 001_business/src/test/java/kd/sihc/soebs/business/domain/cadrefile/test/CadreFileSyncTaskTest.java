/*
 * Runs the cadre-file sync scenario and checks what each file points at. File 1001 gets education
 * 2002 and contact 3001, file 1002 gets contact 3002 but no education, and file 1003 gets no
 * education.
 */
package kd.sihc.soebs.business.domain.cadrefile.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class CadreFileSyncTaskTest {

    @Test
    void currentFilesTakeTheHighestEducationAndTheCurrentContact() throws Exception {
        Host.run(new File("../scenarios/t2-cadre-file-sync.json"));
        DynamicObject liLei = Store.table("soebs_cadrefile").get(1001L);
        assertEquals(2002L, liLei.getLong("eduexp"));
        assertEquals(3001L, liLei.getLong("percontact"));
        DynamicObject hanMei = Store.table("soebs_cadrefile").get(1002L);
        assertNull(hanMei.get("eduexp"));
        assertEquals(3002L, hanMei.getLong("percontact"));
        assertNull(Store.table("soebs_cadrefile").get(1003L).get("eduexp"));
    }
}
