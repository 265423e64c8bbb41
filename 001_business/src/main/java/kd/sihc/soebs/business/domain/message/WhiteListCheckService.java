/*
 * Decides whether a message may be sent, using a whitelist fetched for its channel. Each channel
 * maps to a type code ("0" email, "1" SMS, "2" system) that is passed to WhiteListQueryService. An
 * empty result lets the message pass.
 */
package kd.sihc.soebs.business.domain.message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.MessageChannels;
import kd.sihc.soebs.business.queryservice.WhiteListQueryService;
import kd.sihc.soebs.common.constants.dto.message.MessageContentDO;

/**
 * 接受人白名单控制
 */
public class WhiteListCheckService {

    private static final Log LOG = LogFactory.getLog(ReminderMessageService.class);

    private static Map<MessageChannels, String> MSG_CHANNEL_PARAM_MAP = new HashMap<>(3);

    static {
        MSG_CHANNEL_PARAM_MAP.put(MessageChannels.EMAIL, "0");
        MSG_CHANNEL_PARAM_MAP.put(MessageChannels.SMS, "1");
        MSG_CHANNEL_PARAM_MAP.put(MessageChannels.MC, "2");
    }

    /**
     * 检查消息是否属于白名单用户
     */
    public static boolean checkMessageDO(MessageContentDO messageContentDO) {
        // The whitelist is queried again on every call, so a list of n items leads to n queries.
        WhiteListQueryService whiteListQueryService = new WhiteListQueryService();
        List<String> value = whiteListQueryService.whiteListByTypeId(MSG_CHANNEL_PARAM_MAP.get(messageContentDO.getMessageChannel()));
        //1.白名单未开启,默认通过
        if (value.size() == 0) {
            return true;
        }
        //2.邮箱模式
        if (MessageChannels.EMAIL.equals(messageContentDO.getMessageChannel())) {
            // The email must match a whitelist entry exactly, since List.contains compares with
            // equals.
            return value.contains(messageContentDO.getReceiverEmail());
        }
        //3.短信模式
        if (MessageChannels.SMS.equals(messageContentDO.getMessageChannel())) {
            // Every "+86-" in the phone is removed before comparison, so "+86-123" is looked up as
            // "123".
            String phone = messageContentDO.getReceiverPhone().replace("+86-", "");
            return value.contains(phone);
        }
        //4.系统消息默认通过
        return true;
    }
}
