// Stand-in for the platform's attachment service: paths are not encrypted here.
package kd.bos.service.attachment;

public class AttachmentServiceImpl {

    public boolean isEncrptyPath() {
        return false;
    }
}
