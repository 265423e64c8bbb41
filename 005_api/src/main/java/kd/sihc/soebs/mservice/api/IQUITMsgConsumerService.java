package kd.sihc.soebs.mservice.api;

/**
 * @desc 离退域消息消费者接口，接收离退域的消息逻辑
 */
public interface IQUITMsgConsumerService {
}
