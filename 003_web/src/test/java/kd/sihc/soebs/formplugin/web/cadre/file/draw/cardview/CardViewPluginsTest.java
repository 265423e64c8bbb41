/*
 * Checks the card views of the info groups. One test runs the W28 scenario through service length,
 * reporting relations, management scopes, contracts, certificates and an empty hobby card. The
 * other runs W38's backup records and their edit lock. Each assertion reads one step's slice of
 * the transcript.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class CardViewPluginsTest {

    /**
     * Returns the text between "== step N:" and the next "== "; a missing step throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String step(String out, int number) {
        return out.split("== step " + number + ":")[1].split("== ")[0];
    }

    @Test
    void w28TheInfoGroupsAreDrawnAsCardsWithTheirComputedValues() throws Exception {
        String out = Host.run(new File("../scenarios/w28-info-group-cards.json"));
        // The employment card shows the service length 6.5 and the adjustment 0.5 next to an edit
        // key with the record id.
        assertTrue(step(out, 3).contains("[Kingsoft Group 修改<soebs_empentrel_dv_shamedit_3101> Service length：6.5 Adjusted：0.5]"), out);
        assertTrue(step(out, 5).contains("drawn contentapempsuprel: [Direct line 修改<soebs_empsuprel_dv_shamedit_1010_1010>] "
                + "[直接上级：Qian Yu 生效中 所属组织团队：Group HQ 岗位：Finance director 开始日期：2024-01-01 结束日期：-] "
                + "[Dotted line 修改<soebs_empsuprel_dv_shamedit_1020_1020>] [汇报上级：Sun Li 所属组织团队：East Branch 标准岗位：Auditor"), out);
        // Editing the expired reporting relation fails, and the error is the last line of step 6.
        assertTrue(step(out, 6).endsWith("   error: 该汇报关系已失效,不允许修改\n"), out);
        // The scope totals read 3 records in all and 2 new ones, and the latest East region record
        // is marked primary.
        assertTrue(step(out, 8).contains("Label(totaltime){text=3}") && step(out, 8).contains("Label(newrecodetotaltime){text=2}"), out);
        assertTrue(step(out, 8).contains("[Scope : East region 最新记录 主所属管理范围") && step(out, 8).contains("[Scope : North region 主所属管理范围"), out);
        // Step 10 lists Online channel as the latest secondary scope and no longer shows North
        // region.
        assertTrue(step(out, 10).contains("[Scope : Online channel 最新记录 辅所属管理范围") && !step(out, 10).contains("North region"), out);
        // Step 13 opens contract 9001 read-only; step 14 reports that no contract was found.
        assertTrue(step(out, 13).contains("form shown: hlcm_contract VIEW MainNewTabPage pk=9001"), out);
        assertTrue(step(out, 14).endsWith("   error: 该人员查询合同信息为空\n"), out);
        // The main ID card lists no delete key, while the passport 3601 has both edit and delete
        // keys.
        assertTrue(step(out, 16).contains("drawn contentappercre: [ID card 主证件 修改<soebs_percre_dv_shamedit_3602>")
                && step(out, 16).contains("Expires：2035-01-01 Front side]"), out);
        assertTrue(step(out, 16).contains("[Passport 修改<soebs_percre_dv_shamedit_3601> | 删除<soebs_percre_dv_shamdel_3601> Number：E12345678"), out);
        // A group with no rows draws the placeholder card.
        assertTrue(step(out, 18).contains("soebs_perhobby_dv drawn contentapperhobby: [暂无数据]"), out);
    }

    @Test
    void w38TheBackupRecordsShowTheExitDetailsOnlyOnTheExitRecord() throws Exception {
        String out = Host.run(new File("../scenarios/w38-bak-record-cards.json"));
        // Only the exit record 3702 carries exit type and appointment; the entry record 3701 shows
        // its note and recorder alone.
        assertTrue(step(out, 3).contains("drawn contentapbacrecord: [2024-09-01] [2024-09-01 修改<soebs_bacrecord_dv_shamedit_3702> "
                + "Note：Left the pool on appointment Recorded by：Wang Min Exit type：Appointed Appointment：Head of the East branch] "
                + "[2023-03-01] [2023-03-01 修改<soebs_bacrecord_dv_shamedit_3701> Note：Entered the backup pool Recorded by：Wang Min]"), out);
        assertTrue(step(out, 4).contains("form shown: soebs_bacrecord_dg EDIT Modal {pkid=3702"), out);
        // Editing while another user holds the record gives the edit-lock error, and no form opens
        // in that step.
        assertTrue(step(out, 7).contains("error: The data is being edited by another user (do_edit)."), out);
        assertFalse(step(out, 7).contains("form shown"), out);
    }
}
