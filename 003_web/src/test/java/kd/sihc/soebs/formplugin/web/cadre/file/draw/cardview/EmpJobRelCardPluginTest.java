/*
 * Runs the job-relation scenario. Adjusting the job level adds a new effective record and closes
 * the old one the day before. The level picker is narrowed by id filters, and a start date before
 * the previous level's start is refused. Store is then checked for one effective current row, the
 * closed record's status, dates and kept description, and the new row's level.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class EmpJobRelCardPluginTest {

    @Test
    void w33AdjustingAddsTheNewRecordAndClosesTheCurrentOneTheDayBefore() throws Exception {
        String out = Host.run(new File("../scenarios/w33-job-relations.json"));
        assertTrue(step(out, 3).contains("Button(button_adjust){visible=true}")
                && step(out, 3).contains("至 今 修改<soebs_empjobrel_dv_shamedit_901>] [Job：Finance manager | Job level：Level 5"), out);
        // The adjust dialog starts from the current job, an empty level and today as the start
        // date.
        assertTrue(step(out, 8).contains("data: {job=hbjm_jobhr#401(Finance manager), joblevel=null, startdate=" + LocalDate.now()), out);
        // The picker carries two filters, id in [411, 412, 413] and id in [411, 412], so only
        // levels 411 and 412 pass both.
        assertTrue(step(out, 9).contains("picker joblevel: list hbjm_joblevelhr bos_listf7 ADDNEW MainNewTabPage [] [id in [411, 412, 413], id in [411, 412]]"), out);
        assertTrue(step(out, 11).endsWith("   tip: 同一职位通道下，开始日期必须晚于上一段职级职等开始日期，请重新选择。\n"), out);
        // current("1") must find exactly one current-version row with businessstatus "1": the
        // added record.
        DynamicObject[] effective = current("1");
        assertEquals(1, effective.length);
        DynamicObject added = effective[0];
        DynamicObject closed = Store.findById(901L);
        assertEquals("2", closed.getString("businessstatus"));
        assertEquals("Heads the finance office", closed.getString("description"));
        // Closed end today−11 and added start today−10: the old record ends the day before the new
        // one begins.
        assertEquals(LocalDate.now().minusDays(11), day(closed.getDate("enddate")));
        assertEquals(LocalDate.now().minusDays(10), day(added.getDate("startdate")));
        assertEquals(412L, added.getLong("joblevel.id"));
        // The added record is left open with the end date 2999-12-31.
        assertEquals("2999-12-31", day(added.getDate("enddate")).toString());
        assertTrue(step(out, 14).contains("[Job：Finance manager | Job level：Level 6 修改<"), out);
    }

    /**
     * Collects current-version hrpi_empjobrel rows whose businessstatus equals the given string.
     */
    private static DynamicObject[] current(String businessStatus) {
        return Store.rows("hrpi_empjobrel").stream().filter(row -> row.getBoolean("iscurrentversion")
                && businessStatus.equals(row.getString("businessstatus"))).toArray(DynamicObject[]::new);
    }

    /**
     * Converts through the system zone, the same clock LocalDate.now() uses, so the day
     * comparisons line up.
     */
    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Returns the text between "== step N:" and the next "== ".
     */
    private static String step(String out, int number) {
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }
}
