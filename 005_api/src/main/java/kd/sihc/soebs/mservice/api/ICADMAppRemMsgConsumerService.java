package kd.sihc.soebs.mservice.api;

/**
 * @desc CADM域服务消息消费者接口，接收CADM域消息逻辑
 */
public interface ICADMAppRemMsgConsumerService {
}
