package kd.sihc.soebs.mservice.api;

/**
 * @desc 机构调配域-调入机构服务消息消费者接口，接收机构调配域-调入机构的消息逻辑
 */
public interface ITRANSFERInComMsgConsumerService {
}
