// Stand-in for the HR platform's application cache interface.
package kd.hr.hbp.common.cache;

public interface IHRAppCache {

    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
