/*
 * Builds a scenario in code, with a certificate type and three education rows, and saves them in
 * one step. Only row 601 may succeed; row 602 fails the admission-date rule and row 603 the
 * certificate-number rule.
 */
package kd.sihc.soebs.opplugin.validator.cadrefile.attache;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import standin.Host;

class PereduexpinfoValidatorTest {

    @Test
    @SuppressWarnings("unchecked")
    void datesMustRunFromAdmissionBeforeTodayToGraduationAndADiplomaToImportNeedsItsNumber() throws Exception {
        // The date is taken at run time, so row 602, admitted and graduating today, breaks the
        // admission-before-today rule on any day the test runs.
        String today = LocalDate.now().toString();
        // Row 601 has equal admission and graduation dates and is still saved. Row 603 sets
        // operatetype 1 for certificate type 1010 but leaves its number empty.
        String json = "{'data': {'hbss_educerttype': [{'id': 1010, 'enable': '1', 'status': 'C'}], 'hrpi_pereduexp': ["
                + "{'id': 601, 'admissiondate': '2014-07-01', 'gradutiondate': '2014-07-01'},"
                + "{'id': 602, 'admissiondate': '" + today + "', 'gradutiondate': '" + today + "'},"
                + "{'id': 603, 'operatetype_1010': '1', 'number_1010': ''}]},"
                + "'steps': [{'operation': 'save', 'entity': 'hrpi_pereduexp', 'pks': [601, 602, 603]}]}";
        // Single quotes are swapped for double quotes before Jackson parses the text into a Map,
        // which Host.run takes in place of a scenario file.
        String out = Host.run(new ObjectMapper().readValue(json.replace('\'', '"'), Map.class));
        assertTrue(out.contains("successPkIds=[601], errors=[602: 入学日期应小于当前日期。, 603: 证书编号值不能为空。]"), out);
    }
}
