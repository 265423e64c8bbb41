/*
 * Builds the clickable label panel that lists the template variables of a usage scene and pushes
 * it into a form view. constructMsgTempVariables queries the scene's variable records, and
 * constructLabelMap turns each record into an id/name map whose id carries a scene-specific
 * prefix. createLabelShowPanel then wraps one createLabel result per map into a FlexPanelAp. The
 * reload and clear methods send only that panel's generated "items" to a panel control through
 * updateControlMetadata. Two static maps, filled once at class load, supply the target control key
 * for each template key and the id prefix for each scene id.
 */
package kd.sihc.soebs.business.domain.tempmanage;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.sihc.soebs.business.queryservice.TempManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.TempManageConstants;

public class TempManageService {


    /**
     * Resolved once at class load and shared by every static method below.
     */
    private static final TempManageQueryService tempManageQueryService = ServiceFactory.getService(TempManageQueryService.class);
    public static final int FONTSIZE = 14;

    /**
     * 用于存放业务场景应用文控件标识和应用文控件面板映射
     */
    private  static Map<Long, String> MSG_TEMPLATE_VARIABLE_FLEX_MAP = new HashMap<>(16);


    static {

        // This is the only registered control, so any other temPkId passed to
        // reloadTempVariablesLabelData makes the lookup return null.
        MSG_TEMPLATE_VARIABLE_FLEX_MAP.put(TempManageConstants.ELEMENT_CHANNEL_PRIMARY_KEY, "temflexpanelap");

    }

    /**
     * 业务场景可用变量Map扩展 <br/>
     *    [key=>业务场景id,value=>业务场景可用变量前置统一]
     */
    private static Map<Long, String> MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP = new HashMap<>(16);
    static {
        // Scenes missing here get a null prefix, and string concatenation in constructLabelMap
        // then produces ids starting with "null".
        MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP.put(TempManageConstants.PUBLICITY_KEY, "pub_");
        MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP.put(TempManageConstants.OUTMESSAGE_KEY, "mes_");
    }








    /**
     * 更新可用模板变量label列表
     * @param view
     * @param useSceneDynObj
     */
    public static void updateTempVariablesLabel(IFormView view, DynamicObject useSceneDynObj) {
        // Always targets the panel registered under ELEMENT_CHANNEL_PRIMARY_KEY, using the scene
        // record's own id as the scene id.
        reloadTempVariablesLabelData(view, useSceneDynObj.getLong("id"), TempManageConstants.ELEMENT_CHANNEL_PRIMARY_KEY);
    }

    /**
     * 清空可用模板变量label列表
     * @param view
     */
    public static void clearTempVariablesLabelData(IFormView view) {
        HashMap<String, Object> paramMap = Maps.newHashMap();
        List<Map<String, String>> labelBOList = new ArrayList<>(10);
        // An empty list yields a panel with no children, so the control receives an empty items
        // list and shows no labels.
        paramMap.put("items", createLabelShowPanel(labelBOList).createControl().get("items"));
        view.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(TempManageConstants.ELEMENT_CHANNEL_PRIMARY_KEY), paramMap);
    }

    /**
     * 重载可用模板变量label列表
     * @param iFormView
     * @param useSceneId
     */
    public static void reloadTempVariablesLabelData(IFormView iFormView, Long useSceneId, Long temPkId) {
        HashMap<String, Object> paramMap = Maps.newHashMap();
        List<Map<String, String>> labelBOList = constructMsgTempVariables(useSceneId);
        paramMap.put("items", createLabelShowPanel(labelBOList).createControl().get("items"));
        // temPkId must be a key of MSG_TEMPLATE_VARIABLE_FLEX_MAP, or the control key passed to
        // the view is null.
        iFormView.updateControlMetadata(MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(temPkId), paramMap);
    }

    /**
     * 获取消息模板变量对象
     * @param useSceneId
     * @return
     */
    public static List<Map<String, String>> constructMsgTempVariables(Long useSceneId) {
        DynamicObject[] tempVariables = tempManageQueryService.getTempVariables(useSceneId);
        // The prefix follows the scene, so the same field name gets "pub_" in one scene and "mes_"
        // in the other.
        String variablePrefix = MSG_TEMPLATE_VARIABLE_PREFIX_FLEX_MAP.get(useSceneId);
        List<Map<String, String>> msgTempVariablesList = Arrays.stream(tempVariables)
                .map((DynamicObject tempVariable)->constructLabelMap(tempVariable, variablePrefix)).collect(Collectors.toList());
        return msgTempVariablesList;
    }

    /**
     * 使用场景可用变量构造
     * @param dynamicObject
     * @param variablesPrefix
     * @return
     */
    public static Map<String, String> constructLabelMap(DynamicObject dynamicObject, String variablesPrefix) {
        Map<String, String> labelMap = Maps.newHashMap();
        // For example, prefix "pub_" and fieldname "name" give id "pub_name", and createLabel
        // later turns that into the control key "labelpub_name".
        labelMap.put("id",  variablesPrefix + dynamicObject.getString("fieldname"));
        labelMap.put("name", dynamicObject.getString("name"));
        return labelMap;
    }


    /**
     * 动态创建label显示面板
     *
     * @return
     */
    public static FlexPanelAp createLabelShowPanel(List<Map<String, String>> labelBOList) {
        FlexPanelAp labelShowPanelAp = new FlexPanelAp();
        // The panel is used only to generate item metadata, and callers read nothing from it but
        // its "items".
        labelShowPanelAp.setKey("ffffww");

        // Each map becomes one label in list order, and duplicate ids give duplicate label keys.
        for (Map<String, String> labelBO : labelBOList) {
            LabelAp label = createLabel(labelBO.get("name"), labelBO.get("id"));

            labelShowPanelAp.getItems().add(label);
        }

        return labelShowPanelAp;
    }

    /**
     * 构建标签对象
     *
     * @param labelName         标签名称
     * @param labelTagObjId     标签实体对象标识
     * @return
     */
    public static LabelAp createLabel(String labelName, String labelTagObjId) {
        LabelAp labelAp = new LabelAp();
        // The key is unique only as long as the ids in the list are unique.
        labelAp.setKey("label" + labelTagObjId);
        labelAp.setName(new LocaleString(labelName));
        labelAp.setForeColor("#0E5FD8");
        labelAp.setFontSize(FONTSIZE);
        Style style = new Style();
        Margin margin = new Margin();
        margin.setRight("20px");
        style.setMargin(margin);
        labelAp.setStyle(style);
        // Makes each variable label clickable on the form.
        labelAp.setClickable(true);

        return labelAp;
    }

}
