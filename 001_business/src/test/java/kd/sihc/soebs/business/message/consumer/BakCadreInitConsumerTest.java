/*
 * Tests the backup cadre imports by running scenario JSON files through Host.run, then checking
 * the returned log text and rows read back from Store. Each test checks which input rows were
 * refused, keyed by row number with their message, and the field values of the rows that were
 * accepted. The helper current keeps only rows flagged iscurrentversion, so assertions on
 * versioned entities see the latest version and not superseded ones.
 */
package kd.sihc.soebs.business.message.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.init.ImportVariants;
import standin.Host;
import standin.Store;

class BakCadreInitConsumerTest {

    /**
     * Rows whose iscurrentversion is false, such as an older version kept beside a new one, are
     * dropped, so get(0) on the result picks the first current row in Store order.
     */
    private static List<DynamicObject> current(String entity) {
        return Store.rows(entity).stream().filter(row -> row.getBoolean("iscurrentversion")).collect(Collectors.toList());
    }

    @Test
    void backupFilesAreImportedWithTheMainPostingAndAnExistingBackupIsRefused() throws Exception {
        String out = Host.run(new File("../scenarios/i2-import-bak-cadre-files.json"));
        // The refused rows print as a map from row number to message, and the closing brace in the
        // expected text means row 2 is the only entry.
        assertTrue(out.contains("refused rows: {2=工号为E002且用工日期为2016-03-01的自然人已存在后备干部档案}"), out);
        // findFirst().get() throws if no current file exists for person 901, which fails the test
        // before any field is checked.
        DynamicObject file = current("soebs_bakcadrefile").stream().filter(row -> row.getLong("person") == 901L).findFirst().get();
        assertEquals(9901L, file.getLong("pid"));
        assertEquals(100L, file.getLong("manageorg"));
        assertEquals(200L, file.getLong("adminorg.id"));
        assertEquals(300L, file.getLong("org.id"));
        assertEquals("1", file.getString("isbakcadre"));
    }

    @Test
    void periodImportAddsAVersionToTheRemovedFileWithItsPeriodAndRecord() throws Exception {
        String out = Host.run(new File("../scenarios/i3-import-bak-periods.json"));
        assertTrue(out.contains("refused rows: {2=字段推荐单位.编码在推荐单位类型为系统外时不能填写值}"), out);
        // Record 1401 keeps its row with businessstatus 1 while the import adds a new row whose
        // boid points back to it; taking any row other than 1401 as that version relies on 1401
        // being the only row already there.
        assertEquals("1", Store.table("soebs_bakcadrefile").get(1401L).getString("businessstatus"));
        DynamicObject version = Store.rows("soebs_bakcadrefile").stream().filter(row -> row.getLong("id") != 1401L).findFirst().get();
        assertEquals(1401L, version.getLong("boid"));
        // Likewise the new period is any current period other than 1501, and it must link to the
        // new file version's id rather than to 1401.
        DynamicObject period = current("soecs_bakcadreperiod").stream().filter(row -> row.getLong("id") != 1501L).findFirst().get();
        assertEquals(version.getLong("id"), period.getLong("bakcadre"));
        assertEquals("2024 review", period.getDynamicObjectCollection("reportinfo").get(0).getString("idensubject"));
        assertEquals(11L, period.getDynamicObjectCollection("recominfo").get(0).getLong("recomer"));
        assertEquals(551L, period.getDynamicObjectCollection("traininfo").get(0).getLong("trainmeasure"));
        assertEquals("0", current("soecs_bacrecord").get(0).getString("recordtype"));
    }

    @Test
    void experienceRecordsAreImportedForTheBackupCadreOneFaultyRowEach() throws Exception {
        String out = Host.run(new File("../scenarios/i4-import-bak-experience.json"));
        assertTrue(out.contains("import hrpi_helpbuildinfo refused rows: {2=没有生效的后备干部档案}"), out);
        assertTrue(out.contains("import hrpi_rotationinfo refused rows: {4=当前部门下并未找到此标准岗位，请重新核对系统与引入表数据}"), out);
        assertTrue(out.contains("import hrpi_taketemposinfo refused rows: {6=开始日期需早于结束日期，请核对引入表数据}"), out);
        assertEquals(41L, current("hrpi_helpbuildinfo").get(0).getLong("hbtype"));
        DynamicObject rotation = current("hrpi_rotationinfo").get(0);
        assertEquals(351L, rotation.getLong("stposition"));
        assertEquals(300L, rotation.getLong("rotcomp"));
        assertEquals("Partner Co", current("hrpi_taketemposinfo").get(0).getString("ttpcomptext"));
    }

    @Test
    void aHelpBuildRecordWithoutItsOptionalTypeIsImported() throws Exception {
        // The edit pairs row 7 with an empty hbtype; the record still imports, keeps its hbcomp,
        // and its hbtype reads back as 0.
        String out = ImportVariants.run("i4-import-bak-experience.json", 0, new Object[]{7, "hbtype", ""});
        assertEquals("Kashgar branch", current("hrpi_helpbuildinfo").get(0).getString("hbcomp"), out);
        assertEquals(0L, current("hrpi_helpbuildinfo").get(0).getLong("hbtype"));
    }

    @Test
    void anExperienceRowWithoutNumberOrWorkStartDateIsRefusedAndTheOthersImported() throws Exception {
        String[] entities = {"hrpi_helpbuildinfo", "hrpi_rotationinfo", "hrpi_taketemposinfo"};
        // Each step index reruns the same scenario with the same edits and checks one entity: rows
        // 7 and 8, with number or workstartdate blanked, get the same refusal, and exactly one
        // current record of that entity is left.
        for (int step = 0; step < entities.length; step++) {
            String out = ImportVariants.run("i4-import-bak-experience.json", step,
                    new Object[]{7, "number", ""}, new Object[]{8, "workstartdate", ""}, new Object[]{9});
            assertTrue(out.contains("import " + entities[step] + " refused rows: {7=人员不存在, 8=人员不存在}"), out);
            assertEquals(1, current(entities[step]).size(), out);
        }
    }
}
