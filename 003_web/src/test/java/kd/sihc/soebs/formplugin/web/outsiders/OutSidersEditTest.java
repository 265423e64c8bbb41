/*
 * Tests registering an outsider. In W21 a name that matches an existing employee raises a confirm
 * and clears the typed phone, and the age is derived from the birth date. A reordered script types
 * the phone before the name and expects the same confirm with nothing saved.
 */
package kd.sihc.soebs.formplugin.web.outsiders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class OutSidersEditTest {

    @Test
    void anEmployeesPhoneIsQuestionedAndTheAgeFollowsTheBirthDate() throws Exception {
        String out = Host.run(new File("../scenarios/w21-register-outsider.json"));
        assertTrue(out.contains("confirm: Li Na已存在于系统内，若继续新增将创建一个系统外人员，是否继续新增？ [confirm]"), out);
        assertTrue(out.contains("soebs_outsiders data: {name=Li Na, telephone=}"), out);
        DynamicObject saved = Store.rows("soebs_outsiders").get(0);
        assertEquals("13900000009", saved.getString("telephone"));
        // The age is compared as the current year minus the birth year for a date 10,990 days
        // back, about 30.1 years. So it is 30, or 31 just after New Year, rather than whole years
        // lived.
        assertEquals(LocalDate.now().getYear() - LocalDate.now().minusDays(10990).getYear(), saved.getInt("age"));
    }

    /** The phone typed before the name (still empty): no check yet; the name then has the employee's phone questioned. */
    @Test
    @SuppressWarnings("unchecked")
    void aPhoneTypedBeforeTheNameIsQuestionedOnceTheNameIsTyped() throws Exception {
        ObjectMapper json = new ObjectMapper();
        Map<String, Object> scenario = json.readValue(new File("../scenarios/w21-register-outsider.json"), Map.class);
        // The phone is set while the name is still empty. The name is then given as a zh_CN
        // multilingual map.
        scenario.put("steps", json.readValue("[{\"open\": \"soebs_outsiders\"}, {\"set\": \"telephone\", \"value\": \"13800000002\"}, "
                + "{\"set\": \"name\", \"value\": {\"zh_CN\": \"Li Na\"}}]", List.class));
        String out = Host.run(scenario);
        assertFalse(out.contains("error:"), out);
        // The confirm is the last output line and no store rows changed, so nothing was saved
        // while the question was open.
        assertTrue(out.endsWith("confirm: Li Na已存在于系统内，若继续新增将创建一个系统外人员，是否继续新增？ [confirm]\n== store rows that changed\n"), out);
    }
}
