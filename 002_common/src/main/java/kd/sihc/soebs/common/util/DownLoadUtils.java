/*
 * Renders an HTML fragment to PDF bytes, then either stores them in the temporary file cache for
 * download or reports their size. Each public entry wraps the fragment with getContentHtml and
 * renders it through getHtmlByte with Chinese and Latin fonts registered. Any failure is logged
 * and becomes an empty URL or a zero length.
 */
package kd.sihc.soebs.common.util;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * 下载pdf文件
 */
public class DownLoadUtils {

    public static final Log LOG = LogFactory.getLog(DownLoadUtils.class);

    public static String toPdf(String title, String content) {
        try {
            String sHtml = getContentHtml(content);
            byte[] bytes = getHtmlByte(sHtml);

            TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            // The file is named after the title and stored with a timeout argument of 180, and the
            // value returned is the full download URL.
            return cache.saveAsFullUrl(title + ".pdf", bytes, 30 * 6);

        } catch (Exception ex) {
            LOG.error("DownLoadUtils.toPdf.title", ex);
        }
        return "";
    }

    public static String toPdf(String content) {
        try {
            String sHtml = getContentHtml(content);
            // The name is the current date and then the time to the millisecond, eight digits
            // followed by nine, taken from two separate Date objects.
            String sDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String sTime = new SimpleDateFormat("HHmmssSSS").format(new Date());
            byte[] bytes = getHtmlByte(sHtml);

            TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            return cache.saveAsFullUrl(sDate + sTime + ".PDF", bytes, 30 * 6);

        } catch (Exception ex) {
            LOG.error("DownLoadUtils.toPdf.content", ex);
        }
        return "";
    }

    public static int getDownLoadFileByte(String content) {
        try {
            String sHtml = getContentHtml(content);
            byte[] bytes = getHtmlByte(sHtml);
            // Only the rendered size is returned, and nothing is cached.
            return bytes.length;

        } catch (Exception ex) {
            LOG.error("DownLoadUtils.getDownLoadFileByte", ex);
        }
        return 0;
    }

    public static String getContentHtml(String content) {
        String sHtml = "<html>" ;
        sHtml += "<head>";
        sHtml += "</head>";
        sHtml += "<body style='font-family:SimSun !important;'>";
        sHtml += content;
        sHtml += "</body>";
        sHtml += "</html>";
        // The XML parser behind the renderer does not accept an unclosed br tag and knows no nbsp
        // entity. So the tag is removed everywhere, including inside the content, and the entity
        // is replaced by the non-breaking space character.
        sHtml = sHtml.replaceAll("<br>", "");
        sHtml = sHtml.replaceAll("&nbsp;", "\u00A0");
        return sHtml;
    }

    public static byte[] getHtmlByte(String sHtml) {
        try {
            ITextRenderer renderer = new ITextRenderer();
            ITextFontResolver fontResolver = renderer.getFontResolver();
            String simHei = GetFontPathUtils.getFontPath("simhei.ttf");
            String simsun = GetFontPathUtils.getFontPath("simsun.ttc");
            String arial = GetFontPathUtils.getFontPath("arial.ttf");
            //解决中文显示问题
            fontResolver.addFont(simHei, "Identity-H", false);
            fontResolver.addFont(simsun, "Identity-H", false);
            fontResolver.addFont(arial, "Identity-H", false);
            // 写入文件
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            renderer.setDocumentFromString(sHtml);
            renderer.layout();
            renderer.createPDF(os);

            byte[] bytes = os.toByteArray();
            os.close();
            return bytes;

        } catch (Exception ex) {
            LOG.error("DownLoadUtils.getHtmlByte", ex);
            // Failures are rethrown wrapped, so the public callers catch them and fall back to
            // their empty result.
            throw new IllegalStateException("DownLoadUtils.getHtmlByte", ex);
        }
    }

}
