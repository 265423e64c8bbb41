/*
 * Runs the W30 seed scenario unchanged and checks, from its output and the rows left in Store,
 * that each card's add opens a modal dialog. It also checks that only entries which pass the
 * dialog rules remain as current versions.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class EntryDialogsTest {

    @Test
    void theCardsOpenTheirDialogsWhichSaveWhatPassesTheirRules() throws Exception {
        String out = Host.run(new File("../scenarios/w30-entry-dialogs.json"));
        assertTrue(out.contains("form shown: soebs_emrgcontact_dg ADDNEW Modal"), out);
        assertTrue(out.contains("error: 请填写“Phone”。"), out);
        assertTrue(out.contains("soebs_emrgcontact_dg data: {emrgname=Zhao Min, emrgphone=13800000001}"), out);
        assertTrue(out.contains("picker languagecert: list hbss_languagecert bos_listf7 ADDNEW MainNewTabPage [languagetype = 901]"), out);
        assertTrue(out.contains("tip: 证书签发日期需早于当前日期"), out);
        // The text between the step 17 and step 18 markers must hold no closed form, so the dialog
        // stays open through that step.
        assertFalse(out.substring(out.indexOf("== step 17"), out.indexOf("== step 18")).contains("form closed"), out);
        // Only current versions are listed, sorted by name, so superseded rows and the order of
        // rows in Store do not affect the result.
        assertEquals("[Li Qiang 13900000002, Zhao Min 13800000009]", current("hrpi_emrgcontact").stream()
                .map(row -> row.getString("emrgname") + " " + row.getString("emrgphone")).sorted().collect(Collectors.toList()).toString());
        List<DynamicObject> skills = current("hrpi_languageskills");
        assertEquals(1, skills.size());
        // 921 is the certificate chosen through the picker, which is filtered on languagetype =
        // 901.
        assertEquals(921L, skills.get(0).getLong("languagecert.id"));
        // The saved issue date is not after now, which agrees with the issue-date tip that refused
        // a later date.
        assertFalse(skills.get(0).getDate("certissuedate").after(new java.util.Date()));
        // the hobbies card's add opens its dialog, which saves Zhao's hobby
        assertTrue(out.contains("form shown: soebs_perhobby_dg ADDNEW Modal"), out);
        List<DynamicObject> hobbies = current("hrpi_perhobby");
        assertEquals(1, hobbies.size());
        assertEquals("Go", hobbies.get(0).getString("hobby"));
        assertEquals(201L, hobbies.get(0).getLong("person.id"));
    }

    /**
     * Keeps only rows flagged iscurrentversion, so older versions of an edited row are left out.
     */
    private static List<DynamicObject> current(String entity) {
        return Store.rows(entity).stream().filter(row -> row.getBoolean("iscurrentversion")).collect(Collectors.toList());
    }
}
