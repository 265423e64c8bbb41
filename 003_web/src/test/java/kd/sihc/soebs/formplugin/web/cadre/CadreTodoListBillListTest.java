/*
 * Runs the cadre to-do scenario, then checks the transcript and Store. createfile on a row of
 * another to-do type is cancelled with a tip. Transfer opens soebs_todotransmit for 1202, and
 * transfer and ignore both succeed. Afterwards the statuses and ignore reason are set, file 1002
 * is moved to manage org 503, and a current file exists for person 2001.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class CadreTodoListBillListTest {

    @Test
    void pendingToDosAreCreatedTransferredAndIgnoredFromTheList() throws Exception {
        String out = Host.run(new File("../scenarios/w17-cadre-todos.json"));
        assertTrue(out.contains("list soebs_cadretodolist: 3 rows [#1201 Zhang Wei, #1202 Li Na, #1203 Wang Fang]"), out);
        assertTrue(out.contains("tip: 请选择待办类型为创建干部档案的数据。\n   operation createfile: cancelled"), out);
        assertTrue(out.contains("form shown: soebs_todotransmit ADDNEW Modal {cadreFileId=[1202]}"), out);
        assertTrue(out.contains("success: 转交档案成功。") && out.contains("success: 一键忽略成功。"), out);
        assertEquals("2", Store.findById(1201L).getString("operatestatus"));
        assertEquals("3", Store.findById(1203L).getString("operatestatus"));
        assertEquals("Not a cadre post", Store.findById(1203L).getString("ignorereason"));
        assertEquals(503L, Store.findById(1002L).getLong("manageorg.id"));
        // At least one soebs_cadrefile row must have pid 2001 and iscurrentversion true.
        assertTrue(Store.rows("soebs_cadrefile").stream().anyMatch((DynamicObject file) -> file.getLong("pid") == 2001L
                && file.getBoolean("iscurrentversion")), out);
    }
}
