/*
 * Runs the w7 periods scenario on the backup-cadre info page and checks that periods show newest
 * first, three at a time with arrows to page through them, that only the open period offers
 * editing, and that editing is refused once the file is no longer effective.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class BakCadreInfoPluginTest {

    @Test
    void periodsNewestFirstThreeTabsAtATimeTheOpenOneEditableAndNotOnAnExitedFile() throws Exception {
        String out = Host.run(new File("../scenarios/w7-bak-cadre-periods.json"));
        // The first tab holds the 2025 period and the second the 2024 one, with its training and
        // recommendation entries filled in.
        assertTrue(out.contains("data: {idensubject0=2025 review"), out);
        assertTrue(out.contains("idensubject1=2024 review"), out);
        assertTrue(out.contains("traininfo=[{traintarget=#501(Lead a region), trainmeasure=#511(Rotation), trainresult=1, traindesc=Branch A, one year}], "
                + "recominfo=[{recomorgtype=1, recomorgtext=Group HR, recomerout=Wang Wei"), out);
        assertTrue(out.contains("Control(edit_more0){visible=true}"), out);
        assertTrue(out.contains("Control(flex_rightarrow){visible=true}"), out);
        // after the right arrow: the three older periods
        assertTrue(out.contains("data: {idensubject0=2024 review"), out);
        assertTrue(out.contains("idensubject2=2022 review"), out);
        assertTrue(out.contains("Control(flex_leftarrow){visible=true}"), out);
        assertTrue(out.contains("form shown: soebs_addbakcadreperiod EDIT Modal {SIHC_BAKCADREPEROID="), out);
        assertTrue(out.contains("source=soebs_bakcadreinfo_dv, id=2101} caption \"后备信息\""), out);
        // the card layout: a card per period, the edit label on the open one only
        assertEquals(4, out.split("form shown: soebs_addbakcadreperi_det VIEW InContainer").length - 1, out);
        assertTrue(out.contains("id=edit_2101"), out);
        assertTrue(out.contains("mistake: her file is no longer effective, editing is refused\n   tip: 数据已发生变化，请关闭页面。\n"), out);
    }
}
