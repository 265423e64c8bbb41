/*
 * Tests the rules behind the cadre-info consumers by calling the services directly after seeding
 * the data of the S1 scenario. Manage-org matching, creating a file versus versioning an existing
 * one, closing open to-dos, a message that changes nothing, and the appointment sync are each
 * checked by reading the results back through Query. The seed runs before every test, and one test
 * changes the seeded config row before calling the sync.
 */
package kd.sihc.soebs.business.message.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sihc.soebs.business.application.service.bakcadre.BakCadreApplicationService;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreTodoListDomainServiceImpl;
import kd.sihc.soebs.business.domain.manageorg.ManageOrgService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import standin.Host;
import standin.Query;
import standin.Store;

/** The consumer rules on the data of the S1 scenario (seeded only): manage orgs MO-HQ (501 and below, category 601), MO-EAST (503, 601). */
class CadreInfoConsumerRulesTest {

    /**
     * Reads the scenario as a map and removes its steps, so Host.run only loads the seed data and
     * performs no scripted actions.
     */
    @BeforeEach
    @SuppressWarnings("unchecked")
    void seed() throws Exception {
        Map<String, Object> scenario = new ObjectMapper().readValue(new File("../scenarios/s1-cadm-app-message.json"), Map.class);
        scenario.remove("steps");
        Host.run(scenario);
    }

    @Test
    void theManageOrgIsTheFirstEnabledOneCoveringTheOrgAndTheCadreCategory() {
        // Worked cases: org 502 lies below 501 in a range that includes sub-orgs and 601 is among
        // its categories, so 501 is returned; 503 matches its own range; category 602 or org 504
        // matches no range and gives null.
        ManageOrgService service = ManageOrgService.getInstance();
        assertEquals(Long.valueOf(501L), service.matchManageOrg(502L, 601L), "a sub-org of a range that includes sub-orgs");
        assertEquals(Long.valueOf(503L), service.matchManageOrg(503L, 601L));
        assertNull(service.matchManageOrg(502L, 602L), "a cadre category outside the range");
        assertNull(service.matchManageOrg(504L, 601L), "an org outside every range");
    }

    @Test
    void aPersonWithACurrentFileGetsANewVersionOthersANewFile() {
        CadreFileDomainServiceImpl service = ServiceFactory.getService(CadreFileDomainServiceImpl.class);
        // Pid 2003 already has current file 1003, so it gets a new version and is left out of the
        // returned list; only pid 2009 yields a new file, hence one element.
        List<DynamicObject> created = service.createCadreFile(java.util.Arrays.asList(fileParam(2003L, 503L), fileParam(2009L, 501L)));

        assertEquals(1, created.size());
        assertEquals(2009L, created.get(0).getLong("pid"));
        DynamicObject newFile = find("soebs_cadrefile", new QFilter("id", "=", created.get(0).getPkValue())).get(0);
        // A newly created file starts with businessstatus 1, initstatus 2 and a valid date filled
        // in.
        assertEquals("1", newFile.getString("businessstatus"));
        assertEquals("2", newFile.getString("initstatus"));
        assertTrue(newFile.getDate("validdate") != null);
        // Versioning leaves two rows with boid 1003, and row 1003 now carries manage org 503 from
        // the parameter.
        assertEquals(2, find("soebs_cadrefile", new QFilter("boid", "=", 1003L)).size(), "Wang's file 1003 got a version");
        assertEquals(503L, find("soebs_cadrefile", new QFilter("id", "=", 1003L)).get(0).getLong("manageorg.id"));
    }

    @Test
    void aNewCadreToDoClosesTheOpenOneOfTheSamePersonAndSourceOnly() {
        CadreTodoListDomainServiceImpl service = ServiceFactory.getService(CadreTodoListDomainServiceImpl.class);
        // Seeded to-do 1202 of pid 2002 has another event source, so a to-do from source 3 leaves
        // it open at status 1.
        service.create(Collections.singletonList(todoParam(2002L, "3")));
        assertEquals("1", find("soebs_cadretodolist", new QFilter("id", "=", 1202L)).get(0).getString("operatestatus"), "other source stays open");
        service.create(Collections.singletonList(todoParam(2002L, "1")));
        assertEquals("4", find("soebs_cadretodolist", new QFilter("id", "=", 1202L)).get(0).getString("operatestatus"));
        // After both calls pid 2002 has two open to-dos, the ones just made for sources 3 and 1,
        // while 1202 has been closed with status 4.
        assertEquals(2, find("soebs_cadretodolist", new QFilter("pid", "=", 2002L), new QFilter("operatestatus", "=", "1")).size());
    }

