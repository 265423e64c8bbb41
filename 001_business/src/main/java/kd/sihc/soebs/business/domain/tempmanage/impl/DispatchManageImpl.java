/*
 * Renders an appointment and dismissal notice. For each row of bizParam "appreminfo", it picks a
 * copy text from dynObjColl by appointment type and post type, fills that text's placeholders from
 * the row, and wraps the result in a paragraph. The joined rows are stored in the caller's
 * labelVariableMap under "任免信息". That block, the background image URL and the copy texts at
 * positions 2 and 3 of dynObjColl are then placed into the rich text, and the remaining
 * placeholders are filled from bizParam. dynObjColl must therefore hold at least eight records.
 */
package kd.sihc.soebs.business.domain.tempmanage.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.tempmanage.ITempManageParser;
import kd.sihc.soebs.common.constants.MsgSceneFieldConstants;

/**
 * 人员调动模板解析类
 */
public class DispatchManageImpl implements ITempManageParser, MsgSceneFieldConstants {

    /**
     * 日志
     */
    private static Log LOG = LogFactory.getLog(DispatchManageImpl.class);

    /**
     * 人员调动模板消息解析
     * @param parseRichTextContent 需要被解析的富文本内容
     * @param bizParam    业务参数Map
     * @return 返回解析好的富文本
     */
    @Override
    public String parseMessage(String parseRichTextContent, Map<String, Object> bizParam, Map<String,String> labelVariableMap, DynamicObjectCollection dynObjColl) {
        //解析每行任免信息
        List<Map<String, String>> appRemInfoList = (List<Map<String, String>>) bizParam.get("appreminfo");
        // bizParam must carry a list under "appreminfo", because size() is called on it unguarded.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < appRemInfoList.size(); i++) {
            String appRemType = appRemInfoList.get(i).get("appremtype");
            String posType = appRemInfoList.get(i).get("postype");
            stringBuilder.append("<p>");

            // Copy is selected by position: type "1" with post "1010" uses index 4, "2" with
            // "1010" uses 5, "1" with "1020" uses 6, "2" with "1020" uses 7, and any other pair
            // falls back to index 4.
            String appRemText = "";
            //按任免方式和岗位类型选取文案
            if ("1".equals(appRemType) && "1010".equals(posType)) {
                appRemText = ((DynamicObject) dynObjColl.get(4)).getString("copywriting");
            }
            else if ("2".equals(appRemType) && "1010".equals(posType)) {
                appRemText = ((DynamicObject) dynObjColl.get(5)).getString("copywriting");
            } else if ("1".equals(appRemType) && "1020".equals(posType)) {
                appRemText = ((DynamicObject) dynObjColl.get(6)).getString("copywriting");
            } else if ("2".equals(appRemType) && "1020".equals(posType)) {
                appRemText = ((DynamicObject) dynObjColl.get(7)).getString("copywriting");
            }else{appRemText = ((DynamicObject) dynObjColl.get(4)).getString("copywriting");}
            // Each entry (k, V) replaces "{V}" in this row's copy with the row's value under k, so
            // the map's values are the placeholder names and its keys are the row field keys.
            for (Map.Entry<String, String> entry : labelVariableMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Object object = appRemInfoList.get(i).get(key);
                // A field missing from the row leaves its placeholder in the text unchanged.
                if (object == null) {
                    continue;
                }
                appRemText = appRemText.replaceAll("\\{" + value + "}", object.toString());
            }


            stringBuilder.append(appRemText);
            stringBuilder.append("</p>");

        }
        // The caller's map is changed here, before the empty-content check, so the block is stored
        // even when the method returns null.
        labelVariableMap.put("任免信息", stringBuilder.toString());

        //内容为空，直接返回空
        if (HRStringUtils.isEmpty(parseRichTextContent)) {
            // Empty content gives null, not an empty string, after the rows have already been
            // built.
            return null;
        }
        LOG.info("TemManage.parseMessage.parseRichTextContent:{}", parseRichTextContent);
        LOG.info("TemManage.parseMessage.picpath:{}", labelVariableMap.get("背景图片"));
        LOG.info("TemManage.parseMessage.picpathurl:{}", HRImageUrlUtil.getImageFullUrl(labelVariableMap.get("背景图片")));
        // The background image value in labelVariableMap is turned into a full image URL before it
        // is inserted.
        parseRichTextContent = parseRichTextContent.replaceAll("\\{背景图片}", HRImageUrlUtil.getImageFullUrl(labelVariableMap.get("背景图片")));
        // The host unit and first sentence come from fixed positions 2 and 3 of dynObjColl.
        parseRichTextContent = parseRichTextContent.replaceAll("\\{主办单位}", ((DynamicObject) dynObjColl.get(2)).getString("copywriting"));
        parseRichTextContent = parseRichTextContent.replaceAll("\\{正文第一句话}",((DynamicObject) dynObjColl.get(3)).getString("copywriting"));
        parseRichTextContent = parseRichTextContent.replaceAll("\\{任免信息}",labelVariableMap.get("任免信息"));


        // The second pass fills top-level placeholders from bizParam, including an entry for the
        // just-added "任免信息" key if bizParam holds that key.
        for (Map.Entry<String, String> entry : labelVariableMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Object object = bizParam.get(key);
            if (object == null) {
                continue;
            }
            parseRichTextContent = parseRichTextContent.replaceAll("\\{" + value + "}", object.toString());

        }

        // Every table gets wrapped in a paragraph, both at its opening tag and at its closing tag.
        parseRichTextContent = parseRichTextContent.replaceAll("<table", "<p><table");
        parseRichTextContent = parseRichTextContent.replaceAll("</table>", "</table></p>");
        return parseRichTextContent;
    }



}
