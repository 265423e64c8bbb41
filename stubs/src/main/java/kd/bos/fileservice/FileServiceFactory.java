// Stand-in for the platform's file service: files saved in memory by path.
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileServiceFactory {

    private static final FileService IMAGE = new FileService();

    public static FileService getImageFileService() {
        return IMAGE;
    }

    private static final kd.bos.fileservice.FileService ATTACHMENT = new kd.bos.fileservice.FileService();

    /** The file service of attachments. */
    public static kd.bos.fileservice.FileService getAttachmentFileService() {
        return ATTACHMENT;
    }

    public static class FileService {

        private final Map<String, byte[]> files = new ConcurrentHashMap<>();

        public void upload(String path, byte[] data) {
            files.put(path, data);
        }

        public InputStream getInputStream(String path) {
            byte[] data = files.get(path);
            return data == null ? null : new ByteArrayInputStream(data);
        }
    }
}
