// Stand-in for the platform's file service: files kept in memory by path.
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileService {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public void upload(String path, byte[] data) {
        files.put(path, data);
    }

    public InputStream getInputStream(String path) {
        byte[] data = files.get(path);
        return data == null ? null : new ByteArrayInputStream(data);
    }
}
