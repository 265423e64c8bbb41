/*
 * Runs the appointment editor scenario through Host.run and checks its printed steps: the lrmx
 * approval form built for a person, a zip returned for a later request, the rows written to
 * soebs_appedirecord, and the empty result for a request without personid. The second test slices
 * the same output between step markers to check forms built from partial HR data.
 */
package kd.sihc.soebs.mservice.appoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;
import standin.Store;

class AppointEditServiceTest {

    @Test
    void theApprovalFormOfAPersonIsBuiltFromItsHrDataAndRecorded() throws Exception {
        String out = Host.run(new File("../scenarios/s8-appoint-editor.json"));
        // The regex needs the step 1 reply to end in name=<person>_0001.lrmx, with the matching
        // temp file on the next line; (?s) lets .* cross line breaks.
        assertTrue(out.matches("(?s).*step 1: .*returned: http://\\S+name=张三_0001\\.lrmx\n   temp file 张三_0001\\.lrmx: .*"), out);
        String[] expected = {"<XingBie>男</XingBie>", "<ChuShengNianYue>198805</ChuShengNianYue>", "<RuDangShiJian>200906</RuDangShiJian>",
            "<ShenFenZheng>440300198805200011</ShenFenZheng>", "<ZhuanYeJiShuZhiWu>高级经济师</ZhuanYeJiShuZhiWu>",
            "<QuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi>中山大学管理学院</QuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi>",
            "<NiRenZhiWu>集团公司人力资源总监</NiRenZhiWu>", "<TianBiaoRen>王芳</TianBiaoRen>", "<BillId>777</BillId>", "<ZhaoPian/>",
            "<JianLi>2006.09--2010.06  中山大学管理学院人力资源管理获得学士学位\n2010.07--2012.06  深圳某咨询公司顾问\n"
                + "2012.07--2018.06  集团公司人力资源部专员\n2018.07--         集团公司人力资源部经理\n</JianLi>",
            "<JiangChengQingKuang>2020年12月被集团公司嘉奖（年度优秀员工）\n</JiangChengQingKuang>",
            "<NianDuKaoHeJieGuo>2023年度的绩效考核分数为92.5分，等级为优秀。\n</NianDuKaoHeJieGuo>",
            "<GongZuoDanWeiJiZhiWu>深圳某中学教师</GongZuoDanWeiJiZhiWu>"};
        for (String element : expected) {
            // Line separators are turned into \n first because the expected multi-line elements,
            // such as JianLi, are written with \n.
            assertTrue(out.replace(System.lineSeparator(), "\n").contains(element), element + " in\n" + out);
        }
        // Step 2 must return a zip name, with a temp file suffixed (1) printed somewhere after it.
        assertTrue(out.matches("(?s).*step 2: .*returned: \\S+name=任免审批表文件\\.zip\n.*temp file 王五_0002\\(1\\)\\.lrmx.*"), out);
        List<DynamicObject> records = Store.rows("soebs_appedirecord");
        // Joining both rows into one string lets a single assertion check number and verstatus of
        // the first two records in Store order.
        assertEquals("RMB000007:0 RMB000008:1", records.get(0).getString("number") + ":" + records.get(0).getString("verstatus")
                + " " + records.get(1).getString("number") + ":" + records.get(1).getString("verstatus"));
        assertEquals("李四", records.get(1).getDynamicObjectCollection("entryentity").get(0).getString("menname"));
        assertTrue(out.contains("step 4: refused: a request without personid is left out, so no person comes back\n   returned: []\n"), out);
    }

    @Test
    void aPersonWithoutEmployeeOrWithAnUndatedAppraisalIsStillBuilt() throws Exception {
        String out = Host.run(new File("../scenarios/s8-appoint-editor.json")).replace(System.lineSeparator(), "\n");
        // indexOf returns -1 when a step marker is absent, which makes substring throw and fails
        // the test.
        String withResume = out.substring(out.indexOf("step 5:"), out.indexOf("step 6:"));
        assertTrue(withResume.contains("jianLi=2006.09--2010.06  中山大学学习, "), withResume);
        assertTrue(withResume.contains("quanRiZhiJiaoYu_XueLi=本科, "), withResume);
        String undated = out.substring(out.indexOf("step 6:"));
        // The first appraisal line has no year before its text, for the undated appraisal, and the
        // 2024 entry follows it.
        assertTrue(undated.contains("nianDuKaoHeJieGuo=年度的绩效考核分数为75分，等级为合格。\n2024年度的绩效考核分数为88分，等级为良好。\n, "), undated);
    }
}
