/*
 * Runs the head-card scenario and checks the soebs_cadreheadinfo form. It checks the data map for
 * one employee, the photo URL, the job and workplace panels hidden, and an empty data map with a
 * mistake line when no employee is given.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class CadreHeadInfoPluginTest {

    @Test
    void theEmployeesHeaderWithItsEmptySectionsHiddenAndNothingWithoutAnEmployee() throws Exception {
        String out = Host.run(new File("../scenarios/w10-cadre-head-card.json"));
        assertTrue(out.contains("soebs_cadreheadinfo data: {name=Zhao Lei, number=P0201, servicelength=司龄6.7年, emprelstatus=In service, "
                + "servicetype=Main post, gender=1020, company=Group HQ, adminorg=HQ Finance, job=, position=Finance manager, workplace=}"), out);
        assertTrue(out.contains("Image(userphoto){url=http://localhost/image/photos/zhao.jpg}"), out);
        // job and workplace are empty in the data map above, and their flex panels are the ones
        // set invisible.
        assertTrue(out.contains("Control(jobflex){visible=false}\n   soebs_cadreheadinfo Control(workplaceflex){visible=false}\n"), out);
        assertTrue(out.contains("mistake: no employee given, nothing is shown\n   soebs_cadreheadinfo data: {}\n"), out);
    }
}
