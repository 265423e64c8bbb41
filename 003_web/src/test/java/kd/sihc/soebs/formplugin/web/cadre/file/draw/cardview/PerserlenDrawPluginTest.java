/*
 * Tests the service-length, contact and party-member cards on W36's data. The first test runs the
 * scenario file. The others keep its data and replace its steps through run, then check the errors
 * and the values saved to Store for person 201. Adjustments are refused without a date, beyond the
 * actual years, or when they would make the social work age negative, and a phone already used by
 * another employee is refused.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class PerserlenDrawPluginTest {

    @Test
    void w36ServiceYearsAreComputedAndAPhoneOfAnotherEmployeeRefused() throws Exception {
        String out = Host.run(new File("../scenarios/w36-service-length-party.json"));
        // company years: 0.5 adjusted + 10 since first joining + 2.5 of an earlier period; work years: 1 + 15
        assertTrue(step(out, 3).contains("hrpi_perserlen-comsercount=13, hrpi_perserlen-workyear=16, hrpi_perserlen-socialworkage=15"), out);
        assertTrue(step(out, 5).endsWith("   error: 调整年限不能超出当前实际年限范围\n"), out);
        // stripTrailingZeros and toPlainString make the check scale-free, so 16.50 still reads
        // "16.5".
        assertEquals("16.5", current("hrpi_perserlen").getBigDecimal("workyear").stripTrailingZeros().toPlainString());
        // A phone held by employee E002 is refused, and the saved phone stays 13800000009.
        assertTrue(step(out, 11).endsWith("   error: 手机号码与【E002：Qian Yu】重复，请重新修改\n"), out);
        assertEquals("13800000009", current("hrpi_percontact").getString("phone"));
        assertEquals("Audit branch", current("hrpi_partymember").getString("partyorg"));
    }

    /** The adjustments need their date, and the social work age may not become negative. */
    @Test
    void anAdjustmentNeedsItsDateAndMayNotMakeTheSocialWorkAgeNegative() throws Exception {
        // These are steps 1–8: the date is cleared in step 4, and the adjustment in step 5 fails.
        // Step 7 sets an age adjustment of −20, and the save in step 8 fails.
        String out = run("{\"list\": \"soebs_cadrefile\"}, {\"hyperlink\": \"person_name\", \"row\": 0}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"click\": \"edit\"}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"set\": \"hrpi_perserlen-firstjoincomdate\", \"value\": null}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"set\": \"hrpi_perserlen-adjustcomtime\", \"value\": 1.0}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"set\": \"hrpi_perserlen-adjustcomtime\", \"value\": 0.0}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"set\": \"hrpi_perserlen-adjustworkage\", \"value\": -20.0}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"click\": \"btnsave\"}");
        assertTrue(step(out, 5).endsWith("   error: 不可以单独维护调整值，请先填写日期信息\n"), out);
        assertTrue(step(out, 8).endsWith("   error: 社会工龄不能为负数\n"), out);
        // Store still holds a single hrpi_perserlen row, so the refused save added none.
        assertEquals(1, Store.rows("hrpi_perserlen").size());
    }

    /** An adjustment typed as a whole number is a decimal like any other: checked, saved, the work years recomputed. */
    @Test
    void aWholeNumberAdjustmentIsCheckedAndSaved() throws Exception {
        // Step 4 sets the integer −9, and step 5 saves without any error line.
        String out = run("{\"list\": \"soebs_cadrefile\"}, {\"hyperlink\": \"person_name\", \"row\": 0}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"click\": \"edit\"}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"set\": \"hrpi_perserlen-adjustworktime\", \"value\": -9}, "
                + "{\"form\": \"soebs_perserlen_dv\", \"click\": \"btnsave\"}");
        assertFalse(out.contains("error:"), out);
        // With the adjustment 1 of "1 + 15" replaced by −9, the work years become −9 + 15 = 6.
        assertEquals("6", current("hrpi_perserlen").getBigDecimal("workyear").stripTrailingZeros().toPlainString());
    }

    /**
     * Keeps the W36 file's data and replaces its steps with the JSON list built from the given
     * text.
     */
    @SuppressWarnings("unchecked")
    private static String run(String steps) throws Exception {
        ObjectMapper json = new ObjectMapper();
        Map<String, Object> scenario = json.readValue(new File("../scenarios/w36-service-length-party.json"), Map.class);
        scenario.put("steps", json.readValue("[" + steps + "]", List.class));
        return Host.run(scenario);
    }

    /**
     * Returns the first current-version row of person 201; get() throws NoSuchElementException
     * when there is none.
     */
    private static DynamicObject current(String entity) {
        return Store.rows(entity).stream().filter(row -> row.getBoolean("iscurrentversion") && row.getLong("person") == 201L)
                .findFirst().get();
    }

    /**
     * Returns the text between "== step N:" and the next "== ".
     */
    private static String step(String out, int number) {
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }
}
