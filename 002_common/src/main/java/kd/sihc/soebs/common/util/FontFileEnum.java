/*
 * Lists the font files that PDF rendering accepts and maps a file name back to its constant.
 */
package kd.sihc.soebs.common.util;

import kd.bos.fs.util.StringUtils;

/**
 * 字体文件
 *
 */
public enum FontFileEnum {

    /**
     * 黑体
     */
    SIMHEI("simhei.ttf"),
    /**
     * 荧幕使用的sans-serif体
     */
    ARIAL("arial.ttf"),
    /**
     *  宋体
     */
    SIMSUN("simsun.ttc");

    private final String name;

    public String getName() {
        return this.name;
    }

    FontFileEnum(String name) {
        this.name = name;
    }

    /**
     * 通过字体说明配置，获取字体枚举
     *
     * @param fontFile 字体文件
     * @return 字体枚举实例
     */
    public static FontFileEnum getFontFileEnum(String fontFile) {
        // Empty input and any name that matches no constant exactly, case included, both give
        // null, and GetFontPathUtils treats null as a rejected font.
        if(StringUtils.isEmpty(fontFile)){
            return null;
        }
        for (FontFileEnum fileEnum : FontFileEnum.values()) {
            if (fileEnum.name.equals(fontFile)) {
                return fileEnum;
            }
        }

        return null;
    }
}
