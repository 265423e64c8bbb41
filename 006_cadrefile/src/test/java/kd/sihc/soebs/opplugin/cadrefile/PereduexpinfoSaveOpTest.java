/*
 * Runs the o6 education entry scenario: row 601 must save and row 602 must be refused.
 */
package kd.sihc.soebs.opplugin.cadrefile;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class PereduexpinfoSaveOpTest {

    @Test
    void aValidEntryIsSavedAndAnInvalidOneIsRefusedWithEachFault() throws Exception {
        String out = Host.run(new File("../scenarios/o6-education-entry-save.json"));
        assertTrue(out.contains("OperationResult{success=true, successPkIds=[601], errors=[]}"), out);
        // All four faults of row 602 appear in one errors list in this order, so every failed rule
        // is reported, not just the first.
        assertTrue(out.contains("errors=[602: 入学日期应小于毕业日期。, 602: 其他院校值不能为空。, 602: 证书认证号值不能为空。, 602: 学制(年)为非负数字。]"), out);
    }
}
