/*
 * Resolves service implementations by name: a fixed table maps interface simple names to
 * implementation class names. Callers pass either an interface class, whose simple name becomes
 * the key, or the name itself. An unknown name raises a RuntimeException; a known one is handed to
 * TypesContainer.getOrRegisterSingletonInstance.
 */
package kd.sihc.soebs.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * 服务实现对象生成工厂，使用单例模式
 *
 *
 */
public class ServiceFactory {

    /**
     * Filled once by the static block and only read afterwards; keys carry no package, so
     * same-named interfaces would collide.
     */
    private static Map<String,String> serviceMap = new HashMap();

    static {
        serviceMap.put("IParamConfigService","kd.sihc.soebs.mservice.config.ParamConfigServiceImpl");
        serviceMap.put("IHOMMsgConsumerService", "kd.sihc.soebs.mservice.consumerService.HOMMsgConsumerService");
        serviceMap.put("IQUITMsgConsumerService", "kd.sihc.soebs.mservice.consumerService.QUITMsgConsumerService");
        serviceMap.put("ICADMAppMsgConsumerService", "kd.sihc.soebs.mservice.consumerService.CADMAppMsgConsumerService");
        serviceMap.put("ICADMRemMsgConsumerService", "kd.sihc.soebs.mservice.consumerService.CADMRemMsgConsumerService");
        serviceMap.put("ICADMAppRemMsgConsumerService", "kd.sihc.soebs.mservice.consumerService.CADMAppRemMsgConsumerService");
        serviceMap.put("ITRANSFERInComMsgConsumerService", "kd.sihc.soebs.mservice.consumerService.TRANSFERInComMsgConsumerService");
        serviceMap.put("ITRANSFEROutComMsgConsumerService", "kd.sihc.soebs.mservice.consumerService.TRANSFEROutComMsgConsumerService");
        serviceMap.put("IAppointEditService", "kd.sihc.soebs.mservice.appoint.AppointEditService");
        serviceMap.put("ISOEBSInfoGroupService", "kd.sihc.soebs.mservice.SOEBSInfoGroupServiceImpl");
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        // For example, an interface named IParamConfigService resolves to ParamConfigServiceImpl;
        // the cast is unchecked, so a mismatched implementation fails where the caller uses the
        // result.
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        if(className == null) {
            // The requested name is formatted into the localized message.
            throw new RuntimeException(
                    String.format(ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hr-hdm-servicehelper", new Object [0]),serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
