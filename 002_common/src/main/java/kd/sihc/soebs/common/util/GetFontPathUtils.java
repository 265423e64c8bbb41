/*
 * Resolves a supported font file name to a path that the PDF renderer can load. getFontPath checks
 * the name against FontFileEnum, and then a new instance resolves the path in its constructor. On
 * a Windows client the path points into the local build resources folder. Elsewhere the font is
 * copied out of the running jar into a temporary fonts folder, and the jar and entry fields carry
 * state from getOtherEvnResource to generatorFontPath.
 */
package kd.sihc.soebs.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 获取字体文件
 *
 */
public class GetFontPathUtils {
    private static final Log log = LogFactory.getLog(GetFontPathUtils.class);
    private JarEntry jarEntry = null;
    private JarFile jarFile = null;
    private String resourceFile;

    private GetFontPathUtils(String fontName) {
        this.resourceFile = getResource(fontName);
    }

    /**
     * 获取字体文件（PDF使用）
     *
     * @param fontName 字体文件名称
     * @return 字体文件路径
     */
    private String getResource(String fontName) {

        // This is the path of the code source the class was loaded from, and the non-Windows
        // branch opens it as a jar.
        String resourcesCatalog = GetFontPathUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath();

        String clientType = System.getenv("ViewClient_Type");
        log.info("【GetFontPathUtils】font resourcesCatalog \"{}\" for evn \"{}", resourcesCatalog, clientType);
        // Only the exact value Windows in the ViewClient_Type environment variable selects the
        // local-folder branch, and an unset variable takes the jar branch.
        if ("Windows".equals(clientType)) {
            return getWindowsEvnResource(fontName, resourcesCatalog);
        }
        return getOtherEvnResource( fontName,resourcesCatalog);
    }

    private String getWindowsEvnResource(String fontName, String resourcesCatalog) {
        // The path is cut before its first occurrence of out, and the build resources fonts folder
        // is appended. That folder must exist, or a KDBizException is thrown.
        String fontResources = resourcesCatalog.substring(0, resourcesCatalog.indexOf("out")) + "build/resources/main/resources/fonts";
        if (!new File(fontResources).exists()) {
            log.error("GetFontPathUtils.getWindowsEvnResource.fontResources{}", fontResources);
            throw new KDBizException("【GetFontPathUtils】not exist font resources for windows");
        }
        return fontResources + "/" + fontName;
    }

    private String getOtherEvnResource( String fontName,String resourcesCatalog) {
        final File file = new File(resourcesCatalog);
        try {
            jarFile = new JarFile(file);
            jarEntry = jarFile.getJarEntry("resources/fonts/" + fontName);
            return  generatorFontPath(fontName);
        } catch (IOException e) {
            log.error("【GetFontPathUtils】get font url error : ", e.getMessage());
            // A jar that cannot be opened yields a null path rather than an exception.
            return null;
        }
    }

    private  String generatorFontPath(String fontName) {
        log.info("GetFontPathUtils.generatorFontPath jarEntry start");
        if (jarEntry == null) {
            return null;
        }
        log.info("GetFontPathUtils.generatorFontPath jarEntry end");
        final String filePath = FileUtils.getTempDirectoryPath() + File.separator + "fonts" + File.separator;
        File tmpDir = new File(filePath);
        // mkdirs returns false when the folder already exists, so its result is only logged.
        boolean mkdirs = tmpDir.mkdirs();
        log.info("GetFontPathUtils.generatorFontPath is mkdirs {}", mkdirs);
        // The font is copied on every call and overwrites any earlier copy at the same path.
        try (InputStream fileInput = jarFile.getInputStream(jarEntry);FileOutputStream fileOutput = new FileOutputStream(filePath + fontName)) {
            IOUtils.copyLarge(fileInput, fileOutput);
            return filePath + fontName;
        } catch (IOException e) {
            log.error("【GetFontPathUtils】copy file error : ", e.getMessage());
            return null;
        }
    }

    // 调用getFontPath
    // simhei.ttf 黑体
    // arial.ttf 荧幕使用的sans-serif体
    // simsun.ttc 宋体
    public static String getFontPath(String fontName) {
        if (FontFileEnum.getFontFileEnum(fontName) == null) {
            // Names outside FontFileEnum are rejected before any file access.
            throw new KDBizException("fontFile not exits");
        }
        return new GetFontPathUtils(fontName).resourceFile;
    }
}