    @Test
    void aMessageThatChangesNoCadreInfoIsDoneWithoutTouchingAnything() {
        Map<String, Object> message = new HashMap<>();
        // With isChangeCadreInfo set to 0 both consumers return success at once, and Store reports
        // no changed rows afterwards.
        message.put("isChangeCadreInfo", "0");
        assertTrue(CadreInfoCadmAppConsumer.cadmAppConsumer(message, 9001L, Collections.emptyMap()).isBoolenRes());
        assertTrue(CadreInfoCadmRemConsumer.cadmRemConsumer(message, 9001L, Collections.emptyMap()).isBoolenRes());
        assertTrue(Store.drainChanged().isEmpty());
    }

    @Test
    void theAppointmentAppsSyncReportsSuccessForCadreAndBackup() {
        // With the seeded config the sync for the wang() person raises exactly one to-do for pid
        // 2003 aimed at manage org 503.
        assertTrue(ServiceFactory.getService(CadreFileApplicationService.class).cadmAppRemCadreConsumerApi(true, wang()).isBoolenRes());
        assertEquals(1, find("soebs_cadretodolist", new QFilter("pid", "=", 2003L), new QFilter("targetmanageorg", "=", 503L)).size());

        // The backup sync takes the person's id map, event source 3 and the id 601, and must leave
        // one backup to-do for pid 2001 with that source.
        Map<String, Long> zhang = new HashMap<>();
        zhang.put("person_id", 201L);
        zhang.put("depemp_id", 401L);
        zhang.put("employee_id", 301L);
        zhang.put("cmpemp_id", 451L);
        assertTrue(BakCadreApplicationService.getInstance().cadmAppRemBakCadreConsumerApi("3", zhang, 601L).isBoolenRes());
        assertEquals(1, find("soebs_bakcadretodolist", new QFilter("pid", "=", 2001L), new QFilter("eventsource", "=", "3")).size());
    }

    @Test
    void withCadreToDosOffTheAppointmentAppsSyncMovesTheFileToItsNewManageOrg() {
        // Turning off pubperoa on config row 1 makes the same sync move file 1003 to manage org
        // 503 and raise no to-do for it.
        Store.table("soebs_cadinfoconfig").get(1L).set("pubperoa", false);
        assertTrue(ServiceFactory.getService(CadreFileApplicationService.class).cadmAppRemCadreConsumerApi(true, wang()).isBoolenRes());
        assertEquals(503L, find("soebs_cadrefile", new QFilter("id", "=", 1003L)).get(0).getLong("manageorg.id"));
        assertTrue(find("soebs_cadretodolist", new QFilter("pid", "=", 2003L), new QFilter("targetmanageorg", "=", 503L)).isEmpty());
    }

    /**
     * Builds the id map the sync reads for person 203, with its depemp, employee and cmpemp ids.
     */
    private static Map<String, Long> wang() {
        Map<String, Long> wang = new HashMap<>();
        wang.put("person_id", 203L);
        wang.put("depemp_id", 403L);
        wang.put("employee_id", 303L);
        wang.put("cmpemp_id", 453L);
        return wang;
    }

    /**
     * Builds a createCadreFile parameter: the pid plus an admin-org object holding only the
     * manage-org id.
     */
    private static Map<String, Object> fileParam(long pid, long manageOrg) {
        Map<String, Object> param = new HashMap<>();
        param.put("pid", pid);
        DynamicObject org = new DynamicObject(Store.type("haos_adminorghr"));
        org.set("id", manageOrg);
        param.put("manageorg", org);
        return param;
    }

    private static Map<String, Object> todoParam(long pid, String eventSource) {
        Map<String, Object> param = new HashMap<>();
        param.put("pid", pid);
        param.put("eventsource", eventSource);
        param.put("todotype", "1");
        return param;
    }

    private static List<DynamicObject> find(String entity, QFilter... filters) {
        return Query.find(entity, filters);
    }
}
