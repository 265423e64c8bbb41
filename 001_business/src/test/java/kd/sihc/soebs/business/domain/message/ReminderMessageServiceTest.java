/*
 * Runs the reminder-message scenario. Step 1 sends one message each by email, SMS and message
 * center (ids 100003 to 100005), step 2 sends nothing, and step 3 reports send status per message
 * and channel with 9002 left out. The second test shows that an empty white list lets any email
 * address through.
 */
package kd.sihc.soebs.business.domain.message;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import kd.bos.message.api.MessageChannels;
import kd.sihc.soebs.common.constants.dto.message.MessageContentDO;
import standin.Host;
import standin.Store;

class ReminderMessageServiceTest {

    @Test
    void messagesGoOutPerChannelAndTheWhiteListRefusesOtherAddresses() throws Exception {
        String out = Host.run(new File("../scenarios/p4-reminder-message.json"));
        // Splitting on the marker puts step n at index n, because the text before the first marker
        // lands at index 0.
        String[] steps = out.split("== step ");
        assertTrue(steps[1].contains("returned: [100003, 100004, 100005]"), out);
        assertTrue(steps[1].contains("#100003 MessageInfo{id=null, type=message, notifyType=email"), out);
        assertTrue(steps[1].contains("params={email=[li.ming@example.com]}"), out);
        assertTrue(steps[1].contains("notifyType=sms") && steps[1].contains("params={phone=[+86-13800000000]}"), out);
        assertTrue(steps[1].contains("notifyType=mc") && steps[1].contains("userIds=[7]"), out);
        assertTrue(steps[2].contains("returned: []") && !steps[2].contains("message:"), out);
        assertTrue(steps[3].contains("msgID=9001, sendChannel=0, sendStatus=1"), out);
        assertTrue(steps[3].contains("msgID=9003, sendChannel=1, sendStatus=1"), out);
        assertTrue(steps[3].contains("msgID=9004, sendChannel=2, sendStatus=1"), out);
        assertFalse(steps[3].contains("9002"), out);
        // The address refused by the white list appears nowhere in the printed output.
        assertFalse(out.contains("wang@example.com"), out);
    }

    @Test
    void withoutWhiteListRowsEveryAddressPasses() {
        // Clearing Store leaves no white-list rows at all.
        Store.clear();
        MessageContentDO email = new MessageContentDO();
        email.setMessageChannel(MessageChannels.EMAIL);
        email.setReceiverEmail("anyone@example.com");
        assertTrue(WhiteListCheckService.checkMessageDO(email));
    }
}
