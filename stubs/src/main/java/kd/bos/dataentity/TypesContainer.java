// Stand-in for the platform's type container: one instance per class name, made by its no-arg constructor.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypesContainer {

    private static final Map<String, Object> SINGLETONS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getOrRegisterSingletonInstance(String className) {
        // not computeIfAbsent: making one service makes the services it holds, a nested update of the same map
        Object instance = SINGLETONS.get(className);
        if (instance == null) {
            try {
                instance = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
            Object earlier = SINGLETONS.putIfAbsent(className, instance);
            instance = earlier != null ? earlier : instance;
        }
        return (T) instance;
    }
}
