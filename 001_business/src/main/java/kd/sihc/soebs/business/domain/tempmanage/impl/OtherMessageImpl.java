/*
 * Default parser: for each labelVariableMap entry (k, V) whose key k is present in bizParam,
 * replaces "{V}" with that parameter, treating a null parameter as an empty string and quoting "$"
 * and "\" so they stay literal. Placeholders whose keys are absent from bizParam are left as they
 * are. Empty content returns null, and an empty variable map returns the content unchanged.
 */
package kd.sihc.soebs.business.domain.tempmanage.impl;

import java.util.Map;
import java.util.regex.Matcher;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.tempmanage.ITempManageParser;

import org.apache.commons.collections4.MapUtils;

/**
 * @Description 其他消息（默认）模板解析
 */
public class OtherMessageImpl implements ITempManageParser {

    /**
     * 其他消息（默认）模板解析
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

        //模板变量为空，直接返回消息内容
        if (MapUtils.isEmpty(labelVariableMap)) {
            return parseRichTextContent;
        }

        for (Map.Entry<String, String> entry : labelVariableMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // A null bizParam skips every replacement, so the content comes back unchanged.
            if (bizParam != null && bizParam.containsKey(key)) {
                Object paramValue = bizParam.get(key);
                //特殊字符（反斜杠和美元符号）替换
                parseRichTextContent = parseRichTextContent.replaceAll("\\{" + value + "}", paramValue == null ? "" : Matcher.quoteReplacement(paramValue.toString()));
            }
        }
        return parseRichTextContent;
    }
}
