/*
 * Replaces W33's steps with one adjust dialog session and checks its date and level checks. A
 * start date in the future is refused, as is an end date before the start, and saving without a
 * level is refused too. Store still holds only the seeded job relation at the end.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import standin.Host;
import standin.Store;

/** The date and level rules of the job-relation dialog, on the seed of W33. */
class EmpJobRelEditPluginTest {

    @Test
    @SuppressWarnings("unchecked")
    void theStartIsNotAfterTodayNorAfterTheEndAndALevelIsRequired() throws Exception {
        ObjectMapper json = new ObjectMapper();
        Map<String, Object> scenario = json.readValue(new File("../scenarios/w33-job-relations.json"), Map.class);
        // Step 4 sets "$today+3", which is refused. Step 5 sets "$today-5", and step 6 sets an end
        // of "$today-6", one day earlier, which is refused. Step 7 saves with no level.
        scenario.put("steps", json.readValue("[{\"list\": \"soebs_cadrefile\"}, {\"hyperlink\": \"person_name\", \"row\": 0}, "
                + "{\"form\": \"soebs_empjobrel_dv\", \"click\": \"button_adjust\"}, {\"set\": \"startdate\", \"value\": \"$today+3\"}, "
                + "{\"set\": \"startdate\", \"value\": \"$today-5\"}, {\"set\": \"enddate\", \"value\": \"$today-6\"}, "
                + "{\"click\": \"btnsave\"}]", List.class));
        String out = Host.run(scenario);
        assertTrue(step(out, 4).endsWith("   error: 开始时间不能晚于系统当前日期。\n"), out);
        assertTrue(step(out, 6).endsWith("   error: 结束日期不能早于开始日期。\n"), out);
        assertTrue(step(out, 7).endsWith("   error: 职级不能为空。\n"), out);
        // One hrpi_empjobrel row remains, so none of the refused saves added a record.
        assertEquals(1, Store.rows("hrpi_empjobrel").size());
    }

    /**
     * Returns the text between "== step N:" and the next "== ".
     */
    private static String step(String out, int number) {
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }
}
