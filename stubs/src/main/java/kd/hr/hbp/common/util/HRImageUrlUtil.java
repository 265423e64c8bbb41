// Stand-in for the HR platform's image address helper: the image server is a setting.
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {

    public static String getImageFullUrl(String relativeUrl) {
        if (relativeUrl == null || relativeUrl.startsWith("http")) {
            return relativeUrl;
        }
        return System.getProperty("imageServer.url", "http://localhost/image/") + relativeUrl;
    }
}
