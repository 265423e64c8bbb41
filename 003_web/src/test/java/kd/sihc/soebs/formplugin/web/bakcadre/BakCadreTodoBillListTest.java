/*
 * Runs the backup-cadre to-do scenario, then checks both the transcript and the rows Store holds
 * afterwards. Exiting through the quit dialog removes #1301 from the list. The ignore action
 * succeeds. Selecting 201 rows cancels pre_remove with the 200-row limit tip. The final asserts
 * read the statuses that were written back.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Store;

class BakCadreTodoBillListTest {

    @Test
    void pendingToDosExitAndIgnoreThroughTheirFormsButNotTwoHundredAndOneAtOnce() throws Exception {
        String out = Host.run(new File("../scenarios/w9-bak-cadre-todos.json"));
        assertTrue(out.contains("list soebs_bakcadretodolist: 2 rows [#1301 Zhao Lei, #1302 Qian Yu]"), out);
        assertTrue(out.contains("form shown: soebs_bakcadretodoquit ADDNEW Modal {cadreFileId=[1301]}"), out);
        assertTrue(out.contains("soebs_bakcadretodoquit data: {exittype=31, appsituation=0}"), out);
        // The success message, the refresh result and the shortened list must appear in this
        // order, each on its own three-space-indented line, so the list is refreshed after the
        // exit.
        assertTrue(out.contains("success: 后备干部档案退出成功。\n   operation refresh: OperationResult{success=true, successPkIds=[1301], errors=[]}\n"
                + "   list soebs_bakcadretodolist: 1 rows [#1302 Qian Yu]"), out);
        assertTrue(out.contains("success: 一键忽略成功。"), out);
        // The list begins with the seeded rows and continues with ids from 100001, giving 201
        // rows, one more than the 200 the next assertion allows.
        assertTrue(out.contains("list soebs_bakcadretodolist: 201 rows [#1301 Zhao Lei, #1302 Qian Yu, #1303 Sun Li, #100001"), out);
        assertTrue(out.contains("tip: 最多可选择200条数据执行。\n   operation pre_remove: cancelled"), out);
        // After the exit, to-do 1301 has operatestatus "2" and record 1101 has businessstatus
        // "-1". The ignored 1302 has "3" plus its reason.
        assertEquals("2", Store.findById(1301L).getString("operatestatus"));
        assertEquals("-1", Store.findById(1101L).getString("businessstatus"));
        assertEquals("3", Store.findById(1302L).getString("operatestatus"));
        assertEquals("Stays a backup cadre", Store.findById(1302L).getString("ignorereason"));
    }
}
