/*
 * Runs the o4 backup-cadre scenario, which holds one exit and one extension. It checks the exited
 * row, the person and to-do it touches, and the dates and reason on the extended row.
 */
package kd.sihc.soebs.opplugin.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import standin.Host;
import standin.Store;

class BakCadreOpsTest {

    @Test
    void exitEndsTheBackupAndExtensionMovesTheExpiryByThePeriod() throws Exception {
        String out = Host.run(new File("../scenarios/o4-bak-cadre-exit-extend.json"));
        assertTrue(out.contains("successPkIds=[1101], errors=[]"), out);
        DynamicObject exited = Store.findById(1101L);
        assertEquals("-1", exited.getString("businessstatus"));
        assertEquals("0", exited.getString("isbakcadre"));
        // Exiting also has side effects outside the backup row: person 2001 gains an end date and
        // to-do 1301 moves to operatestatus 2.
        assertNotNull(Store.findById(2001L).getDate("ideenddate"));
        assertEquals("2", Store.findById(1301L).getString("operatestatus"));
        DynamicObject extended = Store.findById(1102L);
        // Dates are compared as yyyy-MM-dd text, so the time of day does not count. The tip date
        // 2026-12-16 is 30 days before the new expiry 2027-01-15: 15 days to the end of December
        // plus 15 in January.
        assertEquals("2027-01-15", HRDateTimeUtils.format(extended.getDate("expdate"), "yyyy-MM-dd"));
        assertEquals("2026-12-16", HRDateTimeUtils.format(extended.getDate("exptipdate"), "yyyy-MM-dd"));
        assertEquals("Training continues", extended.getString("delayreason"));
    }
}
