/*
 * Runs the expiry-reminder scenario and checks that each creator gets one message listing that
 * creator's effective files due today, with a link carrying their ids.
 */
package kd.sihc.soebs.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class ExpireRemindTaskTest {

    @Test
    void eachCreatorIsRemindedOnceOfTheEffectiveFilesDueToday() throws Exception {
        String out = Host.run(new File("../scenarios/t1-expire-remind.json"));
        // Counting the "message: " markers must give 2: user 11 is told of files 1001 and 1002 in
        // one message, user 12 of file 1003.
        assertEquals(2, out.split("message: ").length - 1, out);
        assertTrue(out.contains("content=您共有2个后备干部即将到期，请尽快处理，点击下方【快速处理】链接处理。, tag=通知, senderId=null, userIds=[11]"), out);
        assertTrue(out.contains("billFormId=soebs_bakcadrefile&param=[1001,1002]"), out);
        assertTrue(out.contains("userIds=[12]"), out);
        assertTrue(out.contains("billFormId=soebs_bakcadrefile&param=[1003]"), out);
    }
}
