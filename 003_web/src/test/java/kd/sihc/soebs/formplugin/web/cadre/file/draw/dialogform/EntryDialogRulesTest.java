/*
 * Drives the entry dialogs of a cadre file through scripted steps and checks the rules they apply
 * while fields are filled in. Each test appends its own steps to the shared file-page prefix and
 * hands them to run, which loads a seed scenario, swaps in those steps and returns the host's
 * printed output. lines then picks out the output lines of one kind, in order, for the assertions.
 * The date test also reads the saved row back from Store to check which values were kept.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

/** The rules the entry dialogs check as the user fills them in, on the seeds of W30 and W32 with other steps. */
class EntryDialogRulesTest {

    /**
     * One shared Jackson mapper, used both to read the seed files and to turn step text into lists
     * and maps.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Opens the cadre file list and clicks the person name in row 0. The trailing comma and space
     * let a test append further steps directly, and run adds the surrounding brackets.
     */
    private static final String FILE_PAGE = "{\"list\": \"soebs_cadrefile\"}, {\"hyperlink\": \"person_name\", \"row\": 0}, ";

    /** AbstractFormDrawEdit's date rules (PreWorkExpEditPlugin): start and end before today, the start not after the end. */
    @Test
    void startAndEndDatesAreBeforeTodayAndInOrder() throws Exception {
        // The dialog's field layout, written as JSON text. It is serialised once more below, so it
        // travels as a quoted string inside the open step's params rather than as a nested object.
        String params = "{\"targetkey\":\"preworkexp\",\"groups\":[{\"gname\":\"Work before\",\"fields\":["
                + "{\"number\":\"startdate\",\"pnumber\":\"hrpi_preworkexp\",\"displayname\":\"From\",\"type\":\"4\",\"isrequired\":true,\"isedit\":true},"
                + "{\"number\":\"enddate\",\"pnumber\":\"hrpi_preworkexp\",\"displayname\":\"To\",\"type\":\"4\",\"isrequired\":false,\"isedit\":true}]}]}";
        // The date steps are ordered so that each rule fires once. Start today+1 is after today;
        // end today-200 is before the accepted start today-100; end today+5 is after today. Only
        // end today-10 then passes before the save.
        String out = run("w30-entry-dialogs.json", FILE_PAGE + "{\"click\": \"preworkexp\", \"form\": \"soebs_dynfilepage\"}, "
                + "{\"open\": \"soebs_preworkexp_dg\", \"parent\": \"soebs_preworkexp_dv\", \"status\": \"ADDNEW\", \"params\": {\"params\": "
                + JSON.writeValueAsString(params) + ", \"erfileid\": 1001, \"cus_status\": \"cus_addnew\", \"person\": 201, \"isCancelDataRight\": false}}, "
                + "{\"set\": \"startdate\", \"value\": \"$today+1\"}, {\"set\": \"startdate\", \"value\": \"$today-100\"}, "
                + "{\"set\": \"enddate\", \"value\": \"$today-200\"}, {\"set\": \"enddate\", \"value\": \"$today+5\"}, "
                + "{\"set\": \"enddate\", \"value\": \"$today-10\"}, {\"click\": \"btnsave\"}");
        // The three tips must appear in exactly this order, one for each rejected date in the
        // steps above.
        assertEquals("[tip: 开始日期需早于当前日期, tip: 开始日期需早于结束日期, tip: 结束日期需早于当前日期]", lines(out, "tip: ").toString());
        assertTrue(out.contains("form closed: soebs_preworkexp_dg"), out);
        // Only the current version counts. get() fails the test if no such row was saved.
        DynamicObject saved = Store.rows("hrpi_preworkexp").stream().filter(row -> row.getBoolean("iscurrentversion")).findFirst().get();
        // Milliseconds per day is 86,400,000. The kept dates were today-100 and today-10, so (-10)
        // - (-100) gives 90 days.
        assertEquals(90L, (saved.getDate("enddate").getTime() - saved.getDate("startdate").getTime()) / 86_400_000L);
    }

    /** PercreFieldUtils: a resident ID number gives birthday and gender, an invalid one clears them, a passport's is not read. */
    @Test
    void anIdCardNumberGivesBirthdayAndGenderOnlyWhenValid() throws Exception {
        String out = run("w32-personal-certificates.json", FILE_PAGE + "{\"click\": \"button_add\", \"form\": \"soebs_percre_dv\"}, "
                + "{\"f7\": \"credentialstype\", \"value\": 1020}, {\"set\": \"number\", \"value\": \"310115198506120026\"}, {\"show\": \"soebs_percre_dg\"}, "
                + "{\"f7\": \"credentialstype\", \"value\": 1010}, {\"set\": \"number\", \"value\": \"310115198506120026\"}, {\"show\": \"soebs_percre_dg\"}, "
                + "{\"set\": \"number\", \"value\": \"31011519850612002\"}, {\"show\": \"soebs_percre_dg\"}");
        // Each show step prints one data line, so index 0, 1 and 2 follow the three show steps in
        // order.
        List<String> data = lines(out, "soebs_percre_dg data: ");
        // With credential type 1020 the number is not read: the birthday is not the 1985-06-12
        // that its digits give, and gender stays null.
        assertTrue(data.get(0).contains("birthday=1980-01-01, gender=null, number=310115198506120026"), out);
        assertTrue(data.get(1).contains("birthday=1985-06-12, gender=hbss_sex#1020(Female), number=310115198506120026"), out);
        // The same number one digit short fails the check, so both birthday and gender are cleared
        // to null.
        assertTrue(data.get(2).contains("birthday=null, gender=null, number=31011519850612002"), out);
    }

    @SuppressWarnings("unchecked")
    private static String run(String seedOf, String steps) throws Exception {
        // The path is relative to the test's working directory. The seed is read as a raw Map,
        // which is why the method suppresses the unchecked warning.
        Map<String, Object> scenario = JSON.readValue(new File("../scenarios/" + seedOf), Map.class);
        // Replaces any steps the seed carried, so only the caller's steps run against the seed
        // data.
        scenario.put("steps", JSON.readValue("[" + steps + "]", List.class));
        return Host.run(scenario);
    }

    private static List<String> lines(String out, String start) {
        // Output lines are indented, so each is trimmed before the prefix test. The stream keeps
        // output order.
        return java.util.Arrays.stream(out.split("\n")).map(String::trim).filter(line -> line.startsWith(start)).collect(Collectors.toList());
    }
}
