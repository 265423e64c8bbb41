/*
 * Builds a publicity notice. Each row of bizParam "accperinfo" fills a fixed personal-details
 * sentence, and the paragraphs are joined under "公示人员信息". Optional "accinfo" rows fill a fixed
 * four-paragraph contact block stored under "受理信息". Both blocks are written into the caller's
 * labelVariableMap and then substituted into the content. After that, the remaining placeholders
 * are filled from bizParam and tables are wrapped in paragraphs.
 */
package kd.sihc.soebs.business.domain.tempmanage.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.tempmanage.ITempManageParser;
import kd.sihc.soebs.common.constants.MsgSceneFieldConstants;

public class PublicityManageImpl implements ITempManageParser, MsgSceneFieldConstants {

    /**
     * 日志
     */
    private static Log LOG = LogFactory.getLog(PublicityManageImpl.class);

    /**
     * 公示模板消息解析
     * @param parseRichTextContent 需要被解析的富文本内容
     * @param bizParam    业务参数Map
     * @return 返回解析好的富文本
     */
    @Override
    public String parseMessage(String parseRichTextContent, Map<String, Object> bizParam, Map<String,String> labelVariableMap, DynamicObjectCollection dynObjColl) {
        //公示人员信息
        List<Map<String, String>> accPerInfoList = (List<Map<String, String>>) bizParam.get("accperinfo");
        // bizParam must carry a list under "accperinfo", because size() is called on it unguarded.
        StringBuilder accPerBuilder = new StringBuilder();
        for(int i = 0;i < accPerInfoList.size(); i ++ ) {
            accPerBuilder.append("<p>");
            // A placeholder with no matching map value, or whose row value is null, stays literal,
            // so a row without the ethnicity field keeps "{民族}".
            String accPerText = "{姓名}，{性别}，{出生年月}出生，{民族}，{政治面貌}，{最高学历}学历，{参加工作日期}参加工作，现任{现任岗位}，拟任{拟任岗位}。";
            // Each entry (k, V) replaces "{V}" with this row's value under k.
            for(Map.Entry<String, String> accPerEntry: labelVariableMap.entrySet()){
                String key = accPerEntry.getKey();
                String value = accPerEntry.getValue();
                Object object = accPerInfoList.get(i).get(key);
                if(object == null){
                    continue;
                }
                accPerText = accPerText.replaceAll("\\{" + value + "}", object.toString());
            }
            accPerBuilder.append(accPerText);
            accPerBuilder.append("</p>");
        }
        //生成公示人员信息 存放形式：{key：value=>{公示人员信息：拼起来的内容}}
        labelVariableMap.put("公示人员信息",accPerBuilder.toString());
        //受理信息
        if(bizParam.get("accinfo") != null) {
            // Built only when "accinfo" is present; the block is then stored even if the list is
            // empty.
            List<Map<String, String>> accInfoList = (List<Map<String, String>>) bizParam.get("accinfo");
            StringBuilder accBuilder = new StringBuilder();
            for(int i = 0;i < accInfoList.size(); i ++ ) {

                // Each row's template already carries its own paragraph tags, so no outer <p> is
                // added.
                String accPerText = "<p>受理部门：{受理部门}</p><p>受理人：{受理人}</p><p>受理电话：{受理电话}</p><p>受理邮箱：{受理邮箱}</p>";
                for(Map.Entry<String, String> AccEntry: labelVariableMap.entrySet()){
                    String key = AccEntry.getKey();
                    String value = AccEntry.getValue();
                    Object object = accInfoList.get(i).get(key);
                    if(object == null){
                        continue;
                    }
                    accPerText = accPerText.replaceAll("\\{" + value + "}", object.toString());
                }
                accBuilder.append(accPerText);
            }

            labelVariableMap.put("受理信息",accBuilder.toString());
        }


        //内容为空，直接返回空
        if (HRStringUtils.isEmpty(parseRichTextContent)) {
            // Both blocks have already been written into labelVariableMap when this returns null.
            return null;
        }
        // The person block always exists here, so this replacement never receives null.
        parseRichTextContent = parseRichTextContent.replaceAll("\\{公示人员信息}", labelVariableMap.get("公示人员信息"));
        // When the map holds no "受理信息", the placeholder is removed instead of being left in place.
        parseRichTextContent = parseRichTextContent.replaceAll("\\{受理信息}", labelVariableMap.get("受理信息") != null ? labelVariableMap.get("受理信息") : "");

        // This loop also visits the two entries added above, looking up their keys in bizParam.
        for (Map.Entry<String, String> entry : labelVariableMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Object object = bizParam.get(key);
            if (object == null) {
                continue;
            }
            parseRichTextContent = parseRichTextContent.replaceAll("\\{" + value + "}", object.toString());

        }

        // Each table is wrapped in a paragraph, at both its opening tag and its closing tag.
        parseRichTextContent = parseRichTextContent.replaceAll("<table", "<p><table");
        parseRichTextContent = parseRichTextContent.replaceAll("</table>", "</table></p>");
        return parseRichTextContent;
    }
}
