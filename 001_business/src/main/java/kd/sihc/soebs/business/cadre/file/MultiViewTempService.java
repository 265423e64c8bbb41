/*
 * Builds the side bar of the cadre file page and opens the pages it leads to. The tab list is the
 * shared input: createTabPageInfoPanelAp turns it into label metadata, setLabelEvent binds a
 * runtime Label when the platform asks for a control, and setSelectStyle recolours labels from the
 * list stored on the view. Pages open through showFormType, commonForm and setCommonCustomParam,
 * which showHeadFrom chains for the head.
 */
package kd.sihc.soebs.business.cadre.file;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 干部档案动态页面（soebs_dynfilepage）的多视图模板服务：侧边栏页签、页签切换、主页面与档案头的打开
 *
 * <p>侧边栏由页签配置（tabentryparam，来自多视图配置的 tabentry）画出，每个页签一个标签，标签标识为页签注册编码
 * targetkey 的小写；标签点击由页面插件处理（按 targetkey 忽略大小写匹配）。选中页签的标签高亮。主页面按页签的
 * pagenumber 在 mainpagepanel 中打开；档案头在 baseinfopanel 中以 HEAD_FORM_ID 打开，档案头配置（headentity）
 * 作为其 params 参数。</p>
 */
public class MultiViewTempService {

    /**
     * 档案头表单
     */
    public static final String HEAD_FORM_ID = "soebs_fileheadinfo";

    /**
     * Colour given to the selected tab's label; every other label is reset to NORMAL_COLOR.
     */
    private static final String SELECTED_COLOR = "#276FF5";

    private static final String NORMAL_COLOR = "#212121";

    /**
     * 从档案页面传给其打开的页面的公共参数
     */
    private static final String[] COMMON_PARAMS = {"businessstatus", "name", "filetypenumber", "filetype",
        "adminorgid", "empentrel", "person", "employee", "depemp", "cmpemp", "empposrel"};

    private static final MultiViewTempService INSTANCE = new MultiViewTempService();

    public static MultiViewTempService getInstance() {
        return INSTANCE;
    }

    /**
     * 当前用户在应用下对实体是否有权限项
     */
    public static boolean hasPerm(String formId, String permItemId, String appId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, formId, permItemId);
    }

    /**
     * 侧边栏面板：每个页签一个可点击标签（标识为 targetkey 小写，文字为分组名）
     */
    public FlexPanelAp createTabPageInfoPanelAp(List<Map<String, Object>> tabList) {
        FlexPanelAp panelAp = new FlexPanelAp();
        panelAp.setKey("flexpanelrelateinfo");
        panelAp.setDirection("column");
        // With no tab list, the empty panel is still returned, so the page always gets its side
        // bar container.
        if (tabList == null) {
            return panelAp;
        }
        for (Map<String, Object> tab : tabList) {
            String targetKey = (String) tab.get("targetkey");
            // A tab without a targetkey gets no label, since the label key is derived from it.
            if (HRStringUtils.isEmpty(targetKey)) {
                continue;
            }
            LabelAp labelAp = new LabelAp();
            // The key is lowercased here, which is why setLabelEvent and setSelectStyle compare
            // targetkey ignoring case.
            labelAp.setKey(labelKey(targetKey));
            labelAp.setName(new LocaleString((String) tab.get("groupname")));
            labelAp.setClickable(true);
            labelAp.setForeColor(NORMAL_COLOR);
            panelAp.getItems().add(labelAp);
        }
        return panelAp;
    }

    /**
     * 侧边栏标签的控件：页签标签为 Label，点击由页面插件监听
     */
    public void setLabelEvent(OnGetControlArgs args, FormView formView, AbstractFormPlugin plugin,
            List<Map<String, Object>> tabList) {
        // Nothing is bound when there is no tab list or no key; args is then left as the platform
        // passed it.
        if (tabList == null || args.getKey() == null) {
            return;
        }
        for (Map<String, Object> tab : tabList) {
            String targetKey = (String) tab.get("targetkey");
            // The first tab whose targetkey matches ignoring case wins and the method returns at
            // once. Keys of other controls fall through untouched.
            if (targetKey != null && targetKey.equalsIgnoreCase(args.getKey())) {
                Label label = new Label(args.getKey());
                label.setView(formView);
                label.addClickListener(plugin);
                args.setControl(label);
                return;
            }
        }
    }

    /**
     * 高亮当前页签的标签，其余标签恢复
     */
    @SuppressWarnings("unchecked")
    public void setSelectStyle(String currNumber, IFormView view) {
        // The tab list is read back from the view's tabentryparam JSON rather than passed in. An
        // empty or missing parameter leaves every label as it is.
        String tabParam = (String) view.getFormShowParameter().getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = HRStringUtils.isEmpty(tabParam) ? null
                : SerializationUtils.fromJsonString(tabParam, List.class);
        if (tabList == null) {
            return;
        }
        for (Map<String, Object> tab : tabList) {
            String targetKey = (String) tab.get("targetkey");
            if (HRStringUtils.isEmpty(targetKey)) {
                continue;
            }
            // Matching ignores case, so currNumber "EDU" selects the tab with targetkey "edu". A
            // null currNumber selects none and resets all labels.
            boolean selected = targetKey.equalsIgnoreCase(currNumber);
            Map<String, Object> style = new HashMap<>(4);
            style.put("fc", selected ? SELECTED_COLOR : NORMAL_COLOR);
            style.put("selected", selected);
            view.updateControlMetadata(labelKey(targetKey), style);
        }
    }

    /**
     * 页面类型的打开参数：1 列表，2 单据，其他为动态表单
     */
    public FormShowParameter showFormType(String pageType) {
        // Comparing on the constant lets a null pageType fall through to the plain dynamic form.
        if ("1".equals(pageType)) {
            return new ListShowParameter();
        }
        if ("2".equals(pageType)) {
            return new BillShowParameter();
        }
        return new FormShowParameter();
    }

    /**
     * 设置打开的表单与打开方式（容器）
     */
    public void commonForm(FormShowParameter formShowParameter, String formId, String targetKey, ShowType showType) {
        formShowParameter.setFormId(formId);
        // Show type and target key go on the open style, so ShowType.InContainer with a panel key
        // opens the form inside that panel.
        formShowParameter.getOpenStyle().setShowType(showType);
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
    }

    /**
     * 把档案页面的公共参数（人员、任职、档案类型、业务状态等）传给要打开的页面
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view) {
        FormShowParameter parent = view.getFormShowParameter();
        for (String param : COMMON_PARAMS) {
            formShowParameter.setCustomParam(param, parent.getCustomParam(param));
        }
    }

    /**
     * 在容器中打开档案头：档案头配置作为 params，并带上档案与公共参数
     */
    public void showHeadFrom(FormShowParameter dyFrom, List<Map<String, Object>> headEntryList, AbstractFormPlugin plugin,
            String targetKey, IFormView view) {
        // showForm is called last so the head form opens with the JSON header config, erfileid and
        // the common context already attached.
        commonForm(dyFrom, HEAD_FORM_ID, targetKey, ShowType.InContainer);
        dyFrom.setCustomParam("params", SerializationUtils.toJsonString(headEntryList));
        dyFrom.setCustomParam("erfileid", view.getFormShowParameter().getCustomParam("erfileid"));
        setCommonCustomParam(dyFrom, view);
        view.showForm(dyFrom);
    }

    private static String labelKey(String targetKey) {
        return targetKey.toLowerCase(Locale.ENGLISH);
    }
}
