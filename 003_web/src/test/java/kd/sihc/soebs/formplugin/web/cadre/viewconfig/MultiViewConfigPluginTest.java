/*
 * Tests the multi-view configuration page. The first test runs W37 as seeded and checks the side
 * tree, the group picker's filter, a refused save of a group without fields, the saved group rows
 * and the preview page. The second test copies the seed configuration into a preset variant and a
 * variant without head fields, then scripts its own steps with step. It expects each save to be
 * refused and no store rows to change.
 */
package kd.sihc.soebs.formplugin.web.cadre.viewconfig;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import standin.Host;

class MultiViewConfigPluginTest {

    @Test
    void aSideGroupIsAddedWithAFieldSavedAndPreviewed() throws Exception {
        String out = Host.run(new File("../scenarios/w37-multiview-config.json"));
        assertTrue(out.contains("TreeView(sideareatree){nodes=[root 全部信息组(1)  [71 Hobbies(1) ]]"), out);
        // The picker filter leaves out group 71, which is already in the side tree, so a group
        // cannot be added twice.
        assertTrue(out.contains("picker shown sideselectinfogrop: 请选择信息组 [group = 1777568566262990848, businesstype in [0, 1], "
                + "viewlocation = 2, pageinfo != hrpi_pereduexpcert, id not in [71]]"), out);
        // Step 4 holds the refused save: the Languages group had no fields configured, so the save
        // operation is cancelled.
        String refused = out.substring(out.indexOf("== step 4"), out.indexOf("== step 5"));
        assertTrue(refused.contains("error: 档案侧边栏区域“Languages”信息组没有配置字段") && refused.contains("operation save: cancelled"), refused);
        assertTrue(out.contains("TreeView(sideareatree){nodes=[root 全部信息组(2)  [71 Hobbies(1) , 77 Languages(1) ]], focus=77}"), out);
        assertTrue(out.contains("TabPage(sidetabtext){text=文本字段  (1)}"), out);
        String saved = out.substring(out.indexOf("== store rows that changed"));
        assertTrue(saved.contains("{groupid=77, parentgroupid=null, groupname=Languages, relation=77, allisedit=true"), saved);
        assertTrue(saved.contains("fieldentity=[{field=soebs_infogroupfield#79(Language), isedit=false, isrequired=false"), saved);
        assertTrue(out.contains("form shown: soebs_dynfilepage ADDNEW MainNewTabPage {tabentryparam=[{\"targetkey\":\"soebs_perhobby\""), out);
        assertTrue(out.contains("soebs_dynfilepage drawn flexpanelrelateinfo: [Hobbies] [Languages]"), out);
    }

    /** The W37 data with a system-preset configuration and one without head fields, each saved; a field added at the root. */
    @Test
    @SuppressWarnings("unchecked")
    void savingAPresetOrAHeadlessConfigurationAndAddingAFieldAtTheRootAreRefused() throws Exception {
        Map<String, Object> scenario = new ObjectMapper().readValue(new File("../scenarios/w37-multiview-config.json"), Map.class);
        List<Map<String, Object>> configs = (List<Map<String, Object>>) ((Map<String, Object>) scenario.get("data")).get("soebs_multiviewconfig");
        // A new LinkedHashMap, so changing the variant does not alter the seed configuration it
        // was copied from.
        Map<String, Object> preset = new LinkedHashMap<>(configs.get(0));
        preset.put("id", 901L);
        preset.put("issyspreset", true);
        Map<String, Object> headless = new LinkedHashMap<>(configs.get(0));
        headless.put("id", 902L);
        // Removing headentity leaves the variant with no head fields, which triggers the head-card
        // refusal.
        headless.remove("headentity");
        configs.add(preset);
        configs.add(headless);
        List<Map<String, Object>> steps = new ArrayList<>();
        // Steps are numbered from 1 in this order: open the preset, save, open the headless
        // variant, save, then add a field at the root.
        steps.add(step("open", "soebs_multiviewconfig", "pk", 901L, "status", "EDIT"));
        steps.add(step("do", "save"));
        steps.add(step("open", "soebs_multiviewconfig", "pk", 902L, "status", "EDIT"));
        steps.add(step("do", "save"));
        steps.add(step("click", "sidelbladdfield"));
        scenario.put("steps", steps);
        String out = Host.run(scenario);
        // The step echo prints keys in insertion order, so the expected text depends on step
        // building its map in order.
        assertTrue(out.contains("== step 2: {do=save}\n   error: 系统预置方案不允许编辑\n   operation save: cancelled"), out);
        assertTrue(out.contains("== step 4: {do=save}\n   error: 请选择档案头部人员卡片字段\n   operation save: cancelled"), out);
        assertTrue(out.contains("tip: 全部信息组不可直接添加字段，请选择信息组"), out);
        // The output ends right after the changed-rows header, so none of the refused saves or the
        // root click stored anything.
        assertTrue(out.endsWith("== store rows that changed\n"), out);
    }

    private static Map<String, Object> step(Object... keysAndValues) {
        Map<String, Object> step = new LinkedHashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            step.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return step;
    }
}
