/*
 * Receives reserve-pool initialization messages and passes each one, with its id, resend flag and
 * acker, straight to CommonInitConsumer.
 */
package kd.sihc.soebs.business.message.consumer;

import kd.bos.mq.MessageAcker;
import kd.hr.hbp.business.init.CommonInitConsumer;

/**
 * @Description 后备队伍初始化消息消息消费者
 */
public class BakCadreInitConsumer extends CommonInitConsumer {

    @Override
    public void onMessage(Object body, String messageId, boolean resend, MessageAcker messageAcker) {
        super.onMessage(body, messageId, resend, messageAcker);
    }
}
