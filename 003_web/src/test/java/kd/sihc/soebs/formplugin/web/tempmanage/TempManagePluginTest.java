/*
 * Runs the W23 template scenario. Empty element texts raise a confirm that cancels the save, and
 * the page is shown in VIEW. The row finally saved carries the use scene, ten entry rows and rich
 * text that opens with the document-number placeholder.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class TempManagePluginTest {

    @Test
    void emptyElementTextsStopTheSaveUntilWritten() throws Exception {
        String out = Host.run(new File("../scenarios/w23-maintain-template.json"));
        // The confirm is followed by the cancelled save, so nothing is stored until the empty
        // texts are written.
        assertTrue(out.contains("confirm: 模板内容中存在文案为空的元素，确定要保存吗？ [copywriting_has_empty]\n   operation save: cancelled"), out);
        assertTrue(out.contains("soebs_temmanage status: VIEW"), out);
        DynamicObject saved = Store.rows("soebs_temmanage").get(0);
        assertEquals(1020L, saved.getLong("usescene.id"));
        // Ten entry rows in the saved template.
        assertEquals(10, saved.getDynamicObjectCollection("entryentity").size());
        assertTrue(saved.getString("stylerichtext_tag").startsWith("<p>{发文文号}</p>"), out);
    }
}
