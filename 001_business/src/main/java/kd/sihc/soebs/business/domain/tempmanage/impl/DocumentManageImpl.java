/*
 * Fills a rich text template straight from labelVariableMap, whose keys here are placeholder names
 * and whose values are the texts to insert; bizParam and dynObjColl are not read. The background
 * image is converted to a full URL first, then the "任免信息" block is inserted, then every other
 * entry is applied literally, and finally tables are wrapped in paragraphs.
 */
package kd.sihc.soebs.business.domain.tempmanage.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.tempmanage.ITempManageParser;

public class DocumentManageImpl implements ITempManageParser {

    /**
     * 日志
     */
    private static Log LOG = LogFactory.getLog(DocumentManageImpl.class);

    /**
     * 发文消息解析
     *
     * @param parseRichTextContent 需要被解析的富文本内容
     * @param bizParam             业务参数Map
     * @return 返回解析好的富文本
     */
    @Override
    public String parseMessage(String parseRichTextContent, Map<String, Object> bizParam, Map<String,String> labelVariableMap, DynamicObjectCollection dynObjColl) {

        //内容为空，直接返回空
        if (HRStringUtils.isEmpty(parseRichTextContent)) {
            return null;
        }
        if (labelVariableMap.get("背景图片") != null) {
            // Because this runs before the generic loop, no "{背景图片}" is left for that loop to fill
            // with the raw path.
            parseRichTextContent = parseRichTextContent.replaceAll("\\{背景图片}", HRImageUrlUtil.getImageFullUrl(labelVariableMap.get("背景图片")));
        }

        if (labelVariableMap.get("任免信息") != null) {
            parseRichTextContent = parseRichTextContent.replaceAll("\\{任免信息}", labelVariableMap.get("任免信息"));
        }
        // For example, entry ("单位", "X") replaces every "{单位}" with "X"; an entry with a null
        // value is skipped and its placeholder stays.
        for (Map.Entry<String, String> entry : labelVariableMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                continue;
            }
            parseRichTextContent = parseRichTextContent.replaceAll("\\{" + key + "}", value);
        }


        // Each table is wrapped in a paragraph, as the other parsers do.
        parseRichTextContent = parseRichTextContent.replaceAll("<table", "<p><table");
        parseRichTextContent = parseRichTextContent.replaceAll("</table>", "</table></p>");
        return parseRichTextContent;
    }

}
