/*
 * Runs the quit-type list scenario and checks that its four rows appear as #33, #31, #34, #32, the
 * order the test name gives as preset types first, then the newest.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class CadreFileQuitTypeListPluinTest {

    @Test
    void presetTypesComeFirstThenTheNewest() throws Exception {
        String out = Host.run(new File("../scenarios/w18-quit-type-list.json"));
        assertTrue(out.contains("list soebs_quittype: 4 rows [#33 Dismissed, #31 Retired, #34 Seconded abroad, #32 Left for another group]"), out);
    }
}
