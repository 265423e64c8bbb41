/*
 * Runs the W22 picker scenario and checks that the vague person list shows no rows before a
 * search. Afterwards it lists only serving employees, first one and then two.
 */
package kd.sihc.soebs.formplugin.web.person;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class PersonF7DistinctVagueListPluginTest {

    @Test
    void nothingBeforeASearchThenServingEmployeesOnly() throws Exception {
        String out = Host.run(new File("../scenarios/w22-person-pickers.json"));
        assertTrue(out.contains("list hrpi_empf7redlistvague: 0 rows []"), out);
        assertTrue(out.contains("list hrpi_empf7redlistvague: 1 rows [#301 Zhang Wei]"), out);
        assertTrue(out.contains("list hrpi_empf7redlistvague: 2 rows [#301 Zhang Wei, #303 Li Na]"), out);
    }
}
