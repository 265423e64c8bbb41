// Stand-in for the HR platform's application cache: one in-memory map per application.
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRAppCache implements IHRAppCache {

    private static final Map<String, HRAppCache> CACHES = new ConcurrentHashMap<>();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static IHRAppCache get(String appName) {
        return CACHES.computeIfAbsent(appName, k -> new HRAppCache());
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        return type.cast(values.get(key));
    }

    @Override
    public void put(String key, Object value) {
        values.put(key, value);
    }
}
