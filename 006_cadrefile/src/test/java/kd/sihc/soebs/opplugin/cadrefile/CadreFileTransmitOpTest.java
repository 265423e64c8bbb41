/*
 * Runs the o1 transmit scenario. File 1002 must move to org 503, and its to-do must be closed with
 * a snapshot. The transmit of file 1003 must be refused.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Store;

class CadreFileTransmitOpTest {

    @Test
    void theFileMovesToTheTargetOrgAndAFileOutsideTheUsersOrgsIsRefused() throws Exception {
        String out = Host.run(new File("../scenarios/o1-transmit-cadre-files.json"));
        assertTrue(out.contains("OperationResult{success=true, successPkIds=[1002], errors=[]}"), out);
        // A refused file makes the whole result fail with no successful ids, even though the ids
        // are listed per row.
        assertTrue(out.contains("OperationResult{success=false, successPkIds=[], errors=[1003: 已不是您当前管理的在任干部。]}"), out);
        assertEquals(503L, Store.findById(1002L).getLong("manageorg.id"));
        assertEquals("2", Store.findById(1202L).getString("operatestatus"));
        // The snapshot written by the transmit records createsource 1.
        assertEquals("1", Store.rows("soebs_cadrefilesnap").get(0).getString("createsource"));
        assertEquals(503L, Store.findById(1003L).getLong("manageorg.id"));
    }
}
