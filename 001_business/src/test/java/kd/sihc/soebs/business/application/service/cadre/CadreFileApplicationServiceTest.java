package kd.sihc.soebs.business.application.service.cadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Store;

class CadreFileApplicationServiceTest {

    @Test
    void theLatestSnapshotsOfTheManageOrgAreNumberedByTheRulesButNotOldVersionsOrOtherOrgs() throws Exception {
        String out = Host.run(new File("../scenarios/p10-sort-cadre-snaps.json"));
        // Li (senior), Zhao, Wang and Sun (same category and position); old version 1311 and East Branch's 1305 kept
        long[][] expected = {{1302, 1}, {1301, 2}, {1303, 3}, {1304, 3}, {1311, 7}, {1305, 9}};
        // Each pair is {snapshot id, expected rulesortnum}. Equal ranks share a number, as 1303
        // and 1304 both get 3.
        for (long[] row : expected) {
            assertEquals(row[1], Store.findById(row[0]).getInt("rulesortnum"), "rulesortnum of " + row[0]);
        }
        // the user order numbers are not handed out again for snapshots
        assertEquals(1, Store.findById(1303L).getInt("usersortnum"));
        assertEquals(1, Store.findById(1304L).getInt("usersortnum"));
        // An empty snapshot list returns null, not an empty result.
        assertTrue(out.contains("step 3: refused: no snapshots handed in, nothing is sorted\n   returned: null\n"), out);
    }
}
