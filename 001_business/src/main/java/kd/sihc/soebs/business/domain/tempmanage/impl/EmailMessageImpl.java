/*
 * Turns a rich-text template into a complete HTML email body. The email theme in bizParam is
 * wrapped in an xmp element first, even when the content is empty. When bizParam holds
 * "replaceVar", placeholders are filled from bizParam. The content is then split into paragraph
 * rows, and each row is emitted through the HTML_HEAD_BODY_LINE format with a fresh UUID, between
 * the head, body-begin and end fragments from MsgHtmlConstants.
 */
package kd.sihc.soebs.business.domain.tempmanage.impl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.tempmanage.ITempManageParser;
import kd.sihc.soebs.common.constants.MsgHtmlConstants;

import org.apache.commons.lang3.ObjectUtils;

public class EmailMessageImpl implements ITempManageParser {

    /**
     * 日志
     */
    private static Log LOG = LogFactory.getLog(EmailMessageImpl.class);


    /**
     * For non-empty content, bizParam must contain "emailtheme", because toString is called on it
     * when the head is formatted.
     */
    @Override
    public String parseMessage(String messageContent, Map<String, Object> bizParam, Map<String,String> labelVariableMap, DynamicObjectCollection dynObjColl) {
            // 邮件主题做Html转换后放回业务参数
            bizParam.put("emailtheme", EmailThemeHtmlFilter((String) bizParam.get("emailtheme")));
        String parseRichTextContent = messageContent;
        //内容为空，直接返回空
        if (HRStringUtils.isEmpty(parseRichTextContent)) {
            return null;
        }

        StringBuilder emailContent = new StringBuilder();


        // Only the presence of "replaceVar" matters; its value is never read.
        if (bizParam.get("replaceVar") != null) {
            for (Map.Entry<String, String> entry : labelVariableMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Missing or null parameters become an empty string, and quoteReplacement makes
                // "$" and "\" in values literal text.
                Object paramValue = bizParam.get(key);
                //特殊字符（反斜杠和美元符号）替换
                parseRichTextContent = parseRichTextContent.replaceAll("\\{" + value + "}",paramValue == null ? "" : Matcher.quoteReplacement(paramValue.toString()));
            }
        }
        //表格处理
        parseRichTextContent = parseRichTextContent.replaceAll("<table", "<p><table");
        parseRichTextContent = parseRichTextContent.replaceAll("</table>", "</table></p>");
        //把文本的每行拆出来
        List<String> rowString = parseRichTextToRowData(parseRichTextContent);

        emailContent.append(MsgHtmlConstants.HTML_HEAD_START.getHtml());
        // The wrapped theme is passed as argument {0} of the body-begin format.
        emailContent.append(MessageFormat.format(MsgHtmlConstants.HTML_HEAD_BODY_BEGIN.getHtml(), bizParam.get("emailtheme").toString()));
        emailContent.append("<div style=\"padding:17px 24px\">");
        for (String row : rowString) {
            // Each row gets a new random UUID as argument {0} and the row text as argument {1}.
            emailContent.append(MessageFormat.format(MsgHtmlConstants.HTML_HEAD_BODY_LINE.getHtml(), UUID.randomUUID().toString(), row));
        }
        emailContent.append("</div>");
        emailContent.append(MsgHtmlConstants.HTML_END.getHtml());

        return  emailContent.toString();
    }

    private List<String> parseRichTextToRowData(String richTextContent) {
        List<String> rowString = new ArrayList<>(10);
        // The reluctant match with DOTALL captures the inner text of each paragraph, line breaks
        // included, so "<p>a</p><p>b</p>" yields "a" and "b".
        String regex = "<p>(.+?)</p>";
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(richTextContent);

        while (matcher.find()) {
            rowString.add(matcher.group(1));
        }
        // 如果只有一句话或没有，那么就应该包含了<p>标签,那样提取内容要用<p></p>的格式
        if(rowString.size() <= 1) {
            //且需要重新提取
            if(ObjectUtils.isNotEmpty(rowString)) {
                // With exactly one match, the captured inner text is dropped and the greedy
                // pattern below stores the whole paragraph, tags included, so "<p>Hi</p>" yields
                // "<p>Hi</p>". Content with no paragraph at all yields no rows.
                rowString.remove(0);
            }
            // Greedy match from the first <p> to the last </p> as one string; [\s\S] already spans
            // line breaks, so no DOTALL flag is needed.
            String regex1 = "<p>[\\s\\S]*</p>";
            Pattern pattern1 = Pattern.compile(regex1);
            Matcher matcher1 = pattern1.matcher(richTextContent);
            while (matcher1.find()) {
                rowString.add(matcher1.group());
            }

        }
        return rowString;
    }

    /**
     * 邮件主题Html转换
     * @param message
     * @return
     */
    private String EmailThemeHtmlFilter(String message) {
        if (message == null) {
            return null;
        }
        // Escapes "\" and "$" with backslashes, and the xmp element makes the theme render as
        // literal text rather than markup.
        message = Matcher.quoteReplacement(message);
        return "<xmp style = 'display:contents'>" + message + "</xmp>";
    }

}
