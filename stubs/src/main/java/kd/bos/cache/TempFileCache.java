// Stand-in for the platform's temporary file cache: files kept in memory under a download address.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TempFileCache {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    public String saveAsFullUrl(String name, byte[] data, int timeout) {
        String url = "http://localhost/tempfile/download.do?configKey=tempfile&id=" + sequence.incrementAndGet() + "&name=" + name;
        files.put(url, data);
        return url;
    }

    public InputStream getInputStream(String url) {
        byte[] data = files.get(url);
        return data == null ? null : new ByteArrayInputStream(data);
    }
}
