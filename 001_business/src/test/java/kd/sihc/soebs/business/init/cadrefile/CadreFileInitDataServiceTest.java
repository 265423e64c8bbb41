/*
 * Runs the cadre-file import with single fields changed on chosen rows and checks the refusal
 * reason each row gets: no position or job code, an unknown position code, no matching posting, no
 * manage org, or no such person.
 */
package kd.sihc.soebs.business.init.cadrefile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.sihc.soebs.business.init.ImportVariants;
import standin.Store;

class CadreFileInitDataServiceTest {

    private static final String I1 = "i1-import-cadre-files.json";

    @Test
    void rowsThatCannotBecomeAManagedFileAreRefused() throws Exception {
        String out = ImportVariants.run(I1, 0, new Object[]{11, "position", ""}, new Object[]{12, "position", "P99"},
                new Object[]{13, "adminorg", "D09"}, new Object[]{15, "number", "E009"});
        assertTrue(out.contains("refused rows: {11=岗位编码和职位编码不能同时为空, 12=字段岗位.编码P99对应的值在基础资料中不存在, "
                + "13=找不到任职经历, 15=人员不存在}"), out);
        // a row with no posting after one whose manage org did not match: each refused on its own
        out = ImportVariants.run(I1, 0, new Object[]{14, "cadrecategory", "CC02"}, new Object[]{16, "adminorg", "D09"});
        assertTrue(out.contains("refused rows: {14=找不到干部管理权组织, 16=找不到任职经历}"), out);
        // After the second run exactly one cadre file is expected in the store, which neither
        // refused row 14 nor 16 may add to.
        assertEquals(1, Store.rows("soebs_cadrefile").size());
    }
}
