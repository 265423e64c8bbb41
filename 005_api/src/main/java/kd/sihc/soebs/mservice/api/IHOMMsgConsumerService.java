package kd.sihc.soebs.mservice.api;

/**
 * @desc HOM域消息消费者接口，接收HOM域消息逻辑
 */
public interface IHOMMsgConsumerService {
}
