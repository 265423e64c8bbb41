/*
 * Runs the W35 rotation and help-build scenario and reads each step's own output block through
 * step, to check field visibility, picker filters and date tips. saved then pulls the entry each
 * flow stored from Store. The second test removes the seed help-build rows first, so the first
 * entry is created from what its entity declares.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class RotationInfoDrawPluginTest {

    @Test
    void w35TheUnitTypeSwitchesTheFieldsAndTheEntriesAreSaved() throws Exception {
        String out = Host.run(new File("../scenarios/w35-rotation-help-build.json"));
        // Step 4 shows the base-data department field and hides the text field. Step 6 reverses
        // this after the unit type changes, and both forms stay required.
        assertTrue(step(out, 4).contains("BasedataEdit(rotdep){visible=true, mustInput=true}")
                && step(out, 4).contains("FieldEdit(rotdeptext){visible=false}"), out);
        assertTrue(step(out, 6).contains("BasedataEdit(rotdep){visible=false, mustInput=true}")
                && step(out, 6).contains("FieldEdit(rotdeptext){visible=true, mustInput=true}"), out);
        assertTrue(step(out, 10).contains("picker stposition: list hbpm_stposition bos_listf7 ADDNEW MainNewTabPage [boid in [721]"), out);
        // endsWith requires the tip to be the final line of step 13's block.
        assertTrue(step(out, 13).endsWith("   tip: 开始日期需早于结束日期\n"), out);
        assertTrue(step(out, 16).contains("[Finance dept | Group HQ | Finance director 修改<"), out);
        DynamicObject rotation = saved("hrpi_rotationinfo");
        // The saved rotation row's department, company, position and employee ids are joined with
        // spaces and compared as one string.
        assertEquals("502 501 701 301", rotation.getLong("rotdep") + " " + rotation.getLong("rotcomp") + " "
                + rotation.getLong("position") + " " + rotation.getLong("employee"));
        assertTrue(step(out, 24).contains("success: 保存成功\n   form closed: soebs_helpbuildinfo_dg"), out);
        assertEquals("Xinyuan county", saved("hrpi_helpbuildinfo").getString("hbcomp"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void w35TheFirstHelpBuildEntryGetsTheFieldsItsEntityDeclares() throws Exception {
        Map<String, Object> scenario = new ObjectMapper().readValue(new File("../scenarios/w35-rotation-help-build.json"), Map.class);
        ((Map<String, Object>) scenario.get("data")).remove("hrpi_helpbuildinfo");
        String out = Host.run(scenario);
        DynamicObject entry = saved("hrpi_helpbuildinfo");
        assertEquals("301 2", entry.getLong("employee") + " " + entry.getString("initstatus"));
        assertTrue(step(out, 25).contains("[Rural support | Xinyuan county | Deputy county head"), out);
    }

    private static DynamicObject saved(String entity) {
        // A row qualifies only if it is current and its id is above 1000. The first match in Store
        // order is returned, and get() throws if none matches.
        return Store.rows(entity).stream().filter(row -> row.getBoolean("iscurrentversion") && row.getLong("id") > 1000L)
                .findFirst().get();
    }

    private static String step(String out, int number) {
        // The colon stops "step 1" from also matching "step 10". The text after the marker is cut
        // at the next "== ", so only that step's lines are returned.
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }
}
