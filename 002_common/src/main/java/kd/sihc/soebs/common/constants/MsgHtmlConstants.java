/*
 * Holds HTML fragments as MessageFormat patterns; joined in the order HEAD_START, HEAD_BODY_BEGIN,
 * any number of HEAD_BODY_LINE, then HTML_END, they form one styled message page, with HTML_END
 * closing the outer div that HEAD_BODY_BEGIN opens.
 */
package kd.sihc.soebs.common.constants;

import java.text.MessageFormat;

/**
 * @Description Html样式常量类
 */
public enum MsgHtmlConstants {

    /**
     * head开始
     */
    HTML_HEAD_START("<!DOCTYPE html><html><head><title></title></head>"),
    /**
     * head结束，body开始
     */
    HTML_HEAD_BODY_BEGIN("<body><div style=\"font-size: 14px;color:#333333;border-radius: 8px;min-height: 505px;"
            + "max-height: fit-content;overflow: auto;margin-bottom: 20px;display: flex;align-items: stretch;"
            + "flex-direction: column;flex-grow: 0;flex-shrink: 1;flex-wrap: nowrap;"
            + "box-shadow: 7px 10px 12px 0px rgba(0, 0, 0, 0.1);width:100%;\">"
            + "<div style=\"height:54px;background: linear-gradient(225deg, #55E2EE 0%, #437FEC 100%);"
            + "line-height: 54px;padding-left:16.84px;font-size: 16px;color: #fff;font-weight: bold;\">"
            + "{0}</div>"),
    /**
     * body中每一栏
     */
    HTML_HEAD_BODY_LINE("<div style = \"word-break: break-all;overflow-wrap: break-word;\" id=\"{0}\">{1}</div>"),
    /**
     * body结束
     */
    HTML_END("</div></body></html>");


    private String html;

    MsgHtmlConstants(String html) {
        this.html = html;
    }

    /**
     * 获取指定格式的Html样式
     * @param htmlTag Html类别
     * @param arguments 参数
     * @return Html标签
     */
    public static String getHtml(MsgHtmlConstants htmlTag, Object... arguments) {
        // Scans values() for the given constant; a null tag matches none and yields an empty
        // string. MessageFormat leaves a placeholder as literal text when no argument is supplied
        // for it, so HEAD_BODY_LINE formatted with one argument keeps {1}.
        for (MsgHtmlConstants tag : values()) {
            if (tag == htmlTag) {
                return MessageFormat.format(tag.html, arguments);
            }
        }
        return "";
    }

    /**
     * Returns the raw pattern with its placeholders unfilled.
     */
    public String getHtml() {
        return html;
    }


}
