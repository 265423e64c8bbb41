/*
 * Runs the education scenario. The OCR tip is hidden, the diploma container is shown, and the
 * diploma OCR stops at the licence check. An entry whose start is not before its graduation is
 * refused, and the corrected one saves. Store then links the diploma to its entry, with cert type
 * 1010 and its attachment, and the Economics entry is not marked as the highest degree.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class EducationExpEditPluginTest {

    @Test
    void anEntryIsSavedWithItsDiplomaWhileTheOcrStopsAtTheLicence() throws Exception {
        String out = Host.run(new File("../scenarios/w31-education-certificates.json"));
        assertTrue(out.contains("soebs_pereduexp_dg Control(ocrtips){visible=false}"), out);
        assertTrue(out.contains("soebs_pereduexp_dg Container(advconap_1010){visible=true}"), out);
        // The refusal must be the step's last line, directly before the next step heading.
        assertTrue(out.contains("the diploma scan uploaded: its OCR stops at the licence check\n   licence refused: group PROCVPR\n== step"), out);
        assertTrue(out.contains("errors=[入学日期应小于毕业日期。]"), out);
        assertTrue(out.contains("success: 保存成功"), out);
        DynamicObject entry = current("hrpi_pereduexp", "Finance");
        DynamicObject diploma = current("hrpi_pereduexpcert", "D-2019-0458");
        // The diploma's pereduexp holds the id of the Finance entry, so the certificate belongs to
        // that entry.
        assertEquals(entry.getLong("id"), diploma.getLong("pereduexp"));
        assertEquals(1010L, diploma.getLong("certtype"));
        assertEquals("0", current("hrpi_pereduexp", "Economics").getString("ishighestdegree"));
        // The first attachment's finterid is the diploma id as a string, linking the uploaded scan
        // to the certificate.
        assertEquals(String.valueOf(diploma.getLong("id")), Store.rows("bos_attachment").get(0).getString("finterid"));
    }

    /**
     * Matches on major or number, so "Finance" finds the education entry and "D-2019-0458" the
     * certificate.
     */
    private static DynamicObject current(String entity, String value) {
        return Store.rows(entity).stream().filter(row -> row.getBoolean("iscurrentversion")
                && (value.equals(row.getString("major")) || value.equals(row.getString("number")))).findFirst().get();
    }
}
