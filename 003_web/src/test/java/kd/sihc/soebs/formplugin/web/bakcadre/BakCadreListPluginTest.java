/*
 * Runs the w1 to w5 scenarios of the backup-cadre file list and checks the output text and, for
 * exit and extension, the stored rows. They cover the manage-org filter, opening a file page,
 * adding a file, exiting files and extending their expiry.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.hr.hbp.common.util.HRDateTimeUtils;
import standin.Host;
import standin.Store;

class BakCadreListPluginTest {

    /**
     * Runs a scenario file from the shared scenarios folder and returns its output text.
     */
    private static String run(String scenario) throws Exception {
        return Host.run(new File("../scenarios/" + scenario));
    }

    @Test
    void w1OnlyTheUsersManageOrgsAreOfferedAndAMessageShowsItsEffectiveFiles() throws Exception {
        String out = run("w1-bak-cadre-list.json");
        // Only HQ and BRA are offered in the manage-org filter, so BRB cannot be chosen, and
        // tblnew is hidden.
        assertTrue(out.contains("filter columns: [manageorg.number=HQ [HQ Head office, BRA Branch A]]\n"
                + "   list soebs_bakcadrefile: 1 rows [#1101 Zhao Lei]"), out);
        assertTrue(out.contains("list soebs_bakcadrefile: 1 rows [#1102 Qian Yu]"), out);
        assertTrue(out.contains("filter value not offered: manageorg.number BRB; offered [HQ Head office, BRA Branch A]"), out);
        assertTrue(out.contains("bos_list Control(tblnew){visible=false}"), out);
        // The output is split on the step 4 header so that only that step's text is checked: the
        // message lists its one effective file.
        assertTrue(out.split("== step 4")[1].contains("list soebs_bakcadrefile: 1 rows [#1101 Zhao Lei]"), out);
    }

    @Test
    void w2TheNameOpensTheFilePageWithTheViewsTabsButNotFromAMessage() throws Exception {
        String out = run("w2-bak-cadre-file-page.json");
        // Clicking the name opens the dynamic file page in a new tab, carrying its tab entries,
        // current page and file parameters.
        assertTrue(out.contains("form shown: soebs_dynfilepage ADDNEW MainNewTabPage {tabentryparam=[{\"targetkey\":\"1062_S\","
                + "\"groupname\":\"Education\",\"mappingFormid\":\"hrpi_pereduexp\",\"pagenumber\":\"soebs_pereduexpcard\""), out);
        assertTrue(out.contains("cnfid=1792954518825106432, currpage=1062_S, erfileid=1101, erfiletype=51, filetype=Backup cadre file"), out);
        assertTrue(out.contains("isOnlyView=true, fileId=1101, billFormId=soebs_bakcadrefile"), out);
        assertTrue(out.contains("person=201") && out.contains("caption \"Backup cadre file-Zhao Lei\""), out);
        // Step 4, the opening from a message, shows no form at all.
        assertFalse(out.split("== step 4")[1].contains("form shown"), out);
    }

    @Test
    void w3TheNewBillOpensAndOnlyASavedCloseSaysSo() throws Exception {
        String out = run("w3-bak-cadre-add.json");
        assertTrue(out.contains("form shown: soebs_bakcadrefile ADDNEW MainNewTabPage caption \"新增后备干部档案\""), out);
        // No success text appears before step 4, so a close without saving reports nothing.
        assertFalse(out.split("== step 4")[0].contains("success: "), out);
        // A close returning 1 triggers a refresh and then the success tip.
        assertTrue(out.contains("form closed: soebs_bakcadrefile returning 1\n   operation refresh: "), out);
        assertTrue(out.contains("list soebs_bakcadrefile: 1 rows [#1101 Zhao Lei]\n   success: 保存成功。"), out);
    }

    @Test
    void w4TheExitFormEndsTheChosenFileAndRefusesAnEndedOne() throws Exception {
        String out = run("w4-bak-cadre-exit.json");
        assertTrue(out.contains("form shown: soebs_removebakcadre ADDNEW Modal {removeBakCadreObjs="), out);
        // The exit form lists the chosen file 1101 still at businessstatus 1.
        assertTrue(out.contains("entryentity=[{bakcadre=soebs_bakcadrefile#1101, businessstatus=1"), out);
        assertTrue(out.contains("success: 后备干部档案退出成功。"), out);
        assertTrue(out.contains("list soebs_bakcadrefile: 1 rows [#1102 Qian Yu]"), out);
        // Exiting a file that has already ended shows a tip and cancels the operation.
        assertTrue(out.contains("tip: 后备干部档案已失效，无需退出。\n   operation ok: cancelled"), out);
        // The exited file reads businessstatus -1, and exactly one snapshot row is written.
        assertEquals("-1", Store.findById(1101L).getString("businessstatus"));
        assertEquals(1, Store.rows("soebs_bakcadrefilesnap").size());
    }

    @Test
    void w5TheExtensionFormMovesTheChosenExpiriesByThePeriod() throws Exception {
        String out = run("w5-bak-cadre-extend.json");
        // Nothing opens before step 3, after which the extension form opens with both selected
        // ids.
        assertFalse(out.split("== step 3")[0].contains("form shown"), out);
        assertTrue(out.contains("form shown: soebs_putoffbakcadrefile ADDNEW Modal {id=[1101,1102]}"), out);
        assertTrue(out.contains("success: 一键延期成功。\n   operation refresh"), out);
        // The stored expiry and expiry-tip dates show the move by the period, and the typed reason
        // is saved on file 1102.
        assertEquals("2027-01-15", HRDateTimeUtils.format(Store.findById(1101L).getDate("expdate"), "yyyy-MM-dd"));
        assertEquals("2027-01-30", HRDateTimeUtils.format(Store.findById(1102L).getDate("exptipdate"), "yyyy-MM-dd"));
        assertEquals("Training continues", Store.findById(1102L).getString("delayreason"));
    }
}
