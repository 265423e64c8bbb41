/*
 * Imports backup-cadre periods through ImportVariants, where each row is a copy of the scenario's
 * first row with a few fields changed, and checks which rows are refused and with what message. In
 * the first test all six variants are refused and one file remains. In the second, row 21 is kept
 * and row 22 is refused for an unknown manage org.
 */
package kd.sihc.soebs.business.init.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.init.ImportVariants;
import standin.Store;
import standin.Values;

class BakCadrePeriodInitDataServiceTest {

    @Test
    void incompleteIdentificationRecommendationOrTrainingAndAManageOrgThatIsNoTeamAreRefused() throws Exception {
        // Row 15 keeps the first row's number E001. Row 16 switches to E002 with a later work
        // start and manage org D01, which the message reports as not found.
        String out = ImportVariants.run("i3-import-bak-periods.json", 0,
                new Object[]{11, "number", "E011", "idensubject", ""},
                new Object[]{12, "number", "E012", "recomorgtype", ""},
                new Object[]{13, "number", "E013", "recomer", "U99"},
                new Object[]{14, "number", "E014", "recomorgtext", "Partner group"},
                new Object[]{15, "traintarget", ""},
                new Object[]{16, "number", "E002", "workstartdate", "2016-03-01", "manageorg", "D01"});
        assertTrue(out.contains("refused rows: {11=工号为E011且用工日期为2015-07-01的后备信息未填写认定主题, "
                + "12=工号为E012且用工日期为2015-07-01的后备信息推荐单位类型未填写完整, 13=字段推荐人.编码U99对应的值在基础资料中不存在, "
                + "14=字段推荐单位(系统外)在推荐单位类型为系统内时不能填写值, 15=工号为E001且用工日期为2015-07-01的后备信息培养目标未填写完整, "
                + "16=工号为E002且用工日期为2016-03-01的自然人填写的干部管理权组织不存在}"), out);
        // Only one soebs_bakcadrefile row is left after all six refusals.
        assertEquals(1, Store.rows("soebs_bakcadrefile").size());
    }

    @Test
    void anUnknownManageOrgIsRefusedAndABlankReportDateKeepsTheImportedStart() throws Exception {
        String out = ImportVariants.run("i3-import-bak-periods.json", 0,
                new Object[]{21, "repdate", null},
                new Object[]{22, "number", "E002", "workstartdate", "2016-03-01", "manageorg", "X99"});
        assertTrue(out.contains("refused rows: {22=工号为E002且用工日期为2016-03-01的自然人填写的干部管理权组织不存在}"), out);
        // Period 1501 is skipped, so the period found is the one imported here.
        DynamicObject period = Store.rows("soecs_bakcadreperiod").stream().filter(row -> row.getLong("id") != 1501L)
                .findFirst().orElseThrow(AssertionError::new);
        // With no report date, idestartdate keeps the imported start of 2024-01-01.
        assertEquals(Values.toDate("2024-01-01"), period.getDate("idestartdate"));
    }
}
