/*
 * Checks that the rotation-experience import refuses a row when it leaves the in-system department
 * empty, fills a position under the standard-post mode, mixes in-system and out-of-system fields,
 * or names a rotation type that does not exist, giving one reason per row.
 */
package kd.sihc.soebs.business.init.bakcadre;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.sihc.soebs.business.init.ImportVariants;

class RotationInfoIntiDataServiceTest {

    @Test
    void inSystemAndOutOfSystemFieldsMustNotBeMixed() throws Exception {
        // Each array names a row number and then field and value pairs to change on that row; the
        // refusals come back as one map keyed by row number, so all five rows must appear in this
        // order.
        String out = ImportVariants.run("i4-import-bak-experience.json", 1,
                new Object[]{11, "rotdep", null},
                new Object[]{12, "position", "P01"},
                new Object[]{13, "rotcomptext", "Partner Co"},
                new Object[]{14, "rotunittype", "1", "rotcomptext", "Partner Co", "rotdeptext", "Operations", "positiontext", "Lead"},
                new Object[]{15, "rottype", "RT99"});
        assertTrue(out.contains("refused rows: {11=轮岗单位类型选择系统内时，部门（系统内）不能为空, 12=任岗模式选择标准岗位时，不可填写担任岗位, "
                + "13=轮岗单位类型选择系统内时，仅可填写系统内字段, 14=轮岗单位类型选择系统外时，仅可填写系统外字段, "
                + "15=所填写轮岗类型不存在，请重新核对引入表与系统数据}"), out);
    }
}
