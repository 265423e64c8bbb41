// Stand-in for the platform's file-service extensions: a path is its own real path.
package kd.bos.fileservice.extension;

public class FileServiceExtFactory {

    public static FileServiceExt getAttachFileServiceExt() {
        return new FileServiceExt();
    }

    public static FileServiceExt getImageFileServiceExt() {
        return new FileServiceExt();
    }

    public static class FileServiceExt {

        public String getRealPath(String path) {
            return path;
        }
    }
}
