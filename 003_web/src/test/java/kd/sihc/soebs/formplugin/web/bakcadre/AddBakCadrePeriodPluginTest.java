/*
 * Drives the period edit form through the w8 scenario and checks its dialogs, tips and entry rows,
 * then what the saves leave in Store. The first test follows the whole scenario: a recommendation
 * added through its dialog, a training row deleted, the period saved as a new version and a
 * further period added from the card. The second keeps only the scenario's first four steps and
 * appends its own, to show that editing a recommendation needs exactly one selected row and that
 * the dialog writes back into that row.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import standin.Host;
import standin.Store;

class AddBakCadrePeriodPluginTest {

    @Test
    void aRecommendationAddedThroughItsDialogATrainingRowDeletedAndTheSavedPeriodReloadsTheTab() throws Exception {
        String out = Host.run(new File("../scenarios/w8-bak-cadre-period-edit.json"));
        assertTrue(out.contains("soebs_addbakcadreperiod data: {idensubject=2025 review, reporttype=1, reportorg=haos_adminorghr#100(Head office)"), out);
        // Editing with no row selected still reports a successful operation with no ids, followed
        // by a tip asking the user to pick data.
        assertTrue(out.contains("mistake: edit a recommendation with none selected\n   operation recom_edit: OperationResult{success=true, "
                + "successPkIds=[], errors=[]}\n   tip: 请选择要执行的数据。\n"), out);
        // An add opens the dialog with key_event_entry_row -1, and the report org type and report
        // org id 100 passed in.
        assertTrue(out.contains("form shown: soebs_recominfo_dg ADDNEW Modal {reporgtype=1, reportorg=100, key_event_entry_row=-1}"), out);
        assertTrue(out.contains("soebs_recominfo_dg Control(recomorgtext){visible=true}"), out);
        // Deleting the training row first asks the user to confirm removing one record for good.
        assertTrue(out.contains("confirm: 删除选中的1条记录后将无法恢复，"), out);
        // the own unit's recommendation with its picked org and recommender first, then the higher unit's, the seeded one
        // last, no training row left
        assertTrue(out.contains("traininfo=[], recominfo=[{recomeva=null, recomorgtype=0, recomerout=Wang Wu, recomer=bos_user#11(Wang Wu), "
                + "recomorg=haos_adminorghr#100(Head office), recomorgtext=Head office, recomdate="), out);
        // The higher unit's row has recomorgtype 1 and only text values, with no recomer or
        // recomorg objects.
        assertTrue(out.contains("{recomeva=null, recomorgtype=1, recomerout=Li Na, recomer=null, recomorg=null, recomorgtext=Audit committee, recomdate="), out);
        assertTrue(out.contains("recomerout=Wang Wei, recomorgtext=Group HR, recomeva=Strong}]"), out);
        assertTrue(out.contains("form shown: soebs_addbakcadreperi_det EDIT Modal {SIHC_BAKCADREPEROID="), out);
        // The detail form returns 1 on closing after a save, and the success tip follows.
        assertTrue(out.contains("form closed: soebs_addbakcadreperi_det returning 1\n   success: 保存成功\n"), out);
        // The card's add opens a new period form for file 1101.
        assertTrue(out.contains("form shown: soebs_addbakcadreperiod ADDNEW Modal {SIHCBAKCADREID=1101}"), out);
        // the save versioned the period: its current row holds the form's rows, the version before it is kept
        DynamicObject period = Store.findById(2101L);
        assertEquals(0, period.getDynamicObjectCollection("traininfo").size());
        DynamicObjectCollection recoms = period.getDynamicObjectCollection("recominfo");
        assertEquals(3, recoms.size());
        assertEquals(11L, recoms.get(0).getLong("recomer.id"));
        assertEquals("Li Na", recoms.get(1).getString("recomerout"));
        // the card's add, filled in and saved: a new period of the file, with the typed subject
        DynamicObject added = Store.rows("soecs_bakcadreperiod").stream()
                .filter(row -> row.getBoolean("iscurrentversion") && row.getLong("boid") != 2101L).findFirst().get();
        assertEquals(1101L, added.getLong("bakcadre"));
        assertEquals("2026 review", added.getDynamicObjectCollection("reportinfo").get(0).getString("idensubject"));
        assertEquals(4, Store.rows("soecs_bakcadreperiod").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void aRecommendationIsEditedOnlyWithOneRowSelectedAndItsDialogWritesBackToThatRow() throws Exception {
        Map<String, Object> scenario = new ObjectMapper().readValue(new File("../scenarios/w8-bak-cadre-period-edit.json"), Map.class);
        // Keeps the first four steps, then selects two recommendation rows and tries edit, selects
        // row 0 and edits again, sets recomeva to Outstanding and saves the dialog.
        List<Object> steps = new ArrayList<>(((List<Object>) scenario.get("steps")).subList(0, 4));
        steps.addAll(new ObjectMapper().readValue("[{\"select\": [0, 1], \"entry\": \"recominfo\"}, {\"do\": \"recom_edit\"},"
                + " {\"select\": [0], \"entry\": \"recominfo\"}, {\"do\": \"recom_edit\"}, {\"show\": \"soebs_recominfo_dg\"},"
                + " {\"set\": \"recomeva\", \"value\": \"Outstanding\"}, {\"do\": \"do_save\"}, {\"show\": \"soebs_addbakcadreperiod\"}]", List.class));
        scenario.put("steps", steps);
        String out = Host.run(scenario);
        // With two rows selected the edit is refused with the one-row tip.
        assertTrue(out.contains("tip: 仅支持操作一条数据。"), out);
        // With row 0 selected the dialog opens in EDIT mode with that row's values and
        // key_event_entry_row 0.
        assertTrue(out.contains("form shown: soebs_recominfo_dg EDIT Modal {recomeva=Strong, recomerout=Wang Wei, recomorgtext=Group HR"), out);
        assertTrue(out.contains("recomorgtype=1, key_event_entry_row=0}"), out);
        assertTrue(out.contains("soebs_recominfo_dg data: {recomeva=Strong, recomorgtype=1, recomorgtext=Group HR, recomerout=Wang Wei"), out);
        assertTrue(out.contains("recominfo=[{recomdate="), out);
        // After the dialog's save, row 0 carries recomeva Outstanding and still has no recomer or
        // recomorg.
        assertTrue(out.contains("recomorgtype=1, recomerout=Wang Wei, recomorgtext=Group HR, recomeva=Outstanding, recomer=null, recomorg=null}]"), out);
    }
}
