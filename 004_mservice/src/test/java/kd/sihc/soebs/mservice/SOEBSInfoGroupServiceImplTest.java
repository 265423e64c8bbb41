/*
 * Runs the S9 scenario and checks which info-group field rows the registration's page fields
 * produce in Store. Each row is keyed by number, enable flag and type in a TreeMap, so the key set
 * prints sorted for the comparison. An unsupported field property type is reported as an error in
 * the output.
 */
package kd.sihc.soebs.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class SOEBSInfoGroupServiceImplTest {

    @Test
    void thePageFieldsOfARegistrationBecomeItsInfoGroupFields() throws Exception {
        String out = Host.run(new File("../scenarios/s9-info-group-fields.json"));
        Map<String, DynamicObject> fields = new TreeMap<>();
        for (DynamicObject row : Store.rows("soebs_infogroupfield")) {
            // Two rows with the same number, enable flag and type would share a key, and the later
            // one would replace the earlier.
            fields.put(row.getString("number") + ":" + row.getString("enable") + ":" + row.getString("type"), row);
        }
        // professional turned base data, level disabled, score untouched, id / ishigh / attachment panel added;
        // certno (filter field), person and iscurrentversion (system fields) left out; nothing for IG002's page
        assertEquals("[attachmentpanel:1:18, id:1:7, ishigh:1:5, level:0:2, professional:1:9, score:1:6]", fields.keySet().toString());
        assertEquals("hbss_protitle", fields.get("professional:1:9").getString("refkey"));
        // The score field keeps its earlier modify time, showing the row was left untouched.
        assertEquals("2024-01-01", fields.get("score:1:6").getString("modifytime"));
        assertEquals(Boolean.FALSE, fields.get("ishigh:1:5").get("isedit"));
        DynamicObject panel = fields.get("attachmentpanel:1:18");
        assertEquals("职称证书 20 5", panel.getString("name") + " " + panel.getString("max") + " " + panel.getInt("maxcount"));
        // A field property the type mapping does not cover raises a KDBizException, which the host
        // prints as an error line.
        assertTrue(out.contains("error: KDBizException: not exist the fieldTypeEnum kd.bos.entity.property.FieldProp"), out);
    }
}
