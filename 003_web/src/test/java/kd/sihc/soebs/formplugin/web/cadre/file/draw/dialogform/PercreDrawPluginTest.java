/*
 * Runs the W32 personal-certificate scenario and checks the refusals the certificate dialog gives
 * along the way. These are a refused OCR licence, a malformed ID number, a second ID card, and a
 * number that another person already holds. It then checks that person 201 ends with a passport as
 * the new main certificate.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Store;

class PercreDrawPluginTest {

    @Test
    void aSecondIdCardIsRefusedAndANewMainCertificateTakesOverFromTheOldOne() throws Exception {
        String out = Host.run(new File("../scenarios/w32-personal-certificates.json"));
        // The newline followed by a step marker shows that the licence refusal is the last line of
        // its step, so nothing after the licence check runs.
        assertTrue(out.contains("its OCR stops at the licence check\n   licence refused: group PROCVPR\n== step"), out);
        assertTrue(out.contains("error: 证件号码格式有误，请重新填写"), out);
        assertTrue(out.contains("gender=hbss_sex#1010(Male), number=110101198001010037"), out);
        assertTrue(out.contains("error: 检测到已有“中国居民身份证”类型的证件信息，请检查当前已有证件信息\n   operation do_save: cancelled"), out);
        assertTrue(out.contains("error: 证件号码与【E0202：Qian Mei】重复，请重新修改"), out);
        assertTrue(out.contains("tip: Passport将成为新主证件"), out);
        // Current rows of person 201 as number and ismajor, sorted: the old ID card is no longer
        // major and the passport is.
        assertEquals("[110101198001010010 false, G87654321 true]", Store.rows("hrpi_percre").stream()
                .filter(row -> row.getBoolean("iscurrentversion") && row.getLong("person.id") == 201L)
                .map(row -> row.getString("number") + " " + row.getBoolean("ismajor")).sorted().collect(Collectors.toList()).toString());
    }
}
