/*
 * Builds a sort-dialog scenario from W16's file. It keeps the first three steps, then alternates
 * donothing_top with entryentity row selections, and finally shows the dialog. Splitting the
 * transcript on "== step " leaves the lead-in in out[0], so out[n] is step n. Step 4 runs with
 * nothing selected, step 6 after selecting row 2, and step 9 shows the entries after row 1 was
 * moved.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import standin.Host;

/** The sort dialog's rules for moving rows to the top, on W16's data. */
class CadreSortPluginTest {

    /**
     * LinkedHashMap keeps insertion order, so a key put later, such as "entry", follows the first
     * one.
     */
    private static Map<String, Object> step(String key, Object value) {
        Map<String, Object> step = new LinkedHashMap<>();
        step.put(key, value);
        return step;
    }

    @Test
    @SuppressWarnings("unchecked")
    void aRowGoesToTheTopOnlyWhenSelectedAndOnlyWithinItsRuleGroup() throws Exception {
        Map<String, Object> scenario = new ObjectMapper().readValue(new File("../scenarios/w16-sort-cadres.json"), Map.class);
        // subList(0, 3) keeps the opening steps, and step 3 is the dialog opening. The added steps
        // are numbered from 4.
        List<Map<String, Object>> steps = new ArrayList<>(((List<Map<String, Object>>) scenario.get("steps")).subList(0, 3));
        steps.add(step("do", "donothing_top"));
        Map<String, Object> wang = step("select", Arrays.asList(2));
        wang.put("entry", "entryentity");
        steps.add(wang);
        steps.add(step("do", "donothing_top"));
        Map<String, Object> li = step("select", Arrays.asList(1));
        li.put("entry", "entryentity");
        steps.add(li);
        steps.add(step("do", "donothing_top"));
        steps.add(step("show", "soebs_cadresortpop"));
        scenario.put("steps", steps);
        String[] out = Host.run(scenario).split("== step ");
        assertTrue(out[4].contains("tip: 请选择要执行的数据。"), out[4]);
        assertTrue(out[6].contains("tip: 不可跨排序规则配置排序") && out[6].contains("operation donothing_top: cancelled"), out[6]);
        // After row 1 goes to the top, #1002 has sortnum 1 and #1001 sortnum 2. Their usersortnum
        // stays 2 and 1, and both keep rulesortnum 1.
        assertTrue(out[9].contains("entryentity=[{cadrefile=soebs_cadrefile#1002, rulesortnum=1, usersortnum=2, sortnum=1}, "
                + "{cadrefile=soebs_cadrefile#1001, rulesortnum=1, usersortnum=1, sortnum=2}"), out[9]);
    }
}
