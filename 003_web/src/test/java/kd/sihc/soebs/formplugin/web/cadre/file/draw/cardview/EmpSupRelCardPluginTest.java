/*
 * Runs the reporting-relation scenario. A duplicate report type is refused, and the chosen
 * superior lands in the superior_1010 field. Saving syncs one system user. The test then
 * summarises every current hrpi_empsuprel row so that added superiors show as new effective rows
 * and replaced ones as expired.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Store;

class EmpSupRelCardPluginTest {

    @Test
    void w34AddedSuperiorsAreInsertedAndRemovedOnesExpired() throws Exception {
        String out = Host.run(new File("../scenarios/w34-reporting-relations.json"));
        assertTrue(step(out, 3).contains("[Direct superior 修改<soebs_empsuprel_dv_shamedit_1010_1010>] [直接上级：Qian Yu 生效中 所属组织团队：Group HQ 岗位：CFO"), out);
        // Entering the same report type twice ends step 7 with the duplicate-type error.
        assertTrue(step(out, 7).endsWith("   error: 汇报关系类型【Direct superior】重复，请重新输入！\n"), out);
        assertTrue(step(out, 12).contains("superior_1010=[{fbasedataid=hrpi_person#2021779094782304(Qian Yu)"), out);
        assertTrue(step(out, 14).contains("sync to system users: [2011779094782304]"), out);
        // current relations: report type, superior, status, and the superior's org and role from his primary posting
        List<String> current = Store.rows("hrpi_empsuprel").stream().filter(row -> row.getBoolean("iscurrentversion"))
                .map(row -> row.getLong("reporttype") + " " + row.getString("superior.name") + " " + row.getString("businessstatus")
                        + " " + row.getLong("superioradminorg") + " " + row.getLong("superiorrole"))
                .sorted().collect(Collectors.toList());
        // Each entry reads type, superior, status, org, role. "1010 Sun Li 1 502 712" is the new
        // direct superior, while "1010 Qian Yu 2 501 0" is the replaced one, with status 2 and
        // role 0. Type 1020 is swapped the other way round.
        assertEquals("[1010 Qian Yu 2 501 0, 1010 Sun Li 1 502 712, 1020 Qian Yu 1 501 711, 1020 Sun Li 2 502 0]", current.toString());
        assertTrue(step(out, 15).contains("[直接上级：Sun Li 生效中 所属组织团队：Finance dept 岗位：Finance director"), out);
    }

    /**
     * Returns the text between "== step N:" and the next "== ".
     */
    private static String step(String out, int number) {
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }
}
