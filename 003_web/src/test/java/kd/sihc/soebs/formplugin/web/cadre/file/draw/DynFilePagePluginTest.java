/*
 * Runs the file-page scenario. The side bar lists its group pages, each opened as its own form in
 * a container with the file's erfileid, and the selected label is highlighted. Once the file has
 * changed, the page refuses to switch.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class DynFilePagePluginTest {

    @Test
    void theSideBarSwitchesGroupPagesUntilTheFileChanges() throws Exception {
        String out = Host.run(new File("../scenarios/w25-file-page-switch.json"));
        assertTrue(out.contains("soebs_dynfilepage drawn flexpanelrelateinfo: [Hobbies] [Certificates]"), out);
        assertTrue(out.contains("form shown: soebs_perhobby_dv ADDNEW InContainer {entityId=hrpi_perhobby, erfileid=1001"), out);
        assertTrue(out.contains("form shown: soebs_fileheadinfo EDIT InContainer"), out);
        assertTrue(out.contains("form shown: soebs_percre_dv ADDNEW InContainer {entityId=hrpi_percre, erfileid=1001"), out);
        assertTrue(out.contains("ID number：110101198001010011"), out);
        assertTrue(out.contains("Label(soebs_percre){metadata={fc=#276FF5, selected=true}}"), out);
        // Everything from step 8 to the end is checked: it must hold the data-changed tip and must
        // not contain any "form shown" line.
        String refused = out.substring(out.indexOf("== step 8"));
        assertTrue(refused.contains("tip: 数据已发生变化，请关闭页面。") && !refused.contains("form shown"), refused);
    }
}
