/*
 * Tests of the cadre file list. Each runs one scenario with Host.run and checks the transcript one
 * step at a time, then reads saved values back from Store. The tests cover tree and manage-org
 * filtering, opening a file's detail, the appointment approval form and its download limit,
 * transferring files between manage orgs, and user sort numbers. The w14A test edits the scenario
 * in memory before running it.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class CadreFileListPluginTest {

    /**
     * Scenario paths are relative to the working directory, so the tests must run from a folder
     * beside "scenarios".
     */
    private static String run(String scenario) throws Exception {
        return Host.run(new File("../scenarios/" + scenario));
    }

    /**
     * Returns the transcript text after "== step N:" up to the next "== ". The colon keeps step 1
     * from matching "== step 10:". A missing step throws ArrayIndexOutOfBoundsException.
     */
    private static String step(String out, int number) {
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }

    @Test
    void w11TheUsersManageOrgIsChosenAndTheTreeNarrowsTheListAndTheHistory() throws Exception {
        String out = run("w11-cadre-file-list-tree.json");
        // Step 1 shows the manage-org filter already set to Group HQ before any tree click.
        assertTrue(step(out, 1).contains("filter columns: [manageorg.name=Group HQ [Group HQ Group HQ]"), out);
        assertTrue(step(out, 1).contains("list soebs_cadrefile: 2 rows [#1002 Li Na, #1001 Zhao Lei]"), out);
        assertTrue(step(out, 2).contains("list soebs_cadrefile: 1 rows [#1002 Li Na]"), out);
        assertTrue(step(out, 3).contains("filter value not offered: manageorg.name East Branch"), out);
        assertTrue(step(out, 5).contains("list soebs_cadrefilesnap: 1 rows [#1105 Zhou Min]"), out);
        assertTrue(step(out, 7).contains("list soebs_cadrefilesnap: 2 rows [#1104 Sun Yu, #1105 Zhou Min]"), out);
    }

    @Test
    void w12TheNameOpensTheDetailWithTheFilePageButNotAFileOutsideTheUsersManageOrgs() throws Exception {
        String out = run("w12-open-cadre-file.json");
        assertTrue(step(out, 2).contains("form shown: soebs_cadrefiledetail ADDNEW MainNewTabPage {cnfId=1779094782304376832, "
                + "fileId=1001, billFormId=soebs_cadrefile, isOnlyView=false} caption \"Cadre file-Zhao Lei\""), out);
        assertTrue(step(out, 2).contains("form shown: soebs_dynfilepage ADDNEW InContainer {tabentryparam=[{\"targetkey\":\"soebs_basicinfo\""), out);
        assertTrue(step(out, 2).contains("erfileid=1001, erfiletype=61"), out);
        assertTrue(step(out, 3).contains("Label(labelap){text=当前模式：全信息集}"), out);
        // Dropping everything up to the first newline removes the step heading, so the error must
        // be the step's only other output line.
        assertEquals("   error: 已不是您当前管理的在任干部。\n", step(out, 5).substring(step(out, 5).indexOf('\n') + 1));
    }

    @Test
    void w13TheApprovalFormIsShownAndDownloadedButNotForMoreThan100Files() throws Exception {
        String out = run("w13-appointment-approval-form.json");
        assertTrue(step(out, 3).contains("form shown: soebs_appedirecord ADDNEW InContainer {personid=201, employeeid=301, resource=0}"), out);
        assertTrue(step(out, 4).contains("CustomControl(customcontrolap){data={cusParam_personObj=[{") && step(out, 4).contains("\"personId\":201"), out);
        assertTrue(step(out, 5).contains("download: ") && step(out, 7).contains("download: "), out);
        // Selecting more than 100 files cancels donothing_approvals with the limit tip. Exactly
        // one approval record ends with verstatus "1".
        assertTrue(step(out, 9).contains("tip: 最多可选择100条数据执行。\n   operation donothing_approvals: cancelled"), out);
        assertEquals(1, Store.rows("soebs_appedirecord").stream().filter(row -> "1".equals(row.getString("verstatus"))).count());
    }

    @Test
    void w14TheFileMovesToTheManageOrgChosenButNotOneOutsideTheUsersManageOrgs() throws Exception {
        String out = run("w14-transfer-cadre-files.json");
        assertTrue(step(out, 3).contains("form shown: soebs_cadrefile_transmit ADDNEW Modal {cadreFileId=[1002]}"), out);
        assertTrue(step(out, 6).contains("success: 转交档案成功。") && step(out, 6).contains("list soebs_cadrefile: 0 rows"), out);
        // File 1003 is refused with the not-managed error: success=false and no successful ids.
        assertTrue(step(out, 12).contains("operation result 转交档案: OperationResult{success=false, successPkIds=[], "
                + "errors=[1003: 已不是您当前管理的在任干部。]}"), out);
        // getLong reads the id through the "manageorg.id" reference path. Both files end with
        // manage org 503.
        assertEquals(503L, Store.findById(1002L).getLong("manageorg.id"));
        assertEquals(503L, Store.findById(1003L).getLong("manageorg.id"));
    }

    /** The transfer leaves the file's manage org as a bare reference: the manage-org filter finds the file through it. */
    @Test
    @SuppressWarnings("unchecked")
    void w14AFileMovedToAnotherOfTheUsersManageOrgsIsListedUnderIt() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // Loads the w14 scenario as plain maps so its data and steps can be changed before
        // running.
        Map<String, Object> scenario = json.readValue(new File("../scenarios/w14-transfer-cadre-files.json"), Map.class);
        ((List<Object>) ((Map<String, Object>) scenario.get("data")).get("hrcs_userdatarule")).add(json.readValue(
                "{\"id\": 2, \"user\": 1, \"entitynum\": \"soebs_cadrefile\", \"field\": \"manageorg\", \"value\": 503}", Map.class));
        // subList(0, 6) keeps transcript steps 1 to 6, the transfer included. The filter added
        // next becomes step 7.
        List<Object> steps = new ArrayList<>(((List<Object>) scenario.get("steps")).subList(0, 6));
        steps.add(json.readValue("{\"filter\": \"manageorg.name\", \"value\": \"East Branch\"}", Map.class));
        scenario.put("steps", steps);
        String out = Host.run(scenario);
        // Under the new rule, filtering on East Branch lists 2 rows, and the moved #1002 is one of
        // them.
        assertTrue(step(out, 7).contains("list soebs_cadrefile: 2 rows [") && step(out, 7).contains("#1002 Li Na"), out);
    }

    @Test
    void w16TheRowMovedToTheTargetRowTakesTheFirstUserSortNumberButNoMoveCrossesARuleGroup() throws Exception {
        String out = run("w16-sort-cadres.json");
        // Step 3 opens the sort dialog for manage org 501 with its org long number and
        // includechild=true.
        assertTrue(step(out, 3).contains("form shown: soebs_cadresortpop ADDNEW Modal {orgLongNumber=01, managerOrgId=501, "
                + "orgName=Group HQ, includechild=true}"), out);
        // Step 8 tries a move across rule groups and gets the tip naming the current rule.
        assertTrue(step(out, 8).contains("tip: 不可跨排序规则配置排序，当前规则为Cadre category、Position。"), out);
        assertTrue(step(out, 9).contains("list soebs_cadrefile: 3 rows [#1002 Li Na, #1001 Zhao Lei, #1003 Wang Fang]"), out);
        // The final usersortnum values 1, 2 and 3 match the step 9 list order #1002, #1001, #1003.
        DynamicObject li = Store.findById(1002L);
        assertEquals(1, li.getInt("usersortnum"));
        assertEquals(2, Store.findById(1001L).getInt("usersortnum"));
        assertEquals(3, Store.findById(1003L).getInt("usersortnum"));
    }
}
