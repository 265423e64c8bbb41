/*
 * Static helpers for a message template form. Some of them point the client's slide-out panel at
 * the soebs_msgpreview form and show it. The others refresh the variable label panels for the
 * email, SMS and YZJ channels. Two static maps share the channel primary keys: one gives each
 * channel its panel control key, the other gives the prefix put on that channel's label codes.
 * updateMsgTempVariablesLabel either clears all three panels or, for a use scene, calls
 * reloadMsgTempVariablesLabelData once per channel id. That method queries the scene's template
 * variables, builds label maps with the prefix and pushes them as the panel's items metadata.
 */
package kd.sihc.soebs.business.formservice;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.domain.tempmanage.TempManageService;
import kd.sihc.soebs.business.queryservice.TempManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.MsgTemplateConstants;

/**
 * 模板发布消息
 *
 *
 */
public class MsgTemplateFormService implements MsgTemplateConstants {

    /**
     * The constructor throws, so this class is reached only through its static members.
     */
    private MsgTemplateFormService(){
        throw new IllegalStateException("Utility class");
    }

    /**
     * Looked up once when the class loads and shared by every call to constructMsgTempVariables.
     */
    private static final TempManageQueryService TEMP_MANAGE_QUERY_SERVICE = ServiceFactory.getService(TempManageQueryService.class);
    /**
     * 不同消息通道，不同的变量数据标签面板分组
     */
    private static Map<Long, String> MSG_TEMPLATE_VARIABLE_FLEX_MAP = new HashMap<>(16);
    /**
     * 不同消息通道，不同的变量数据标签数据编码前缀
     */
    private static Map<Long, String> MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP = new HashMap<>(16);

    static {
        // Both maps are filled with the same three channel keys, so a single channel id finds both
        // its panel key and its label prefix.
        MSG_TEMPLATE_VARIABLE_FLEX_MAP.put(EMAIL_CHANNEL_PRIMARY_KEY, "emailflexpanelap");
        MSG_TEMPLATE_VARIABLE_FLEX_MAP.put(SMS_CHANNEL_PRIMARY_KEY, "smsflexpanelap");
        MSG_TEMPLATE_VARIABLE_FLEX_MAP.put(YZJ_CHANNEL_PRIMARY_KEY, "sysflexpanelap");
        MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP.put(EMAIL_CHANNEL_PRIMARY_KEY, "email_");
        MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP.put(SMS_CHANNEL_PRIMARY_KEY, "sms_");
        MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP.put(YZJ_CHANNEL_PRIMARY_KEY, "sys_");

    }

    /**
     * 设置侧滑预览表单
     */
    public static void setSlidePreviewForm(IFormView iFormView) {
        // Sends the client the setSlideBillFormId action naming soebs_msgpreview, with dc set to
        // right and offset 0.
        IClientViewProxy proxy = iFormView.getService(IClientViewProxy.class);
        Map<String, Object> map = new HashMap<>(3);
        map.put("dc", "right");
        map.put("formId", "soebs_msgpreview");
        map.put("offset", 0);
        proxy.addAction("setSlideBillFormId", map);
    }

    /**
     * 展示侧滑预览表单
     */
    public static void showSlidePreviewForm(IFormView iFormView) {
        IClientViewProxy proxy = iFormView.getService(IClientViewProxy.class);
        Map<String, Object> map = new HashMap<>(2);
        map.put("formId", "soebs_msgpreview");
        // The show value is passed as the string "false", not as a Boolean.
        map.put("show", "false");
        proxy.addAction("showSlideBill", map);
    }


    /**
     * 更新消息变量标签
     */
    public static void updateMsgTempVariablesLabel(IFormView view, DynamicObject useSceneDyn) {
        // A null use scene clears all three channel panels instead of loading variables.
        if (useSceneDyn == null) {
            clearMsgTempVariablesLabelData(view);
        } else {
            // Each of the ids 0, 1 and 2 is turned into a Long and used as the channel key into
            // both static maps.
            String[] msgChannels = "0,1,2".split(",");
            for (String msgChannel : msgChannels) {
                if (!HRStringUtils.isEmpty(msgChannel)) {
                    reloadMsgTempVariablesLabelData(view, useSceneDyn.getLong("id"), Long.valueOf(msgChannel));
                }
            }
        }
    }

    /**
     * 清空消息模版变量
     */
    public static void clearMsgTempVariablesLabelData (IFormView view) {
        HashMap<String, Object> paramMap = Maps.newHashMap();
        // An empty label list produces a panel with no items; the same paramMap instance is then
        // reused for all three panel updates.
        List<Map<String, String>> labelBOList = new ArrayList<>(10);
        paramMap.put("items",TempManageService.createLabelShowPanel(labelBOList).createControl().get("items"));
        view.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(EMAIL_CHANNEL_PRIMARY_KEY), paramMap);
        view.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(SMS_CHANNEL_PRIMARY_KEY), paramMap);
        view.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(YZJ_CHANNEL_PRIMARY_KEY), paramMap);
    }

    /**
     * 重新加载消息模版变量
     */
    public static void reloadMsgTempVariablesLabelData(IFormView iFormView, Long useSceneDynId, Long msgChannelId) {
        HashMap<String, Object> paramMap = Maps.newHashMap();
        // Builds the labels for this scene and channel first, then writes the resulting items to
        // the control key found for msgChannelId.
        List<Map<String, String>> labelBOList = constructMsgTempVariables(useSceneDynId, msgChannelId);
        paramMap.put("items", TempManageService.createLabelShowPanel(labelBOList).createControl().get("items"));
        iFormView.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(msgChannelId), paramMap);
    }


    /**
     * 重构消息模版变量
     */
    public static List<Map<String, String>> constructMsgTempVariables(Long useSceneDynId, Long msgChannelId) {
        // Each variable row becomes one label map from TempManageService.constructLabelMap with
        // the channel prefix. For example, three variables on channel key SMS_CHANNEL_PRIMARY_KEY
        // give three maps built with "sms_", in the order the query returned them.
        DynamicObject[] msgTempVariables = TEMP_MANAGE_QUERY_SERVICE.getTempVariables(useSceneDynId);
        String variablePrefix = MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP.get(msgChannelId);
        List<Map<String, String>> msgTempVariablesList = Arrays.stream(msgTempVariables)
                .map(msgTemVar -> TempManageService.constructLabelMap(msgTemVar,variablePrefix))
                .collect(Collectors.toList());
        return msgTempVariablesList;
    }

}
