/*
 * Runs the push-to-document-systems scenario, where an integrated system returns true and a
 * switched-off one false. Each invoker writes one soecadm_oadatatest batch named after it. The
 * batch has one entry row per object handed in, holding the object's id in dataid and its field
 * map as text.
 */
package kd.sihc.soebs.business.domain.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class IntegrateDocSysServiceTest {

    @Test
    void eachInvokerRecordsTheObjectsItIsGivenAndTheSwitchedOffSystemIsNotIntegrated() throws Exception {
        String out = Host.run(new File("../scenarios/p3-push-doc-sys.json"));
        assertTrue(out.contains("integrated\n   returned: true\n"), out);
        assertTrue(out.contains("not integrated\n   returned: false\n"), out);

        List<DynamicObject> batches = Store.rows("soecadm_oadatatest");
        // Only two batches are written, disp first and publicity second.
        assertEquals(2, batches.size(), out);
        assertEquals("disp", batches.get(0).getString("name"));
        assertEquals(7L, batches.get(0).getLong("number"));
        assertEquals(2, batches.get(0).getDynamicObjectCollection("entryentity").size());
        DynamicObject first = batches.get(0).getDynamicObjectCollection("entryentity").get(0);
        assertEquals(101L, first.getLong("dataid"));
        // The text is the object's field map, including the flattened person_id next to the nested
        // person.
        assertEquals("{id=101, number=CF-1, name=Li Ming, person={id=10}, person_id=10}", first.getString("largetextfield"));
        assertEquals("publicity", batches.get(1).getString("name"));
        assertEquals(102L, batches.get(1).getDynamicObjectCollection("entryentity").get(0).getLong("dataid"));
    }
}
