/*
 * Runs the card-delete scenario and checks the certificate card. Deleting the main certificate is
 * refused. Deleting another record asks for confirmation with its delete key, then succeeds. The
 * redrawn card and Store then hold only record 3602.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class AbstractCardDrawEditTest {

    /**
     * Returns the text between "== step N:" and the next "== "; the colon keeps step 1 apart from
     * step 10.
     */
    private static String step(String out, int number) {
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }

    @Test
    void w29ARecordIsDeletedFromItsCardAfterConfirmingButNotTheMainCertificate() throws Exception {
        String out = Host.run(new File("../scenarios/w29-card-delete.json"));
        // endsWith makes the refusal the last line of step 4.
        assertTrue(step(out, 4).endsWith("   error: 主证件不可删除\n"), out);
        assertTrue(step(out, 5).contains("confirm: 删除选中的1条记录后将无法恢复，") && step(out, 5).contains("确定要删除该记录吗？ [soebs_percre_dv_shamdel_3601]"), out);
        assertTrue(step(out, 6).contains("success: 删除成功"), out);
        assertTrue(step(out, 7).contains("drawn contentappercre: [ID card 主证件 修改<soebs_percre_dv_shamedit_3602> | "
                + "删除<soebs_percre_dv_shamdel_3602> Number：110101199001011234]\n"), out);
        // Mapping the rows to primary keys and printing the list requires exactly one hrpi_percre
        // row, id 3602.
        assertEquals("[3602]", Store.rows("hrpi_percre").stream().map(DynamicObject::getPkValue).collect(Collectors.toList()).toString());
    }
}
