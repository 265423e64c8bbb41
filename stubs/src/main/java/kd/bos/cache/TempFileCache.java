// Stand-in for the platform's temporary file cache: files kept in memory under a download address.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Recorder;

public class TempFileCache {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    /**
     * The timeout is ignored in this stub, so the bytes stay in memory for the whole run, whereas
     * the platform's cache drops a file once its timeout has passed.
     */
    public String saveAsFullUrl(String name, byte[] data, int timeout) {
        String url = "http://localhost/tempfile/download.do?configKey=tempfile&id=" + sequence.incrementAndGet() + "&name=" + name;
        files.put(url, data);
        Recorder.record("temp file " + name, data.length + " bytes" + text(data));
        return url;
    }

    public String saveAsFullUrl(String name, InputStream in, int timeout) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return saveAsFullUrl(name, bytes.toByteArray(), timeout);
    }

    /** A text file's content, on one line where only line breaks and indents stood between its tags; nothing for binary content. */
    private static String text(byte[] data) {
        try {
            String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
            return text.indexOf('\0') >= 0 ? "" : ": " + text.replaceAll(">\\s*\\n\\s*<", "><").trim();
        } catch (CharacterCodingException e) {
            return "";
        }
    }

    /** Zips the cached files of the addresses into one new cached file. */
    public String compress(String name, String[] urls, int timeout) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String url : urls) {
                byte[] data = files.get(url);
                if (data != null) {
                    zip.putNextEntry(new ZipEntry(url.substring(url.lastIndexOf("name=") + 5)));
                    zip.write(data);
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return saveAsFullUrl(name, bytes.toByteArray(), timeout);
    }

    public InputStream getInputStream(String url) {
        byte[] data = files.get(url);
        return data == null ? null : new ByteArrayInputStream(data);
    }
}
