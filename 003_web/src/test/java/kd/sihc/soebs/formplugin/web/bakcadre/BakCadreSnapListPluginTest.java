/*
 * Runs the backup-cadre snapshot scenario through Host.run and checks the returned transcript. The
 * snapshot list shows only the managed org's rows, with #3002 before #3001. Clicking a name opens
 * soebs_dynfilepage in view-only mode, carrying the snapshot data and snapshot flag. A manage-org
 * filter value outside the offered ones is refused.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class BakCadreSnapListPluginTest {

    @Test
    void snapshotsOfTheManagedOrgNewestFirstAndANameOpensTheSnapshotFilePage() throws Exception {
        String out = Host.run(new File("../scenarios/w6-bak-cadre-snapshots.json"));
        assertTrue(out.contains("list soebs_bakcadrefilesnap: 2 rows [#3002 Qian Yu, #3001 Zhao Lei]"), out);
        assertTrue(out.contains("form shown: soebs_dynfilepage ADDNEW MainNewTabPage {tabentryparam=[{\"targetkey\":\"1070_S\""), out);
        assertTrue(out.contains("erfileid=3002, erfiletype=51, filetype=Backup cadre file"), out);
        assertTrue(out.contains("isOnlyView=true, billFormId=soebs_bakcadrefilesnap, fileId=3002, cadre_file_snap_data="
                + "{\"soecs_bakcadreperiod\":[{\"entityFid\":2102,"), out);
        assertTrue(out.contains("cadre_file_snap_flag=1"), out);
        assertTrue(out.contains("caption \"Backup cadre file-Qian Yu\""), out);
        // Only "HQ Head office" is offered as a filter value, so the BRB number is reported as not
        // offered instead of being applied.
        assertTrue(out.contains("filter value not offered: manageorg.number BRB; offered [HQ Head office]"), out);
    }
}
