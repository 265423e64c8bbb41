/*
 * Runs the W24 preview scenario. It checks that the preview opens as a modal, that the template is
 * rendered with its placeholders, and that the dispatch text is rendered into a read-only
 * rich-text editor with the values filled in.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class TempPreviewPluginTest {

    @Test
    void theTemplateAndTheDispatchAreRendered() throws Exception {
        String out = Host.run(new File("../scenarios/w24-template-preview.json"));
        assertTrue(out.contains("form shown: soebs_tempreview_ext ADDNEW Modal"), out);
        assertTrue(out.contains("<img src=\"http://localhost/image/bg/red.png\"/><p>{发文文号}</p>"), out);
        assertTrue(out.contains("<p>to appoint {姓名} as {拟任岗位}</p><p>to relieve {姓名} of {拟任岗位}</p>"), out);
        // Each placeholder in the template is replaced by its value in the dispatch text, and the
        // editor is disabled.
        assertTrue(out.contains("RichTextEditor(emailrichtext){enable=false, text=<img src=\"http://localhost/image/bg/red.png\"/>"
                + "<p>HQ[2026]7</p><h1>Appointment notice</h1><p>Group HQ：After study the committee decided</p>"
                + "<p>to appoint Zhang Wei as Finance Director</p><p>Group HQ 2026-05-01</p>}"), out);
    }
}
