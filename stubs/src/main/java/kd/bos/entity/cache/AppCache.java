// Stand-in for the platform's application cache: one in-memory map per application.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values live in this process only, whereas the platform's app cache is shared between servers.
 */
public class AppCache implements IAppCache {

    private static final Map<String, AppCache> CACHES = new ConcurrentHashMap<>();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static IAppCache get(String appName) {
        return CACHES.computeIfAbsent(appName, k -> new AppCache());
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        return type.cast(values.get(key));
    }

    @Override
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
