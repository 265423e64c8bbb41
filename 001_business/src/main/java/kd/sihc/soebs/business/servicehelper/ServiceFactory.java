/*
 * Resolves service implementations as singletons held by TypesContainer. A caller can ask by
 * class, or by a key that the static table maps to an implementation class name. Both paths
 * register and look up by class name, so repeated calls with the same name return the same
 * instance.
 */
package kd.sihc.soebs.business.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 服务工厂
 */
public class ServiceFactory {
    /**
     * Filled once during class initialisation; any key not put here makes the string lookup throw.
     */
    private static final Map<String, String> SERVICE_MAP = new HashMap<>(16);

    static {
        SERVICE_MAP.put("Temp_1000", "kd.sihc.soebs.business.domain.tempmanage.impl.DocumentManageImpl");
        SERVICE_MAP.put("Temp_1010", "kd.sihc.soebs.business.domain.tempmanage.impl.PublicityManageImpl");
        SERVICE_MAP.put("Temp_1020", "kd.sihc.soebs.business.domain.tempmanage.impl.DispatchManageImpl");
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) TypesContainer.getOrRegisterSingletonInstance(clazz.getName());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(String serviceName) {
        // For example, "Temp_1010" resolves to the PublicityManageImpl singleton, while an unknown
        // key such as "Temp_9999" reaches the exception below with the key formatted into the
        // localized message.
        String className = SERVICE_MAP.get(serviceName);
        if (null == className) {
            throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0",
                    "sihc-soebs-business", new Object[0]), serviceName));
        }
        // The cast is unchecked, so requesting the wrong T only fails with a ClassCastException
        // where the caller assigns the result.
        return (T) TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
