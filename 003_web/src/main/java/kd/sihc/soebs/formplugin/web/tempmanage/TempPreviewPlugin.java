/*
 * Fills the "emailrichtext" rich-text editor before the form binds its data. It uses either a raw
 * email template read from the application cache or a template resolved for a usage scene. For a
 * scene, the template record is queried by id. A map from field keys to display labels is then
 * built from fixed entries plus the scene's stored variables, and a scene-specific parser returns
 * the final rich text. The label map is kept in an instance field, and the builder method fills
 * and returns the same map it is given.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.form.control.RichTextEditor;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.business.domain.tempmanage.impl.DispatchManageImpl;
import kd.sihc.soebs.business.domain.tempmanage.impl.PublicityManageImpl;
import kd.sihc.soebs.business.queryservice.TempManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.MsgSceneFieldConstants;
import kd.sihc.soebs.common.constants.TempManageConstants;
import kd.sihc.soebs.common.enums.TempManageEnum;

public class TempPreviewPlugin extends HRDynamicFormBasePlugin implements TempManageConstants, MsgSceneFieldConstants {

    private static Log LOG = LogFactory.getLog(TempManagePlugin.class);
    private static final TempManageQueryService tempManageQueryService = ServiceFactory.getService(TempManageQueryService.class);
    /**
     * Holds the label map from the last scene parse; it stays empty until a publicity or dispatch
     * scene is parsed, then refers to the map built in updateSceneContent.
     */
    private Map<String, String> LABEL_VARIABLE_MAP = Maps.newHashMap();

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The custom parameters decide the mode: none means a plain template preview, and any
        // present means a scene view driven by the passed ids.
        Map<String,Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        if (customParams.isEmpty()) {
            // 打开的是模板预览界面
            getView().setEnable(false, "emailrichtext");
            updateTemplateContent();
        } else {
            // 打开的是公示通知或下文派发界面走占位符
            updateSceneContent(customParams);
        }
    }

    private void updateSceneContent(Map<String, Object> customParams) {
        //场景
        Long useScene = Long.valueOf(customParams.get("parusescene").toString());
        //实例ID
        Long temManageId = Long.valueOf(customParams.get("partemmanage").toString());
        //编辑状态
        String isEdit = customParams.get("isedit") != null ? customParams.get("isedit").toString() : "0";
        if (isEdit.equals("0")) {
            getView().setEnable(false, "emailrichtext");
        }
        //存放替换后的占位符内容
        String emailContent = "";
        // Rich text passed in by the caller takes precedence over the stored template, so no query
        // or parsing happens in that case.
        if(customParams.get("richtext") != null){
            //场景下维护模板富文本内容
            LOG.info("TemPreview.updateSceneContent.richtext:{}", customParams.get("richtext"));
            emailContent = customParams.get("richtext").toString();
        }else{
            Map<String, String> map = Maps.newHashMapWithExpectedSize(16);
            // 公示通知
            if (PUBLICITY_KEY.equals(useScene)) {
                DynamicObject dynamicObject = tempManageQueryService.queryTemManageInfo(temManageId);
                String documentTemplate = dynamicObject.getString("stylerichtext_tag");
                //获取场景下字段
                Long useSceneId = dynamicObject.getDynamicObject("usescene").getLong("id");
                // Fixed labels go in first, so stored scene variables with the same field key
                // overwrite them in constructLabelVariablesMap.
                getPubCityFieldMap(map);
                LABEL_VARIABLE_MAP = constructLabelVariablesMap(useSceneId, map);
                //调用模板解析方法返回解析后的富文本
                PublicityManageImpl publicityManageParser = (PublicityManageImpl) ServiceFactory.getService(TempManageEnum.getValue(String.valueOf(useSceneId)));
                emailContent = publicityManageParser.parseMessage(documentTemplate, customParams, LABEL_VARIABLE_MAP, null);
            } else if (OUTMESSAGE_KEY.equals(useScene)) {
                DynamicObject dynamicObject = tempManageQueryService.queryTemManageInfo(temManageId);
                if (HRObjectUtils.isEmpty(dynamicObject)){
                    // An empty record returns before the editor is touched, so the editor keeps
                    // its current text.
                    return;
                }
                DynamicObjectCollection dynObjColl = dynamicObject.getDynamicObjectCollection("entryentity");
                String documentTemplate = dynamicObject.getString("stylerichtext_tag");
                //获取场景下字段
                Long useSceneId = dynamicObject.getDynamicObject("usescene").getLong("id");
                getOutMesFieldMap(map);
                LABEL_VARIABLE_MAP = constructLabelVariablesMap(useSceneId, map);

                // Without a background picture the entry is an empty string rather than absent, so
                // the key is always in the map.
                String picPath = dynamicObject.getDynamicObject("docbgpic") != null ? dynamicObject.getDynamicObject("docbgpic").getString("picturefield") : "";
                LOG.info("TemPreview.updateSceneContent.picPath:{}", picPath);
                LABEL_VARIABLE_MAP.put("背景图片", picPath);

                //调用模板解析方法返回解析后的富文本
                DispatchManageImpl temManageParser = (DispatchManageImpl) ServiceFactory.getService(TempManageEnum.getValue(String.valueOf(useSceneId)));
                // The record's entry rows go to the parser too, where the publicity branch passes
                // null.
                emailContent = temManageParser.parseMessage(documentTemplate, customParams, LABEL_VARIABLE_MAP, dynObjColl);
            }
        }

        //将替换后的内容填写到富文本控件中
        RichTextEditor emailRichText = this.getView().getControl("emailrichtext");
        emailRichText.setText(emailContent);
    }

    /**
     * 更新并获取模板
     */
    private void updateTemplateContent() {
        //从缓存中获取模板
        IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
        // The template is read under the fixed key "emailtemplate" from the tsc_tsrbd_msgtemplate
        // cache.
        String emailTemplate = (String)iAppCache.get("emailtemplate", String.class);
        LOG.info("TempPreviewPlugin.updateTemplateContent.emailTemplate->{}", emailTemplate);
        RichTextEditor emailRichText = this.getView().getControl("emailrichtext");
        emailRichText.setText(emailTemplate);
    }

    /**
     * 公示通知字段
     */
    private void getPubCityFieldMap(Map<String, String> map) {
        // Adds fourteen publicity entries, with field keys mapping to display labels in the same
        // shape that constructLabelVariablesMap extends.
        map.put("fullname", "姓名");
        map.put("gender", "性别");
        map.put("birthdate", "出生年月");
        map.put("nation", "民族");
        map.put("poloutlook", "政治面貌");
        map.put("higedu", "最高学历");
        map.put("workdate", "参加工作日期");
        map.put("curposition", "现任岗位");
        map.put("appposition", "拟任岗位");
        map.put("accdepartment", "受理部门");
        map.put("accby", "受理人");
        map.put("accphone", "受理电话");
        map.put("accmailbox", "受理邮箱");
        map.put("pubtitle", "公示标题");
    }

    /**
     * 发文留痕字段
     */
    private void getOutMesFieldMap(Map<String, String> map) {
        // Adds four dispatch entries covering the document number, title, signing unit and signing
        // date.
        map.put("dispbatchnumber", "发文文号");
        map.put("dispbatchtitle", "发文标题");
        map.put("dispbatchorg", "落款单位");
        map.put("dispbatchdate", "落款日期");
    }

    /**
     * 构建场景下字段
     */
    private Map<String,String> constructLabelVariablesMap(Long useSceneId, Map<String,String> map){
        // 构建字段名与名称的映射
        DynamicObject[] tempVariables = tempManageQueryService.getTempVariables(useSceneId);
        // Each stored variable adds its fieldname as key and its name as label. For example, a
        // variable with fieldname "fullname" replaces the fixed label set earlier, while an empty
        // result leaves the map unchanged.
        for (DynamicObject tempVariable : tempVariables) {
            map.put(tempVariable.getString("fieldname"), tempVariable.getString("name"));
        }
        return map;
    }

}
