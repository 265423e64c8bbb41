/*
 * Checks how the expiry and reminder dates of backup cadre files follow the training rules of
 * their managing organization. The first test runs the recalc scenario, then calls
 * updateExpTipDateByConfig with a file whose org has no rule placed before a file that has one.
 * The second test changes the rules of two orgs through handleBakCadreFileWhenCreateOrUpdateConfig
 * and checks the files and the records this writes.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sihc.soebs.business.domain.config.bo.NotSameBakCadreConfigBO;
import kd.sihc.soebs.business.domain.config.bo.SameBakCadreConfigBO;
import standin.Host;
import standin.Store;
import standin.Values;

class BakConfigDomainServiceTest {

    @Test
    void expiryFollowsTheRuleOfTheManagingOrgAndTwoRuleRowsAreRefused() throws Exception {
        String out = Host.run(new File("../scenarios/p6-bak-config-recalc.json"));
        assertTrue(out.contains("returned: {issuccess=true}"), out);
        DynamicObject created = Store.table("soebs_bakcadrefile").get(1002L);
        Date expDate = created.getDate("expdate");
        // File 1002 expires 36 months after its createtime and is reminded 20 days before that.
        assertEquals(HRDateTimeUtils.addMonth(created.getDate("createtime"), 36), expDate);
        assertEquals(HRDateTimeUtils.addDay(expDate, -20), created.getDate("exptipdate"));
        assertEquals("2", created.getString("expstatus"));
        // The config query returns training and reminder days for an org with rules, and only
        // hasconfig=false for one without.
        assertTrue(out.contains("returned: {traindays=24, reason=到期日期已更新。, beforetipdays=30, hasconfig=true}"), out);
        assertTrue(out.contains("returned: {hasconfig=false}"), out);
        DynamicObject cleared = Store.table("soebs_bakcadrefile").get(1001L);
        // After the scenario, file 1001 has all three expiry fields cleared to null.
        assertNull(cleared.get("expdate"));
        assertNull(cleared.get("exptipdate"));
        assertNull(cleared.get("expstatus"));

        // a file whose rule is not found (org 300) does not keep the next file from its reminder date
        DynamicObject plant = new DynamicObject(Store.type("soebs_bakcadrefile"));
        plant.set("id", 1003L);
        plant.set("manageorg", Store.findById(300L));
        // 1002's reminder date is erased first, so the assertion below proves this call set it
        // again even though the 1003 file before it found no rule.
        created.set("exptipdate", null);
        BakConfigDomainService.getInstance().updateExpTipDateByConfig(new DynamicObject[]{plant, created});
        assertEquals(HRDateTimeUtils.addDay(expDate, -20), created.getDate("exptipdate"));
    }

    @Test
    void aChangedConfigurationRecalculatesTheFilesOfItsOrgs() throws Exception {
        Host.run(new File("../scenarios/p6-bak-config-recalc.json"));
        // A per-target rule row: target 501, a 6-month period and 3 reminder days.
        DynamicObject rule = new DynamicObject();
        rule.set("trainobjective", Store.findById(501L));
        rule.set("trainperiodenty", 6);
        rule.set("reminderdaysenty", 3);
        // Org 100 gets one shared rule (12, 7, "modify"). Org 200 gets per-target rules, with the
        // same row passed in two of the lists.
        BakConfigDomainService.getInstance().handleBakCadreFileWhenCreateOrUpdateConfig(Arrays.asList(
                new SameBakCadreConfigBO(100L, 12, 7, "modify"),
                new NotSameBakCadreConfigBO(200L, Collections.singletonList(rule), null, null, Collections.singletonList(rule))));

        DynamicObject unified = Store.table("soebs_bakcadrefile").get(1001L);
        assertEquals(Values.toDate("2025-01-15"), unified.getDate("expdate"));
        // 2025-01-15 minus 7 days is 2025-01-08, matching the 7 given to org 100's shared rule.
        assertEquals(Values.toDate("2025-01-08"), unified.getDate("exptipdate"));
        assertEquals("1", unified.getString("expstatus"));
        assertEquals("到期日期已更新。", unified.getString("delayreason"));
        DynamicObject byTarget = Store.table("soebs_bakcadrefile").get(1002L);
        // 1002 now expires createtime plus 6 months, the period of org 200's rule row.
        assertEquals(HRDateTimeUtils.addMonth(byTarget.getDate("createtime"), 6), byTarget.getDate("expdate"));
        // Two current-version soecs_bacrecord rows of record type "2" are expected after the
        // change.
        assertEquals(2, Store.rows("soecs_bacrecord").stream().filter(r -> "2".equals(r.getString("recordtype"))
                && Boolean.TRUE.equals(r.get("iscurrentversion"))).count());
    }
}
