/*
 * Checks when a quit-type page is made read-only. Opened from another page through W20, it is
 * shown as EDIT and switched to VIEW. Opened with a list view as parent, it keeps the EDIT status
 * it was given.
 */
package kd.sihc.soebs.formplugin.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import standin.Host;
import standin.Ui;

class BaseRefViewPluginTest {

    @Test
    void aQuitTypeOpenedFromAnotherPageIsReadOnly() throws Exception {
        String out = Host.run(new File("../scenarios/w20-reference-read-only.json"));
        assertTrue(out.contains("form shown: soebs_quittype EDIT"), out);
        // The VIEW status line must come before the EDIT one in the output.
        assertTrue(out.indexOf("soebs_quittype status: VIEW") < out.indexOf("soebs_quittype status: EDIT"), out);
    }

    @Test
    void openedFromItsListThePageKeepsItsStatus() throws Exception {
        // The scenario runs only for the state it leaves behind, and its output is ignored.
        Host.run(new File("../scenarios/w20-reference-read-only.json"));
        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setFormId("bos_list");
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId("soebs_quittype");
        bill.setPkId(31L);
        bill.setStatus(OperationStatus.EDIT);
        // The bill opens under a list view whose form is bos_list, so it counts as opened from its
        // own list.
        BaseView page = Ui.open(bill, new ListView(listParameter, "soebs_quittype"));
        assertEquals(OperationStatus.EDIT, page.getFormShowParameter().getStatus());
    }
}
