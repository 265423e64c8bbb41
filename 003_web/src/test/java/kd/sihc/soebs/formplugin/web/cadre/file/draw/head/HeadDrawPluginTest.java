/*
 * Checks the cadre file head from two scenarios. W26 covers the labels drawn for the person, the
 * superiors, the leader and the "more" dialog listing every superior and leader. W27 covers a
 * photo upload whose face check is refused by the licence while the new photo is still saved.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.head;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class HeadDrawPluginTest {

    @Test
    void theHeadShowsItsFieldsSuperiorsAndLeaderAndMoreListsThemAll() throws Exception {
        String out = Host.run(new File("../scenarios/w26-file-head-more-superiors.json"));
        assertTrue(out.contains("Label(name){text=Zhao Lei}"), out);
        // The seniority tag is matched only up to the figure, so any text after it is not checked.
        assertTrue(out.contains("Label(onerowtag1){text=司龄12.3年"), out);
        assertTrue(out.contains("Label(vectoraplab1){text=HQ Finance}"), out);
        assertTrue(out.contains("Label(vectoraplab2){text=Finance Manager}"), out);
        assertTrue(out.contains("Label(twotagcontext1){text=E0201}"), out);
        assertTrue(out.contains("Label(supername){text=Qian Hao, visible=true}"), out);
        assertTrue(out.contains("Control(moreinfoflex){visible=true}"), out);
        // Zhao heads HQ Finance himself: the leader shown is the head of the parent org
        assertTrue(out.contains("Label(depname1){text=Zhou Jie}"), out);
        // The person's own id must not reach the more dialog's leader list, because his
        // department's head is himself. The leader passed is 206 instead.
        assertFalse(out.contains("depleader=[{\"person\":201"), out);
        assertTrue(out.contains("form shown: soebs_moresuper ADDNEW Modal {depleader=[{\"person\":206"), out);
        assertTrue(out.contains("soebs_moresuper drawn content1: [Qian Hao] [Sun Mei]"), out);
        assertTrue(out.contains("soebs_moresuper drawn content2: [Zhou Jie]"), out);
    }

    @Test
    void aNewPhotoIsSavedWithoutTheFaceCheckTheLicenceRefuses() throws Exception {
        String out = Host.run(new File("../scenarios/w27-change-photo.json"));
        assertTrue(out.contains("PictureEdit(headsculpture){enable=true}"), out);
        // The slice runs from the step 4 marker to the step 6 marker, so it covers steps 4 and 5.
        String upload = out.substring(out.indexOf("== step 4"), out.indexOf("== step 6"));
        assertTrue(upload.contains("licence refused: group PROCVPR"), upload);
        assertTrue(upload.contains("{id=201, name=Zhao Lei, number=E0201, headsculpture=photos/zhao-2024.png"), upload);
        // After the upload the picture field points at the temporary file download link rather
        // than the stored photo path.
        assertTrue(out.contains("headsculpture=http://localhost/tempfile/download.do?configKey=tempfile&id=1&name=avatar.svg"), out);
    }
}
