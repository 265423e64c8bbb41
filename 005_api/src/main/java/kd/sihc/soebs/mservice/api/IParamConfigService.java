/*
 * Configuration accessors: pending-task settings come back as maps, plus a generation-rule string,
 * a push-service flag and the underlying configuration DynamicObject.
 */
package kd.sihc.soebs.mservice.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface IParamConfigService {


    /*
    * 获取调任政审信息
    *
    * */
    Map<String, Object> getTransPendingConfig();

    /*
    * 获取岗位变动消息发送自动代办设置
    *
    * */
    Map<String, Object> getPosChangePendingConfig();


    /*
    * 通过岗位变动参数配置获取生成规则
    *
    * */
    String getPosChangeGeneraRule();

    /*
    *  检测是否开启政治考察外部推送存量服务
    *
    * */
    boolean getIsInterPushServe();

    DynamicObject getConfigDyn();


}
